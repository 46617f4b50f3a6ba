/*
 * Summarises one downloaded course for display and for sorting.
 */
package com.syvatro.live.domain.realm;

/**
 * One row of the downloaded-courses list: a course built from its downloaded lessons (count, total
 * size, latest lesson end time). Rows sort by that end time, latest first.
 */
public class DownLoadCurriculum implements Comparable<DownLoadCurriculum> {
    private String curriculumId;
    private String curriculumName;
    private String subjectName;
    private long fileSize;
    private int lessonCount;
    private long endTime;

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int compareTo(DownLoadCurriculum other) {
        // Arguments are reversed so the latest end time sorts first: with a.endTime 200 and
        // b.endTime 100, Long.compare(100, 200) is negative, so a comes before b. Long.compare
        // also avoids the overflow that subtracting two longs and casting to int could cause;
        // equal end times compare as 0, so the sort alone decides their order.
        return Long.compare(other.endTime, endTime);
    }
}
