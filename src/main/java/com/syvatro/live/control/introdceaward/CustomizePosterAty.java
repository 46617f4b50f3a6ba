/*
 * Lets the user build a personalised poster and share it. onCreate reads the poster info and
 * template list from the intent. It wires a horizontal template picker that swaps the background
 * image, and a zoomable avatar image that the user fills from the image picker dialog. Each
 * changed layout pass of the root view records its height, rescales the margins and poster size,
 * and redraws the QR code. Pressing done hides the editing controls, captures the poster view to
 * the share directory and reveals share buttons that point the dispatcher at that same path.
 * Invitation sentences fetched at start feed a copy-to-clipboard dialog.
 */
package com.syvatro.live.control.introdceaward;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareDispatcher;
import com.syvatro.live.common.share.ShareHandler;
import com.syvatro.live.common.share.ShareInfo2;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.response.PosterListResp;
import com.syvatro.live.domain.response.ReferraSentenceResp;
import com.syvatro.live.domain.share.SharePosterInfo;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.ImagePickDialog;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class CustomizePosterAty extends BaseTitleBarActivity {

    /**
     * Root layout that reports its bounds; its height drives adjustPosterSize.
     */
    private GetMeasureConstraintLayout rootLayout;
    private TextView pickPhotoText;
    private View doneButton;
    private View posterContainer;
    private RecyclerView templateRecycler;
    private ImageView templateImage;
    private CardView posterCard;
    private TouchImageView avatarImage;
    private ImageView logoImage;
    private ImageView qrcodeImage;
    /**
     * QR code bitmap for the share URL, rebuilt on each resize and recycled in releaseResources.
     */
    private Bitmap qrBitmap;
    /**
     * The five share-panel views stay null until showPosterEditor looks them up, so clickListener
     * can only match them after done is pressed.
     */
    private TextView copySentenceText;
    private TextView timelineText;
    private TextView wechatSessionText;
    private TextView qqSessionText;
    private TextView qqZoneText;

    private SharePosterInfo posterInfo;
    private List<PosterListResp.PosterListBean> posterList;
    private ImageLoader imageLoader;

    /**
     * Height in pixels of the root layout from its latest changed layout pass; zero until the
     * first one.
     */
    private int rootHeight;

    /**
     * One debounced listener serves the pick, done and share views by comparing the clicked view
     * against each field; any view it doesn't match is ignored.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if(v ==pickPhotoText){
                // A gallery pick uses the first returned URI and a camera shot uses its URI;
                // either one fills the avatar and relabels the pick button for another upload.
                new ImagePickDialog().show(1, null, null, new ImagePickDialog.ImagePickListener() {
                    @Override
                    public void onImagesSelected(List<String> list) {
                        avatarImage.setImageURI(Uri.parse(list.get(0)));
                        pickPhotoText.setText("重新上传");
                    }

                    @Override
                    public void onImageTaken(String uri) {
                        avatarImage.setImageURI(Uri.parse(uri));
                        pickPhotoText.setText("重新上传");
                    }
                });
            }else if(v ==doneButton){
                showPosterEditor();
            }else if(v ==copySentenceText){
                showCopySentenceDialog();
            }else if(v ==timelineText){
                // Each share button builds the same parameters, differing only in channel.
                new ShareDispatcher(buildShareParams(ShareChannel.WECHAT_TIMELINE)).performShare();
            }else if(v ==wechatSessionText){
                new ShareDispatcher(buildShareParams(ShareChannel.WECHAT_SESSION)).performShare();
            }else if(v ==qqSessionText){
                new ShareDispatcher(buildShareParams(ShareChannel.QQ_SESSION)).performShare();
            }else if(v ==qqZoneText){
                new ShareDispatcher(buildShareParams(ShareChannel.QQ_ZONE)).performShare();
            }
        }
    };
    /**
     * Scales the poster area to the root height: the fixed content height (poster plus card, list
     * and button spacing) is compared with the room left after the top and bottom margins, and the
     * spare fraction enlarges each spacing and the poster by the same factor. Say the dimensions
     * resolve to 96, 40, 348, 261, 20, 16, 20 and 32 px and the root is 700 px: content is 436,
     * spare is 128, ratio is about 0.29, card margin is 25, poster width is min(337, 312)=312 and
     * height is min(450, 416)=416.
     */
    private void adjustPosterSize() {
        // With one template there is nothing to pick, so the list is hidden; its layout params are
        // still adjusted below.
        if(posterList.size()==1){
            templateRecycler.setVisibility(View.GONE);
        }
        int topMargin = getResources().getDimensionPixelSize(R.dimen.dp_96);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
        int posterImageHeight = getResources().getDimensionPixelSize(R.dimen.dp_348);
        int posterImageWidth = getResources().getDimensionPixelSize(R.dimen.dp_261);
        int cornerCardTop = getResources().getDimensionPixelSize(R.dimen.dp_20);
        int recycleTop = getResources().getDimensionPixelSize(R.dimen.dp_16);
        int buttonTop = getResources().getDimensionPixelSize(R.dimen.dp_20);
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.dp_32);
        float contentHeight = posterImageHeight+cornerCardTop+recycleTop+buttonTop+buttonHeight;

        // spare space relative to the content decides how much margins and poster grow
        float ratio = (rootHeight-topMargin-bottomMargin-contentHeight)>0?
                (rootHeight-topMargin-bottomMargin-contentHeight)/contentHeight :0f;

        // The first and fourth params are the same object from posterCard, so the card gets both
        // the top margin and the capped size.
        ViewGroup.MarginLayoutParams cornerCardLayoutParams = (ViewGroup.MarginLayoutParams) posterCard.getLayoutParams();
        ViewGroup.MarginLayoutParams recycleLayoutParams = (ViewGroup.MarginLayoutParams) templateRecycler.getLayoutParams();
        ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) pickPhotoText.getLayoutParams();
        ViewGroup.MarginLayoutParams posterLayoutParams = (ViewGroup.MarginLayoutParams) posterCard.getLayoutParams();
        cornerCardLayoutParams.topMargin = (int) ((ratio+1)*cornerCardTop);
        recycleLayoutParams.topMargin = (int) ((ratio+1)*recycleTop);
        buttonLayoutParams.topMargin = (int) ((ratio+1)*buttonTop);
        // Growth is capped at fixed dimensions, so a very tall root can't enlarge the poster
        // without bound; a ratio of 0 keeps the base size.
        posterLayoutParams.width =Math.min((int) ((ratio+1)*posterImageWidth),
                getResources().getDimensionPixelSize(R.dimen.dp_312));
        posterLayoutParams.height = Math.min
                ((int) ((ratio+1)*posterImageHeight),
                        getResources().getDimensionPixelSize(R.dimen.dp_416));
        // The QR code is regenerated for the share URL on every changed layout pass, at a fixed
        // size that doesn't follow the ratio.
        qrBitmap = BitmapUtils.createQrCode(posterInfo.getShare_url()
                , getResources().getDimensionPixelSize(R.dimen.dp_81)
                , getResources().getDimensionPixelSize(R.dimen.dp_81));
        qrcodeImage.setImageBitmap(qrBitmap);
    }

    /**
     * Builds share data for one channel from the poster's title and description, the logo URL, and
     * the share-directory path that showPosterEditor writes the captured poster to.
     */
    private ShareHandler.ShareData buildShareParams(ShareChannel channel){
        ShareInfo2 info = new ShareInfo2();
        info.setChannel(channel);
        info.setSummary(posterInfo.getDesc());
        info.setTitle(posterInfo.getTitle());
        info.setShareType(2);
        info.setImageUrl(CommonUrlManager.getInstance().getUrl("logo"));
        info.setImagePath(CachePaths.getShareDir(this));
        return ShareHandler.ShareData.fromShareInfo(info);
    }
    /**
     * Freezes the poster: the template list and the pick and done buttons are hidden, and the
     * avatar is disabled at its current pan and zoom. Then posterContainer is captured and saved
     * to the share directory. The share panel's views are looked up only after the panel is made
     * visible, then bound to clickListener.
     */
    private void showPosterEditor() {
        templateRecycler.setVisibility(View.GONE);
        pickPhotoText.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        avatarImage.setEnabled(false);
        Bitmap bitmap = BitmapUtils.captureView(posterContainer);
        BitmapUtils.saveToFile(bitmap, CachePaths.getShareDir(this));
        findViewById(R.id.customize_poster_vs).setVisibility(View.VISIBLE);

        copySentenceText =  findViewById(R.id.share_poster_copy_sentence_tv);
        timelineText = findViewById(R.id.share_poster_timeline_tv);
        wechatSessionText =  findViewById(R.id.share_poster_wechat_session_tv);
        qqSessionText = findViewById(R.id.share_poster_qq_session_tv);
        qqZoneText = findViewById(R.id.share_poster_qq_zone_tv);

        copySentenceText.setOnClickListener(clickListener);
        timelineText.setOnClickListener(clickListener);
        wechatSessionText.setOnClickListener(clickListener);
        qqSessionText.setOnClickListener(clickListener);
        qqZoneText.setOnClickListener(clickListener);

    }

    /**
     * Invitation sentences from the server and the index of the one shown; the list is null until
     * loadSentences succeeds.
     */
    private List<ReferraSentenceResp.SentenceListBean> sentenceList;
    private int sentenceIndex;
    /**
     * Fetches the sentences asynchronously at creation, and on success resets the index to the
     * first. A failure is ignored, leaving the list as it was.
     */
    private void loadSentences(){
        HttpManager.subscribeWith(HttpManager.getInstance()
                .getMainService()
                .getReferralApi()
                .getReferralSentence(), new BaseSubscriber<ReferraSentenceResp>() {
            @Override
            public void onSuccess(ReferraSentenceResp resp) {
                sentenceList = resp.getSentence_list();
                sentenceIndex = 0;
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, boolean isPlainText) {

            }
        });
    }
    /**
     * Returns the sentence at sentenceIndex, wrapping the index back to 0 once it runs past the
     * end: with three sentences, index 3 shows the first again. Returns null when no list has
     * loaded or it is empty, so the dialog text shows empty.
     */
    private String currentSentence(){
        if(sentenceList !=null && sentenceList.size()>0){
            if(sentenceIndex >= sentenceList.size()){
                sentenceIndex = 0;
            }
            return sentenceList.get(sentenceIndex).getContent();
        }
        return null;
    }

    /**
     * The dialog is built non-cancelable and not closed by outside touches, so only its close and
     * copy buttons dismiss it. The switch button advances to the next sentence, and copy puts the
     * displayed text on the clipboard and confirms with a toast.
     */
    private void showCopySentenceDialog(){
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_copy_sentence,null);

        TextView sentenceText = contentView.findViewById(R.id.copy_sentence_tv);
        sentenceText.setText(currentSentence());
        Dialog dialog = builder.setContentView(contentView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.BOTTOM)
                .show();

        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The listener is shared by three views and routes by view id.
                if(v.getId()==R.id.copy_sentence_switch_tv){
                    sentenceIndex++;
                    sentenceText.setText(currentSentence());
                }else if(v.getId() ==R.id.copy_sentence_copy_tv){
                    ClipboardManager cbm = (ClipboardManager) BaseApplication.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setPrimaryClip(ClipData.newPlainText("Label", sentenceText.getText()));
                    ToastUtils.showToastWithIcon("邀请语已复制，快去粘贴吧～", null, Toast.LENGTH_SHORT, 1);
                    if (dialog != null) dialog.dismiss();
                }else if(v.getId() ==R.id.copy_sentence_close_iv){
                    if (dialog != null) dialog.dismiss();
                }
            }
        };
        contentView.findViewById(R.id.copy_sentence_close_iv).setOnClickListener(listener);
        contentView.findViewById(R.id.copy_sentence_switch_tv).setOnClickListener(listener);
        contentView.findViewById(R.id.copy_sentence_copy_tv).setOnClickListener(listener);
    }

    /**
     * Launches the editor. The extra keys must match the ones onCreate reads, and the list is
     * passed as a Serializable ArrayList.
     */
    public static void start(Context context, ArrayList<PosterListResp.PosterListBean> posterList
            , SharePosterInfo posterInfo) {
        Intent starter = new Intent(context, CustomizePosterAty.class);
        starter.putExtra("posterInfo", posterInfo);
        starter.putExtra("customizePosterList", posterList);
        context.startActivity(starter);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_poster);
        setTitle("选择个性化海报样式");
        // Both extras are read with no null check, and posterList must hold at least one item
        // because its first cover is shown below.
        posterInfo = getIntent().getParcelableExtra("posterInfo");
        posterList =
                (List) getIntent().getSerializableExtra("customizePosterList");

        rootLayout =  findViewById(R.id.customize_poster_root_cl);
        posterContainer =  findViewById(R.id.customize_poster_cl);
        templateImage =  findViewById(R.id.customize_poster_template_iv);
        posterCard =  findViewById(R.id.customize_poster_cd);
        avatarImage =  findViewById(R.id.customize_poster_avatar_iv);
        logoImage =  findViewById(R.id.customize_poster_logo_iv);
        qrcodeImage =  findViewById(R.id.customize_poster_qrcode_iv);
        templateRecycler = findViewById(R.id.customize_poster_template_rv);
        pickPhotoText =  findViewById(R.id.customize_poster_pick_photo_tv);
        doneButton =  findViewById(R.id.customize_poster_done_tv);


        avatarImage.setMinZoom(0.5f);
        avatarImage.setMaxZoom(3f);
        avatarImage.setZoomEnabled(true);

        avatarImage.setImageResource(R.drawable.bg_white_corner_8dp);
        // While a finger is down on the avatar, the template and QR overlays fade to 32% opacity,
        // making the photo beneath visible as it is moved; release restores full opacity.
        // Returning false leaves the event to the TouchImageView's own zoom and pan handling.
        avatarImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() ==MotionEvent.ACTION_DOWN){
                    templateImage.setAlpha(0.32f);
                    qrcodeImage.setAlpha(0.32f);
                }else if(event.getAction() ==MotionEvent.ACTION_UP){
                    templateImage.setAlpha(1f);
                    qrcodeImage.setAlpha(1f);
                }
                return false;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateRecycler.setLayoutManager(layoutManager);

        // Picking a template loads its cover into the background image. imageLoader is assigned
        // further down, but this callback only runs on a later click.
        PosterTemplateAdapter adapter =
                new PosterTemplateAdapter(this,posterList);
        adapter.setOnTemplateSelectedListener(new BaseListAdapter.OnItemClickListener<PosterListResp.PosterListBean>() {
            @Override
            public void onItemClick(int index, PosterListResp.PosterListBean item) {
                imageLoader.displayUrl(item.getCover_url(), templateImage, ImageLoader.loadingOptions);
            }
        });
        templateRecycler.setAdapter(adapter);

        // rootHeight receives bottom minus top, meaning the root layout's height. Only passes
        // where the bounds changed trigger resizing.
        rootLayout.setOnLayoutListener(new GetMeasureConstraintLayout.OnLayoutListener() {
            @Override
            public void onLayoutChanged(boolean changed, int l, int t, int r, int b) {
                if(changed){
                    rootHeight = b -t;
                    adjustPosterSize();
                }
            }
        });
        // The first template's cover is shown initially.
        imageLoader = ImageLoader.withFragmentActivity(this);
        imageLoader.displayUrl(posterList.get(0).getCover_url(), templateImage, ImageLoader.loadingOptions);
        doneButton.setOnClickListener(clickListener);
        pickPhotoText.setOnClickListener(clickListener);

        // The guide overlay is added over the whole window only once: the preference is cleared
        // before it is shown, and its OK button removes it. Tapping elsewhere on the overlay
        // reaches clickListener, which has no branch for it, so the tap is simply consumed.
        if(AppPrefs.isPosterFirstGuide()){
            AppPrefs.setPosterFirstGuide(false);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View guideView = LayoutInflater.from(this).inflate(R.layout.view_customize_poster_guide,null);
            guideView.setOnClickListener(clickListener);
            guideView.findViewById(R.id.customize_poster_guide_ok_tv).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    decorView.removeView(guideView);
                }
            });
            decorView.addView(guideView);
        }

        // Sentences load in the background so they can be ready by the time the copy dialog opens.
        loadSentences();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Frees the latest QR bitmap's pixels when the activity releases its resources.
        if(qrBitmap!=null){
            qrBitmap.recycle();
        }
    }

}
