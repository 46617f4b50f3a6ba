/*
 * Sends images, web links and files to WeChat through the Open SDK's IWXAPI. Each share method
 * builds a WXMediaMessage, wraps it in a SendMessageToWX.Req and passes it to sendReq. The request
 * carries a millisecond-timestamp transaction and the scene from shareData.channel.shareFlag.
 * isAvailable reports whether the WeChat app is installed and shows a toast when it is not.
 * shareWebLink sends only after its thumbnail has loaded or failed. shareFile switches to a
 * copy-link dialog for files over 100 MB.
 */
package com.syvatro.live.common.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Wraps the WeChat Open SDK to share images, web links and files to the WeChat scene in
 * shareData.channel.shareFlag.
 */
public class WechatShare extends ShareHandler implements ShareAction.MultiChannelShareAction {

    /**
     * Created and registered once per instance in the constructor, so every share method can call
     * sendReq on it directly.
     */
    private final IWXAPI api;

    public WechatShare(ShareData shareData) {
        super(shareData);
        // Built from the application context rather than an activity, so this handler does not
        // keep a screen alive.
        api = WXAPIFactory.createWXAPI(BaseApplication.getApplication(),
            "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Puts shareData.targetUrl on the clipboard as plain text and shows a toast containing the
     * same URL. It is reached only from the oversized-file dialog in shareFile.
     */
    private void copyLinkToClipboard() {
        ClipboardManager cb = (ClipboardManager) BaseApplication
            .getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", shareData.targetUrl);
        cb.setPrimaryClip(mClipData);
        ToastUtils.showToastWithIcon("链接已复制到剪切板：" + shareData.targetUrl, null, Toast.LENGTH_SHORT, 1);
    }

    /**
     * Returns false and shows a toast only when isWXAppInstalled reports no WeChat app; otherwise
     * it returns true.
     */
    @Override
    public boolean isAvailable() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastWithIcon("您还未安装微信", null, Toast.LENGTH_SHORT, 1);
            return false;
        }
        return true;
    }

    /**
     * Uses the first image source present, in this order: imageBytes, then imagePath, then bitmap.
     * If all three are absent, nothing is sent.
     */
    @Override
    public void shareImage() {
        if (shareData.imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(shareData.imageBytes, 0, shareData.imageBytes.length);
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as text, tags the request; the same pattern is
            // used for every request in this class.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareData.channel.shareFlag;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
            // This bitmap was decoded here and is owned by this method, so it is recycled once the
            // request has been handed to sendReq.
            bitmap.recycle();
        } else if (!TextUtils.isEmpty(shareData.imagePath)) {
            Bitmap bitmap = BitmapUtils.decodeFileScaled(shareData.imagePath, false);
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareData.channel.shareFlag;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
            bitmap.recycle();
        } else if (shareData.bitmap != null) {
            // This bitmap comes from shareData and belongs to the caller, so unlike the two
            // branches above it is not recycled here.
            WXImageObject imageObject = new WXImageObject(shareData.bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareData.channel.shareFlag;
            // 调用api接口，发送数据到微信
            api.sendReq(req);
        }
    }

    @Override
    public void shareText() {
    }

    @Override
    public void shareWebLink() {
        // The message is fully built before the thumbnail loads; both callbacks below capture it
        // and only add thumbData.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareData.targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareData.title;
        msg.description = shareData.summary;

        // The load is asynchronous, so shareWebLink returns before any request is sent. Exactly
        // one of the two callbacks sends it.
        ImageLoader
                .withContext(BaseApplication.getApplication())
                .preloadUrl(shareData.imageUrl, DiskCacheStrategy.ALL, new ImageLoadListener() {
                    @Override
                    public boolean onResourceReady(Drawable resource, String model) {
                        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                        // The thumbnail budget is 32 * 1024 = 32768 bytes; see compressThumb for
                        // how it is approached.
                        msg.thumbData = compressThumb(bitmap,32 * 1024);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = shareData.channel.shareFlag;
                        api.sendReq(req);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(Exception e, String model) {
                        // If the remote image fails to load, a bundled drawable is used as the
                        // thumbnail, so the link is still shared.
                        Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(), R.drawable.ic_xiao);
                        msg.thumbData = compressThumb(bitmap,32 * 1024);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = shareData.channel.shareFlag;
                        api.sendReq(req);
                        return false;
                    }
                });
    }

    /**
     * Treats shareData.imagePath as the path of the file to send; title is the only text attached.
     */
    @Override
    public void shareFile() {
        File file = new File(shareData.imagePath);
        // 100 * 1024 * 1024 = 104857600 bytes. Files above this size show the dialog instead of
        // being sent.
        if (FileUtil.getFileSize(file) > 100 * 1024 * 1024) {
            // The dialog is shown on the activity currently on top of ActivityStack, because this
            // class holds no activity of its own.
            new CommonDialog.Builder(ActivityStack.getInstance().getTopActivity())
                    .setTitle("无法分享")
                    .setMessage("微信无法分享超过100M的文件，可复制链接到微信查看。")
                    .setPositiveButton("复制链接", new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            copyLinkToClipboard();
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            WXFileObject fileObject = new WXFileObject();
            // Sets the same 100 MB ceiling on the file object that the size check above uses.
            fileObject.setContentLengthLimit(100 * 1024 * 1024);
            fileObject.filePath = shareData.imagePath;
            WXMediaMessage msg = new WXMediaMessage(fileObject);
            msg.title = shareData.title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = shareData.channel.shareFlag;
            api.sendReq(req);
        }

    }

    /**
     * 压缩缩率图
     */
    public byte[] compressThumb(Bitmap bitmap, int maxSize) {
        // First tries a PNG at full quality. While the output exceeds maxSize, it re-encodes as
        // JPEG starting at quality 100 and dropping by 10 each time. The loop ends once quality
        // reaches 10, so the last JPEG tried is quality 20, after nine attempts. The returned
        // bytes can still exceed maxSize.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int quality = 100;
        while(baos.toByteArray().length > maxSize && quality != 10) {
            baos.reset(); //清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality = quality - 10;
        }
        return baos.toByteArray();
    }
}
