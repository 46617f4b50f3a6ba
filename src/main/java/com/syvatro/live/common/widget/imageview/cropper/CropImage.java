package com.syvatro.live.common.widget.imageview.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Intents to take a photo or pick an image for a web page's file chooser, and the file the camera
 * writes the photo to.
 */
public final class CropImage {

    private CropImage() {
    }

    /** The camera intent; the photo is written to getCaptureOutputUri. */
    public static Intent getCaptureIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureOutputUri(context));
        return intent;
    }

    /**
     * Where the camera writes the photo: a fixed file in the app's cache, shared through the app's
     * FileProvider on Android 7 and later.
     */
    public static Uri getCaptureOutputUri(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "pickImageResult.jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.evdeto.wx.fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * A chooser between the gallery (and documents when includeDocuments) and, when includeCamera,
     * the camera.
     */
    public static Intent getPickChooserIntent(Context context, CharSequence title, boolean includeDocuments, boolean includeCamera) {
        Intent pick = new Intent(includeDocuments ? Intent.ACTION_GET_CONTENT : Intent.ACTION_PICK);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, title);
        if (includeCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getCaptureIntent(context)});
        }
        return chooser;
    }

    /** Where a photo taken from the chooser's camera entry is written. */
    public static Uri getChooserOutputUri(Context context) {
        return getCaptureOutputUri(context);
    }
}
