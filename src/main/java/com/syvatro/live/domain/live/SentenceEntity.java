/*
 * Plain holder of one sentence result in public fields: scores as doubles, counts as ints, and
 * texts as strings.
 */
package com.syvatro.live.domain.live;

public class SentenceEntity {
    public String oldSent;
    public String resultSent;
    public double accuracy;
    public double integrity;
    public double fluency;
    public double speed;
    public double overall;
    public String points;
    public int pause;
    public String errorWords;
    public int intonation;
    public int toneref;
    public int tonescore;
    /**
     * These three texts start with a fixed placeholder rather than null.
     */
    public String missing = "无";
    public String repeat = "无";
    public String continuity = "无";
}
