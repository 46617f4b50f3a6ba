/*
 * Describes a work submission for a lesson: work type, paper assignment id, lesson id and whether
 * it was made in the live room. Gson serializes it with the keys shown.
 */
package com.syvatro.live.work;

import com.google.gson.annotations.SerializedName;

public class WorkSubmitParams {
    @SerializedName("lesson_Id")
    private String lessonId;
    @SerializedName("work_type")
    private String workType;
    @SerializedName("paper_assignment_id")
    private String paperAssignmentId;
    @SerializedName("isCorrect")
    private Boolean isCorrect;
    @SerializedName("in_live_room")
    private boolean inLiveRoom;

    public WorkSubmitParams(String workType, String paperAssignmentId, String lessonId, boolean inLiveRoom) {
        this.lessonId = lessonId;
        this.paperAssignmentId = paperAssignmentId;
        this.workType = workType;
        // This constructor always sends isCorrect as false.
        this.isCorrect = false;
        this.inLiveRoom = inLiveRoom;
    }
}
