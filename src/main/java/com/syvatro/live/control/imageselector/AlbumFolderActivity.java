/*
 * Shows a vertical list of album folders passed in through the launching intent and returns the
 * folder the user taps to the caller. startForResult packs the folder list and the current folder
 * into the intent under request code 1005. onCreate unpacks them and hands them to
 * AlbumFolderAdapter, whose row clicks call back into setResultOKAndFinish. The title bar's next
 * button finishes without setting a result, so Android reports the screen to the caller as
 * cancelled.
 */
package com.syvatro.live.control.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.control.imageselector.entity.AlbumFolder;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class AlbumFolderActivity extends BaseActivity {

    /**
     * The same key carries the current folder into this screen and the chosen folder back out in
     * the result intent.
     */
    public static final String KEY_CURRENT_FOLDER = "current_folder";
    private View nextTextView;
    private TextView titleTextView;

    private RecyclerView recyclerView;
    private AlbumFolderAdapter adapter;

    public static void startForResult(Activity activity, ArrayList<AlbumFolder> folders, AlbumFolder currentFolder){
        Intent intent = new Intent(activity, AlbumFolderActivity.class);
        intent.putParcelableArrayListExtra("folders", folders);
        intent.putExtra(KEY_CURRENT_FOLDER, currentFolder);
        // The caller's onActivityResult must match request code 1005 to recognise a folder pick.
        activity.startActivityForResult(intent, 1005);
    }

    private void initViews(){
        nextTextView = findViewById(R.id.title_next_text);
        titleTextView = findViewById(R.id.title_title_text);

        recyclerView = findViewById(R.id.recyclerview);
        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // item changes are shown without a change animation
        recyclerView.getItemAnimator().setChangeDuration(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_folder);
        // If the extra is absent this is null, and the adapter then uses an empty list.
        ArrayList<AlbumFolder> folders = getIntent().getParcelableArrayListExtra("folders");
        AlbumFolder currentFolder = getIntent().getParcelableExtra(KEY_CURRENT_FOLDER);
        // initViews must run before the adapter is attached, because it looks up recyclerView and
        // gives it a layout manager.
        initViews();
        adapter  = new AlbumFolderAdapter(this, folders, currentFolder);
        // The adapter listens to scrolling so it can defer cover loading until items are idle.
        recyclerView.addOnScrollListener(adapter.getScrollListener());
        recyclerView.setAdapter(adapter);
    }


    public void setResultOKAndFinish(AlbumFolder folder){
        Intent intent = new Intent();
        intent.putExtra(KEY_CURRENT_FOLDER, folder);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // The slide animation is applied right after finish so it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
