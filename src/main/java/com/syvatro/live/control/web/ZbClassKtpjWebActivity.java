/*
 * Opens a web page that evaluates one lesson. When the screen closes, it posts the curriculum and
 * lesson ids on the RxBus. start builds the page address and packs it with the lesson details into
 * Intent extras, and onCreate copies those extras into fields. onDestroy reads two of these fields
 * to build the TagLabelHolder it posts.
 */
package com.syvatro.live.control.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvatro.live.holder.TagLabelHolder;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.eventbus.RxBus;

public class ZbClassKtpjWebActivity extends GetCodeWebActivity {
    private String curriculumId;
    private String curriculumName;
    private String lessonId;
    private int lessonNum;
    private String url;

    private void loadIntentExtras() {
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.curriculumId = intent.getStringExtra("curriculumId");
        this.curriculumName = intent.getStringExtra("curriculumName");
        this.lessonId = intent.getStringExtra("lessonId");
        this.lessonNum = intent.getIntExtra("lessonNum", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are copied before super.onCreate, so any inherited creation step that reads
        // these fields already finds them filled.
        loadIntentExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // This is posted before super.onDestroy, while the fields still hold this screen's ids. If
        // the extras were missing, both ids in the event are null.
        RxBus.getInstance().post(new TagLabelHolder(this.curriculumId, this.lessonId));
        super.onDestroy();
    }

    public static void start(Context context, String curriculumId, String curriculumName, String lessonId, int lessonNum) {
        // The lesson id is appended as the lid query value without encoding, so lesson 42 gives
        // the main URL followed by lesson-evaluation?lid=42.
        String url = WebUrls.getMainUrl() + "lesson-evaluation?lid=" + lessonId;

        Intent intent = new Intent(context, ZbClassKtpjWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("curriculumName", curriculumName);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("lessonNum", lessonNum);
        context.startActivity(intent);
    }
}
