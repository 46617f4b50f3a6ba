/*
 * Shows a camera-or-album choice dialog over the top activity of ActivityStack and delivers the
 * chosen images to an ImagePickListener. A camera pick requests camera permission, launches the
 * capture intent with request code 1001, and registers this object for that result. An album pick
 * starts AlbumActivity and registers for code 1002. When a result arrives, storage permission is
 * requested before the captured file is checked or the returned paths are filtered. The listener,
 * the camera path, the maximum count and the preselected list are stored in fields by show and
 * read later by these callbacks.
 */
package com.syvatro.live.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.imageselector.AlbumActivity;
import com.evdeto.wx.R;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  图片选择对话框。
 *  直接调用show()方法，来弹出图片选择对话框。
 */
public class ImagePickDialog implements BaseActivity.ActivityResultObserver {

    /**
     * onImageTaken receives the single camera file path, and onImagesSelected receives the
     * filtered album paths.
     */
    public interface ImagePickListener {
        void onImageTaken(String imagePath);
        void onImagesSelected(List<String> selected);
    }
    private ImagePickListener listener;

    private Dialog dialog;
    private int maxCount;
    private String cameraPath;
    private ArrayList<String> selectedPaths;

    public void show(int maxCount, String cameraImagePath, ArrayList<String> selected, ImagePickListener listener) {
        this.listener = listener;
        // The listener is stored before this check, but when there is no usable top activity,
        // nothing else happens.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing())
            return;
        // An empty camera path is replaced by the path from CachePaths. The capture intent writes
        // to this path, and the result handler later checks it.
        if (TextUtils.isEmpty(cameraImagePath))
            cameraImagePath = CachePaths.getPhotoPath(activity);
        this.maxCount = maxCount;
        this.cameraPath = cameraImagePath;
        this.selectedPaths = selected;

        // A dialog still showing from an earlier call is dismissed, so only one choice dialog is
        // on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_take_picture,null);
        View camera = view.findViewById(R.id.camera_textview);
        View album = view.findViewById(R.id.galley_textview);
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog is dismissed and cleared before branching. Any click that is not on
                // the camera view opens the album.
                dialog.dismiss();
                dialog = null;
                if (v.getId() == R.id.camera_textview) {
                    requestCameraPermission();
                } else {
                    openAlbum();
                }
            }
        };
        camera.setOnClickListener(clickListener);
        album.setOnClickListener(clickListener);
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setContentView(view).setWidth(activity.getResources().getDimensionPixelSize(R.dimen.dp_290));
        dialog = builder.show();
    }

    private void openAlbum() {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        AlbumActivity.startForResult(activity, maxCount, selectedPaths, false);
        // The observer is registered on the same activity that AlbumActivity was started from,
        // under the request code 1002 that the result handler expects.
        activity.registerActivityResultObserver(1002, ImagePickDialog.this);
    }

    private void requestCameraPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        PermissionUtils.requestPermissions(permissions, 2001, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied(List<String> granted, List<String> denied) {
                boolean showTips = denied.indexOf(Manifest.permission.CAMERA) >= 0;
                if (showTips) {
                    ToastUtils.showToastById(R.string.permission_no_camera,null,Toast.LENGTH_LONG,0);
                }
            }

            @Override
            public void onSuccess(List<String> granted) {
                launchCamera();
            }
        });
    }

    private void launchCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // At least 6 × 1024 × 1024 = 6,291,456 bytes of external space are required before the
            // camera is launched.
            if(StorageUtil.getExternalAvailableBytes()<(6 * 1024 * 1024L)){
                ToastUtils.showToastById(R.string.inner_sd_not_enough,null,Toast.LENGTH_LONG,0);
                return;
            }
            File file = new File(cameraPath);
            File fileParent = file.getParentFile();

            // Missing parent directories are created so the camera app can write the output file.
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            BaseActivity activity = ActivityStack.getInstance().getTopActivity();
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android N on, a content URI from FileProvider is passed, with read permission
            // granted by the flag above. Older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(activity, "com.evdeto.wx.fileProvider", file);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // Request code 1001 is what the result handler uses to tell a camera result from an
            // album result.
            activity.startActivityForResult(takePhotoIntent, 1001);
            activity.registerActivityResultObserver(1001, this);
        } else {
            ToastUtils.showToastById(R.string.inner_sd_not_enough,null,Toast.LENGTH_LONG,0);
        }
    }

    @Override
    public void onResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are dropped without calling the listener.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        requestStorageAndHandleResult(requestCode, resultCode, data);
    }

    /**
     * 请求"存储卡读写"权限，然后处理拍照结果或选取的照片
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data result data
     */
    private void requestStorageAndHandleResult(final int requestCode, final int resultCode, final Intent data) {
        // Storage permission must be granted before either result is handled. If it is denied,
        // only a toast is shown.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.requestPermissions(permissions, 2001, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied(List<String> granted, List<String> denied) {
                boolean showTips = denied.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE) >= 0;
                if (showTips) {
                    ToastUtils.showToastById(R.string.permission_no_storage,null,Toast.LENGTH_LONG,0);
                }
            }

            @Override
            public void onSuccess(List<String> granted) {
                // A camera result counts as successful only when the file at cameraPath exists.
                // Otherwise an error toast is shown.
                if (1001 == requestCode) {
                    File file = new File(cameraPath);
                    if (!TextUtils.isEmpty(cameraPath) && file.exists()) {
                        if (listener != null) {
                            listener.onImageTaken(cameraPath);
                        }
                    } else {
                        ToastUtils.showToastById(R.string.pick_image_error,null,Toast.LENGTH_LONG,0);
                    }

                } else if (1002 == requestCode && Activity.RESULT_OK == resultCode) {
                    final ArrayList<String> newSelected = data.getStringArrayListExtra("selected_paths");
                    boolean canEmpty = data.getBooleanExtra("can_empty", false);

                    // The loop runs backwards so that removing an entry does not shift the indexes
                    // still to be visited. Paths that do not exist or cannot be read are dropped.
                    for (int i = newSelected.size() - 1; i >= 0; i--) {
                        File file = new File(newSelected.get(i));
                        if (!file.exists() || !file.canRead()) {
                            newSelected.remove(i);
                        }
                    }

                    // An empty list is delivered only when the album activity sets "can_empty".
                    if (newSelected.size() > 0 || canEmpty) {
                        listener.onImagesSelected(newSelected);
                    }
                }
            }
        });
    }
}
