/*
 * Static helpers that decode, scale, capture and encode bitmaps. Decoding either reads the file at
 * full size and shrinks it with a matrix, or first reads only the bounds and decodes at a reduced
 * size from calculateInSampleSize. The JPEG writers form a chain from saveToFile down to
 * saveJpegWithLimit, which lowers quality in steps until the bytes fit a kilobyte cap.
 * saveJpegBySize instead binary-searches quality against a byte limit. Other helpers turn a
 * drawable, a view's drawing cache or a ZXing QR matrix into a bitmap.
 */
package com.syvatro.live.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.growingio.android.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

    /**
     * Shrinks only when both sides exceed the limit. It uses the larger of the two ratios, so the
     * shorter side lands on the limit and the longer one stays above it. Example: 2000x1000 with
     * limit 500 gives ratios 0.25 and 0.5, so scale 0.5 and a 1000x500 result. A limit of zero or
     * less, or a side within the limit, returns the same object unscaled.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int maxWidthOrHeight) {

        if (maxWidthOrHeight > 0) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            if (width > maxWidthOrHeight && height > maxWidthOrHeight) {
                float scale = Math.max((float) maxWidthOrHeight / width, (float) maxWidthOrHeight / height);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
        }
        return bm;
    }

    /**
     * Decodes the whole file at full size first. It then applies the same shorter-side rule as
     * scaleBitmap, using the dimensions the decode wrote into options.
     */
    public static Bitmap decodeScaledFile(String pathName, int maxWidthOrHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bm = BitmapFactory.decodeFile(pathName, options);
        if (maxWidthOrHeight > 0
                && options.outWidth > maxWidthOrHeight
                && options.outHeight > maxWidthOrHeight) {
            float scale = Math.max((float) maxWidthOrHeight / options.outWidth,
                    (float) maxWidthOrHeight / options.outHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, true);
        }
        return bm;
    }

    /**
     * JPEG files get a 480x800 target and are decoded sampled. Any other file passes 0x0, which
     * makes decodeSampledFile decode at full size.
     */
    public static Bitmap decodeFileScaled(String pathName, boolean isJpeg) {
        int maxWidth = 0;
        int maxHeight = 0;
        if (isJpeg) {
            maxWidth = 480;
            maxHeight = 800;
        }
        return decodeSampledFile(pathName, maxWidth, maxHeight);
    }

    /**
     * With both targets positive, a bounds-only pass fills outWidth and outHeight without
     * allocating pixels. The second pass then decodes with the sample size derived from them.
     * inJustDecodeBounds must be reset in between, or no bitmap would come back.
     */
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {

        boolean sampled = reqWidth > 0 && reqHeight > 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bm;
        if (sampled) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        } else {
            options.inPurgeable = true;
            options.inInputShareable = true;
        }
        bm = BitmapFactory.decodeFile(pathName, options);
        // By now outWidth and outHeight hold the decoded size. If that width is below the target,
        // the bitmap is stretched to exactly reqWidth x reqHeight with separate x and y factors,
        // so the aspect ratio can change. Example: 240x400 decoded against 480x800 scales by 2 and
        // 2. With a target width of zero or less, this never runs.
        if (bm != null && options.outWidth < reqWidth) {
            Matrix matrix = new Matrix();
            float scaleW = (float) reqWidth / (float) options.outWidth;
            float scaleH = (float) reqHeight / (float) options.outHeight;
            matrix.postScale(scaleW, scaleH);
            bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth, options.outHeight, matrix, true);
        }
        return bm;
    }

    /**
     * The drawable's own bitmap when it has one, else the drawable drawn at its intrinsic size
     * (1x1 when it has none); null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so recycling the result also empties
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns 1 when the image fits both targets. Otherwise it returns the smaller of the rounded
     * height and width ratios. Example: 1000x2000 against 480x800 gives round(2.5)=3 and
     * round(2.08)=2, so 2. A side well under its target rounds to 0, which the final max turns
     * back into 1. Expects positive targets, as decodeSampledFile ensures.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            sampleSize = Math.min(heightRatio, widthRatio);
        }
        return Math.max(sampleSize, 1);
    }

    /**
     * Writes a JPEG capped at 100 KB through saveJpeg and saveJpegWithQuality, and leaves the
     * bitmap usable.
     */
    public static void saveToFile(Bitmap bm, String imgPath) {
        saveJpeg(bm, imgPath, false);
    }

    public static void saveJpeg(Bitmap bm, String imgPath, boolean recycleOldObject) {
        saveJpegWithQuality(bm, imgPath, recycleOldObject, 100);
    }

    /**
     * The int is passed on as the kilobyte cap, not as a JPEG quality, and capping is always on.
     */
    public static void saveJpegWithQuality(Bitmap bm, String imgPath, boolean recycleOldObject, int maxImageSize) {
        saveJpegWithLimit(bm, imgPath, recycleOldObject, maxImageSize, true);
    }

    /**
     * Encodes at quality 100, then, when toLimit is set, re-encodes at 95, 90, down to 0 until the
     * whole-kilobyte size is at most maxImageSize. If quality 0 is still too large, it is kept
     * anyway. Integer division lets up to 1023 extra bytes through: 102,900 bytes counts as 100
     * KB. Parent folders are created, and write failures are only logged.
     */
    public static void saveJpegWithLimit(Bitmap bm, String imgPath, boolean recycleOldObject, int maxImageSize, boolean toLimit) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int quality = 100;
        if (toLimit) {
            while (outputStream.toByteArray().length / 1024 > maxImageSize) { // 循环判断压缩后图片是否大于maxImageSize KB,大于继续压缩
                outputStream.reset();// 重置outputStream即清空
                quality -= 5;// 每次都减少5
                if (quality < 0) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 0, outputStream);
                    break;
                }
                bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);// 按quality压缩，把压缩后的数据存放到outputStream中
            }
        }
        FileOutputStream outStream = null;
        byte[] data = null;
        try {
            File f = new File(imgPath);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            outStream = new FileOutputStream(f);
            data = outputStream.toByteArray();
            outStream.write(data);
            outStream.flush();
        } catch (Exception e) {
            LogUtil.e("BitmapUtils", e.toString());
        } finally {
            FileUtil.close(outStream);
            FileUtil.close(outputStream);
            if (recycleOldObject && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * size is a byte limit compared with the encoded length. A null or zero-sized bitmap, or a
     * non-positive limit, writes nothing. A quality-100 encoding that fits is written as is. If
     * even quality 0 is not under the limit, the quality-0 bytes are written. Otherwise quality is
     * binary-searched from 0 to 100, stopping early on an exact match.
     */
    public static void saveJpegBySize(Bitmap bm, long size, boolean recycleOldObject, String imgPath) {
        long time = System.currentTimeMillis();
        // The kietime entries log the start time, then the compression, writing and total
        // durations in milliseconds.
        Log.e("kietime", "compressByQualityTofile: time 0 " + time);
        if (bm == null || isBitmapEmpty(bm) || size <= 0) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);

        int quality = 0;
        if (out.size() <= size) {
            out.toByteArray();
        } else {
            out.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 0, out);
            if (out.size() < size) {
                // 二分查找最接近目标大小的压缩质量
                int qualityMin = 0;
                int max = 100;
                // Example where qualities up to 60 fit: 50 fits (min 51), then 75 and 62 are too
                // big (max 61). Next 56 fits (min 57), 59 fits (min 60) and 60 fits (min 61). The
                // loop ends with out holding the quality-60 bytes.
                while (qualityMin < max) {
                    quality = (qualityMin + max) / 2;
                    out.reset();
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, out);

                    long len = out.size();
                    if (len == size) {
                        break;
                    } else if (len > size) {
                        max = quality - 1;
                    } else {
                        qualityMin = quality + 1;
                    }
                }
                // If the last attempt was too large, the bitmap is re-encoded at the highest quality
                // known to fit so the oversize bytes are not the ones written.
                if (max == quality - 1) {
                    quality = Math.max(qualityMin - 1, 0);
                    out.reset();
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }

            } else {
                out.toByteArray();
            }
        }
        long compressTime = System.currentTimeMillis();
        Log.e("kietime", "compressByQualityTofile: time 0 " + (compressTime - time));

        File f = new File(imgPath);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        byte[] imgStr = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            imgStr = out.toByteArray();
            fos.write(imgStr);
            fos.flush();
            Log.e("kietime", "compressByQualityTofile: time 0 " + (System.currentTimeMillis() - compressTime));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(fos);
            Log.e("kietime", "compressByQualityTofile: time 0 " + (System.currentTimeMillis() - time));
        }
        if (recycleOldObject && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    private static boolean isBitmapEmpty(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * Clears focus and pressed state so they are not drawn, then enables the drawing cache with a
     * transparent background. A cache built under a non-zero background is destroyed first, so the
     * rebuild uses the new color. The cache is copied so the result outlives destroyDrawingCache,
     * and the view's previous cache flag and color are then restored.
     */
    public static Bitmap captureView(View pView) {
        pView.clearFocus();
        pView.setPressed(false);
        boolean willNotCache = pView.willNotCacheDrawing();
        pView.setWillNotCacheDrawing(false);

        int color = pView.getDrawingCacheBackgroundColor();
        pView.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            pView.destroyDrawingCache();
        }
        pView.buildDrawingCache();
        Bitmap cacheBitmap = pView.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        pView.destroyDrawingCache();
        pView.setWillNotCacheDrawing(willNotCache);
        pView.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Asks ZXing for a UTF-8 QR matrix with no quiet zone at exactly the requested size. Set
     * modules become 0, which RGB_565 shows as black because it drops alpha, and clear ones become
     * white. Pixel (x, y) goes to y * reqWidth + x, so (3, 2) in a 200-wide image is index 403. If
     * encoding fails, a new bitmap of that size with no code drawn is returned instead of null.
     */
    public static Bitmap createQrCode(String content, int reqWidth, int reqHeight) {
        QRCodeWriter qrWriter = new QRCodeWriter();
        Map<EncodeHintType, Object> hint = new HashMap<>();
        hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hint.put(EncodeHintType.MARGIN, String.valueOf(0));
        try {
            BitMatrix matrix = qrWriter.encode(content, BarcodeFormat.QR_CODE, reqWidth, reqHeight, hint);
            int[] pixels = new int[reqWidth * reqHeight];
            for (int y = 0; y < reqHeight; y++) {
                for (int x = 0; x < reqWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * reqWidth + x] = 0;
                    } else {
                        pixels[y * reqWidth + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, reqWidth, reqWidth, reqHeight, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.RGB_565);
    }
}
