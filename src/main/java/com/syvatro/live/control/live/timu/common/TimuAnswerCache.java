/*
 * Holds one process-wide set of five string-keyed maps for answer texts, answer ids, and the
 * answer lists of both kinds plus image uploads. Callers reach it through getInstance, and the
 * only operations shown clear some or all of the maps.
 */
package com.syvatro.live.control.live.timu.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimuAnswerCache {

    /**
     * Holder idiom: the JVM initializes the nested class on first access, so the instance is
     * created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final TimuAnswerCache INSTANCE = new TimuAnswerCache();
    }

    public static TimuAnswerCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Map<String, String> answerTexts;
    private Map<String, String> answerIds;
    private Map<String, ArrayList<String>> tikuAnswers;
    private Map<String, ArrayList<String>> imageAnswers;
    private Map<String, ArrayList<String>> imageUploads;


    private TimuAnswerCache() {
        answerTexts = new HashMap<String, String>();
        answerIds = new HashMap<String, String>();
        tikuAnswers = new HashMap<String, ArrayList<String>>();
        imageAnswers = new HashMap<String, ArrayList<String>>();
        imageUploads = new HashMap<String, ArrayList<String>>();
    }

    public void clearAll() {
        answerTexts.clear();
        answerIds.clear();
        tikuAnswers.clear();
        imageAnswers.clear();
        imageUploads.clear();
    }

    /**
     * A partial reset that keeps answerTexts, tikuAnswers and imageUploads while dropping answer
     * ids and image answers.
     */
    public void clearAnswerIdsAndImages(){
        answerIds.clear();
        imageAnswers.clear();
    }
}
