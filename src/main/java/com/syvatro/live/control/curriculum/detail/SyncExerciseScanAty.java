/*
 * Shows a lesson's exercise images in a three-column grid, and lets the user open a full-screen
 * preview or go to SyncExerciseUploadAty to edit them. The activity and its adapter hold the same
 * urls list. When an edit returns RESULT_OK, clearing and refilling the adapter therefore also
 * refreshes the list that is later passed to the editor and the preview.
 */
package com.syvatro.live.control.curriculum.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class SyncExerciseScanAty extends BaseTitleBarActivity {
    private ArrayList<String> urls;
    private String lessonId;
    private ExerciseImageAdapter adapter;

    /**
     * The caller passes lessonId and the URL list as extras, and onCreate reads them back under
     * the same keys.
     */
    public static void start(Context context, String lessonId, ArrayList<String> urls) {
        Intent intent = new Intent(context, SyncExerciseScanAty.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("urls", urls);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1035 is the request code used by SyncExerciseUploadAty.startForResult
        if (requestCode == 1035 && resultCode == Activity.RESULT_OK) {
            // Replaces the contents in place instead of creating a new adapter, so the shared urls
            // field follows the edited set.
            ArrayList<String> uploadedUrls = data.getStringArrayListExtra("uploadedUrls");
            adapter.clearUrls();
            adapter.appendUrls(uploadedUrls);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_exercise_scan);
        RecyclerView recyclerView = findViewById(R.id.sync_exercise_scan_rv);

        setTitle("查看");
        urls = getIntent().getStringArrayListExtra("urls");
        lessonId = getIntent().getStringExtra("lessonId");
        findViewById(R.id.sync_exercise_edit_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Sends the current urls, which already reflect any earlier successful edit.
                SyncExerciseUploadAty.startForResult(SyncExerciseScanAty.this, lessonId, "编辑", urls);
            }
        });

        adapter = new ExerciseImageAdapter(this, urls);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int pos, String itemData) {
                // Previews the whole list, starting at the tapped position.
                TimuImagesPreviewActivity.start(SyncExerciseScanAty.this, urls, pos);
            }
        });
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }
}
