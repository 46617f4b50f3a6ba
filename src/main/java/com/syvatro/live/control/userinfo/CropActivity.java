/*
 * Crops an image and saves the crop as a PNG. The source path, target directory and file name come
 * from intent extras. onCreate decodes the source into the clip view, or finishes with a toast if
 * decoding fails. The confirm text in the title bar starts the crop on an IO thread while a
 * progress dialog shows. The clipped bitmap is written to saveDir/saveName, and its absolute path
 * is returned under KEY_RETURN_PATH with RESULT_OK. Any failure during the save shows a "crop
 * failed" toast instead.
 */
package com.syvatro.live.control.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.ClipImageView;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import rx.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.schedulers.Schedulers;

public class CropActivity extends BaseTitleBarActivity {
    /**
     * Extra key that carries the saved file's absolute path back to the caller.
     */
    public static final String KEY_RETURN_PATH = "return_path";
    private ClipImageView clipImageView;
    private String sourcePath;
    private String saveDir;
    private String saveName;

    /**
     * Kept in a field so releaseResources can unsubscribe a crop that is still running.
     */
    private Subscriber<Object> cropSubscriber;

    /**
     * Request code 1003; the three extras are read back by readIntentExtras.
     */
    public static void startForResult(Activity activity, String sourcePath, String saveDir, String saveName) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("from_path", sourcePath);
        intent.putExtra("save_dir", saveDir);
        intent.putExtra("save_name", saveName);
        activity.startActivityForResult(intent, 1003);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        sourcePath = intent.getStringExtra("from_path");
        saveDir = intent.getStringExtra("save_dir");
        saveName = intent.getStringExtra("save_name");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        readIntentExtras();

        clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);

        getTitleBar().getRightText().setOnClickListener(titleBarClickListener);
        getTitleBar().setRightTextById(R.string.sure);
        getTitleBar().setTitleById(R.string.avatar_crop);

        // The source is decoded with a 1080 by 1080 target. A null result means the file could not
        // be decoded, and the screen closes at once.
        Bitmap bitmap = BitmapUtils.decodeSampledFile(sourcePath, 1080, 1080);
        if (bitmap == null) {
            ToastUtils.showToastById(R.string.decode_image_error, null, Toast.LENGTH_LONG, 1);
            finish();
        } else {
            clipImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Stops delivery of a crop result once the activity releases its resources.
        HttpManager.unsubscribe(cropSubscriber);
    }

    private DebouncedClickListener titleBarClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Only the title bar's right text starts a crop.
            if(v == getTitleBar().getRightText()){
                startCrop();
            }
        }
    };

    private void startCrop() {
        // onStart shows the progress dialog; onCompleted and onError both dismiss it, so it never
        // stays up after either outcome.
        cropSubscriber = new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                ToastUtils.showToastById(R.string.crop_failed, null, Toast.LENGTH_SHORT, 1);
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog(R.string.croping);
            }
        };

        // The file work runs on the IO scheduler, and callbacks are delivered on the main thread.
        rx.Observable.create(new rx.Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                subscriber.onStart();
                try {
                    // Any exception thrown while saving becomes onError, which shows the
                    // crop-failed toast.
                    saveCroppedBitmap();
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(cropSubscriber);
    }

    private void saveCroppedBitmap() throws IOException {
        Bitmap bitmap = clipImageView.getClippedBitmap();
        // A null clip result is turned into an IOException so it takes the same error path as a
        // write failure.
        if(bitmap == null) {
            throw new IOException("get crop bitmap failed");
        }
        File file = new File(saveDir);
        // Missing parent directories are created before the file is written.
        if(!file.exists()) {
            file.mkdirs();
        }

        File fileSave = new File(saveDir, saveName);
        // An existing file of the same name is removed so the new crop replaces it.
        if(fileSave.exists()) {
            fileSave.delete();
        }
        fileSave.createNewFile();
        FileOutputStream fos = new FileOutputStream(fileSave);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();

        Intent intent = new Intent();
        // The caller reads the saved path from KEY_RETURN_PATH in the result intent.
        intent.putExtra(KEY_RETURN_PATH, fileSave.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
