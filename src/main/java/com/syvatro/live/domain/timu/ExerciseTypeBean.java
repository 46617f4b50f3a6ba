/*
 * Wraps an exercise type code and answers which of the three kinds it is; any code other than 0, 1
 * or 2 makes all three checks return false.
 */
package com.syvatro.live.domain.timu;

public class ExerciseTypeBean {
    /**
     * 习题类型 0-无习题 1-口语题 2-笔写题
     */
    private int exercise_type;

    public int getExercise_type() {
        return exercise_type;
    }

    public boolean isNoTimu(){
        return exercise_type == 0;
    }

    public boolean isSpokenTimu(){
        return exercise_type == 1;
    }

    public boolean isWrittenTimu(){
        return exercise_type == 2;
    }

    public void setExercise_type(int exercise_type) {
        this.exercise_type = exercise_type;
    }
}
