/*
 * Holds one question's answer as a comma-separated string, a type code and a list of image
 * uploads, and turns them into the forms other code reads. getAnswerArray and getAnswerString
 * strip every "null" substring, drop empty pieces and sort what remains, and isAnswerEmpty applies
 * the same stripping before testing. These getters write the cleaned text back into the answer
 * field, so reading can change what later calls see. buildUploadRequest collects the finished
 * uploads into a QuestionGuideStore.AnswerRecord.
 */
package com.syvatro.live.control.live.timu.common.image.doing;

import android.text.TextUtils;

import com.syvatro.live.storage.prefs.store.QuestionGuideStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnswerSheetItem {
    private long id;
    private String answer = "";
    private int type;
    private ArrayList<UploadItem> uploads;

    public String getAnswer() {
        // A null answer passed to setAnswer is replaced by "" and stored, so this getter never
        // returns null.
        if (TextUtils.isEmpty(answer)) {
            answer = "";
        }
        return answer;
    }

    public String[] getAnswerArray() {
        if (TextUtils.isEmpty(answer)) {
            return new String[0];
        }
        // Removing "null" also rewrites the stored answer, e.g. "C,null,A," becomes "C,,A,"; split
        // gives C, empty and A (split drops the trailing empty piece), the empty one is skipped,
        // and sorting returns [A, C].
        if (answer.contains("null")) {
            answer = answer.replace("null","");
        }
        List<String> answerStringItems = new ArrayList<>();
        String[] answerArray = answer.split(",");
        for (int i=0;i < answerArray.length;i++) {
            if (TextUtils.isEmpty(answerArray[i])) {
                continue;
            }
            answerStringItems.add(answerArray[i]);
        }
        // Sorting uses plain string order, so "10" comes before "9".
        Collections.sort(answerStringItems);
        return answerStringItems.toArray(new String[answerStringItems.size()]);
    }

    public long getId() {
        return this.id;
    }

    public ArrayList<UploadItem> getUploads() {
        // Created lazily and kept, so items added through the returned list stay with this answer.
        if (uploads == null) {
            this.uploads = new ArrayList();
        }
        return uploads;
    }

    public String getAnswerString() {
        if(TextUtils.isEmpty(answer)){
            return "";
        }
        if (answer.contains("null")) {
            answer = answer.replace("null","");
        }
        String answerString = "";
        List<String> answerStringItems = new ArrayList<>();
        String[] answerArray = answer.split(",");
        for (int i=0;i < answerArray.length;i++) {
            if (TextUtils.isEmpty(answerArray[i])) {
                continue;
            }
            answerStringItems.add(answerArray[i]);
        }
        Collections.sort(answerStringItems);
        // Joins the sorted pieces with commas and no trailing comma; for "C,null,A," the result is
        // "A,C". If no piece survives, "" is returned.
        if (answerStringItems.size() > 0) {
            StringBuffer answerBuf = new StringBuffer();
            for (int j = 0; j < answerStringItems.size(); j++) {

                if (j == answerStringItems.size() - 1) {
                    answerBuf.append(answerStringItems.get(j));
                } else {
                    answerBuf.append(answerStringItems.get(j) + ",");
                }
            }
            answerString = answerBuf.toString();
        }
        return answerString;
    }

    public QuestionGuideStore.AnswerRecord buildUploadRequest() {
        QuestionGuideStore.AnswerRecord request = new QuestionGuideStore.AnswerRecord();
        // Only SUCCESS uploads are added, in list order; each adds one entry to both lists, so
        // their indexes line up. Uploads whose status is null, UPLOADING or FAILED are left out.
        for (UploadItem upload : getUploads()) {
            if (upload.getStatus() == UploadStatus.SUCCESS) {
                request.getPicIdList().add(upload.getUrl());
                request.getPicUrlList().add(upload.getLocalPath());
            }
        }
        return request;
    }

    public boolean isSubjective(){
        // Only type 13 is treated as subjective; every other value, including the default 0, is
        // not.
        return  type == 13;
    }
    public boolean isAnswerEmpty(){
        if (TextUtils.isEmpty(answer)) {
            return true;
        }
        if (answer.contains("null")) {
            answer = answer.replace("null", "");
        }
        // An answer made only of commas, such as ",,", counts as empty once the commas are
        // removed.
        if (TextUtils.isEmpty(answer.replace(",", ""))) {
            return true;
        }
        return false;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class UploadItem {
        private String localPath;
        private String url;
        private UploadStatus status;

        public String getLocalPath() {
            return this.localPath;
        }

        public UploadStatus getStatus() {
            return this.status;
        }

        public String getUrl() {
            return this.url;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setStatus(UploadStatus status) {
            this.status = status;
        }

        public void setUrl(String str) {
            this.url = str;
        }
    }

    public enum UploadStatus {
        SUCCESS,
        UPLOADING,
        FAILED
    }
}
