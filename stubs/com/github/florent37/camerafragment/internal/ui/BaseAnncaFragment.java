// Stand-in for CameraFragment (com.github.florent37:camerafragment, a fork of it; not on Maven Central)
// internal.ui.BaseAnncaFragment: a fragment showing the camera's preview. No camera can be had here, so
// the preview is a plain dark view; once laid out it reports a preview of the configured ratio filling
// its width and unlocks the controls. A photo is the preview's size, taken as a blank JPEG written to
// the app's cache, and reported by path. In the first commit: L restartPreview, M focusAt (with d_2 =
// FocusCallback: a onFocused), U setControlsListener, V setFlash, W setStateListener, X takePhoto.
package com.github.florent37.camerafragment.internal.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BaseAnncaFragment extends Fragment {

    public interface FocusCallback {
        void onFocused(boolean success);

        void onStart();
    }

    protected Configuration configuration = new Configuration.Builder().build();
    private CameraFragmentControlsListener controlsListener;
    private CameraFragmentStateListener stateListener;
    private View preview;
    private boolean flashOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        preview.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft) {
                // a camera reports its preview after the layout pass, as the real one does from its callback
                v.post(this::startPreview);
            }
        });
        return preview;
    }

    private void startPreview() {
        if (preview == null || preview.getWidth() == 0) {
            return;
        }
        if (stateListener != null) {
            stateListener.onCurrentCameraBack();
            stateListener.onPreviewSizeChanged(preview.getWidth(),
                    Math.round(preview.getWidth() / configuration.getPreviewRatio()));
            if (flashOn) {
                stateListener.onFlashOn();
            } else {
                stateListener.onFlashOff();
            }
        }
        if (controlsListener != null) {
            controlsListener.unlockControls();
        }
    }

    public void setControlsListener(CameraFragmentControlsListener listener) {
        controlsListener = listener;
    }

    public void setStateListener(CameraFragmentStateListener listener) {
        stateListener = listener;
    }

    /** Turns the flash on or off; with forPause the state listener is not told. */
    public void setFlash(boolean on, boolean forPause) {
        flashOn = on;
        if (!forPause && stateListener != null) {
            if (on) {
                stateListener.onFlashOn();
            } else {
                stateListener.onFlashOff();
            }
        }
    }

    public void restartPreview() {
        startPreview();
    }

    /** Focuses on a point of the preview: this camera has a fixed focus, so it is always in focus. */
    public void focusAt(int previewWidth, int previewHeight, int x, int y, int areaSize, FocusCallback callback) {
        if (callback != null) {
            callback.onStart();
            callback.onFocused(previewWidth > 0 && previewHeight > 0);
        }
    }

    public void takePhoto(CameraFragmentResultAdapter result) {
        takePhoto(result, new File(requireContext().getCacheDir(), "camera").getAbsolutePath(),
                "IMG_" + System.currentTimeMillis());
    }

    /** Writes the photo as directoryPath/fileName.jpg. */
    public void takePhoto(CameraFragmentResultAdapter result, String directoryPath, String fileName) {
        if (controlsListener != null) {
            controlsListener.lockControls();
        }
        int width = preview != null && preview.getWidth() > 0 ? preview.getWidth() : 480;
        int height = Math.round(width / configuration.getPreviewRatio());
        File dir = new File(directoryPath);
        File file = new File(dir, fileName + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.onPhotoTaken(file.getAbsolutePath());
        } catch (IOException e) {
            result.onPhotoError(e);
        } finally {
            bitmap.recycle();
        }
    }
}
