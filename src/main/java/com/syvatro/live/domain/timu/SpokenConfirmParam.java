/*
 * Carries a lesson id, set at construction and exposed by no accessor.
 */
package com.syvatro.live.domain.timu;

public class SpokenConfirmParam {

    public SpokenConfirmParam(String lesson_id){
        this.lesson_id = lesson_id;
    }

    private String lesson_id;

}
