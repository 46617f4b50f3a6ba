/*
 * Shows a finished image question as a read-only page: the answer-choice area is hidden and a
 * vertical list of views is built inside the inherited scrollContentLayout. Once the parent
 * fragment, which must implement LiveTimuParentCallback, reports its data as loaded, showContent
 * adds the title image with a grey divider, a "my answer" line, a "correct answer" line and, when
 * present, an analysis image under its heading, all taken from the inherited timu. Two small
 * factories build the image and text views with LinearLayout margins. The inherited imageState
 * field is overwritten as each piece is added.
 */
package com.syvatro.live.control.live.timu.common.image.done;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.imageview.LoadingImageLayout;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class LiveTimuImageDoneFragment extends LiveTimuImageBaseFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast runs before the null check, so a parent of another type throws
        // ClassCastException, while having no parent gives null and skips the content.
        LiveTimuParentCallback callback = (LiveTimuParentCallback) getParentFragment();
        // If the parent has not loaded its data yet, nothing is built here and the page stays
        // empty.
        if (getActivity() != null && callback != null && callback.isDataLoaded()) {
            showContent();
            initScrollShadow();
        }
    }

    private void showContent() {
        // Hides the choice area and, on the next lines, sets the bottom margins of the scroll view
        // and its shadow to 0 so both reach the bottom; their layout params must be
        // FrameLayout.LayoutParams or the casts throw.
        choiceLayout.setVisibility(View.GONE);
        // Tells the GrowingIO agent about the visibility change made on the line above.
        VdsAgent.onSetViewVisibility(choiceLayout, View.GONE);
        ((FrameLayout.LayoutParams) scrollView.getLayoutParams()).bottomMargin = 0;
        ((FrameLayout.LayoutParams) scrollerShadow.getLayoutParams()).bottomMargin = 0;
        // imageState starts at -1 and each add method below overwrites it, so its final value
        // comes from the last piece added: 2 when an analysis image exists, otherwise 1 from
        // addRightAnswer.
        imageState = -1;
        // The call order sets the order of views inside scrollContentLayout.
        addTitleImage();
        addMyAnswer();
        addRightAnswer();
        addAnalysisImage();
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.dp_20);

        // The 16dp top padding adds to the title image's own 16dp top margin, so the image starts
        // 32dp below the top; 20dp is left under the last view.
        scrollContentLayout.setPadding(0,getResources().getDimensionPixelSize(R.dimen.dp_16),0,bottomPadding);

    }

    private void addTitleImage(){
        int topMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        LoadingImageLayout imageLayout = createImageLayout(horizontalMargin,topMargin,horizontalMargin,0);
        scrollContentLayout.addView(imageLayout);
        // The title image is read without a null check, so timu must carry one. Its height ratio
        // is set from the landscape width-to-height value before loading, and the image is
        // requested at screen width.
        imageLayout.getImageView().setHeightRatio(timu.getTitleImage().widthDividerHeightOnLandscape());
        imageLayout.loadImage(ImageLoader.withFragment(this), timu.getTitleImage().getUrl(), DisplayUtils.getScreenWidth(getContext()));
        imageState = 2;

        View lineView = new View(getContext());
        // A full-width grey bar 10dp high, with 35dp above and below, separates the question image
        // from the answer lines.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.dp_10));
        layoutParams.setMargins(0,getResources().getDimensionPixelSize(R.dimen.dp_35),0,getResources().getDimensionPixelSize(R.dimen.dp_35));
        lineView.setBackgroundColor(getResources().getColor(R.color.ysf_grey_fafafa));
        scrollContentLayout.addView(lineView,layoutParams);
        imageState = 0;
    }

    private void addAnalysisImage(){
        // The heading and the image are skipped together when there is no analysis image or its
        // URL is empty, so no heading is left without an image.
        if(timu.getAnalysisImage() == null || TextUtils.isEmpty(timu.getAnalysisImage().getUrl())){
            return;
        }
        TextView textView = createTextView(horizontalMargin,getResources().getDimensionPixelSize(R.dimen.dp_35),horizontalMargin,0,"解答过程");

        scrollContentLayout.addView(textView);
        LoadingImageLayout imageLayout = createImageLayout(horizontalMargin,getResources().getDimensionPixelSize(R.dimen.dp_15),horizontalMargin,0);
        scrollContentLayout.addView(imageLayout);
        imageState = 2;
        imageLayout.getImageView().setHeightRatio(timu.getAnalysisImage().widthDividerHeightOnLandscape());
        imageLayout.loadImage(ImageLoader.withFragment(this), timu.getAnalysisImage().getUrl(), DisplayUtils.getScreenWidth(getContext()));

    }

    private void addMyAnswer(){
        // The answer letter follows the label after two spaces. This view has no top margin of its
        // own, so the divider's 35dp bottom margin is the only gap above it.
        TextView textView = createTextView(horizontalMargin,0,horizontalMargin,0,"我的回答  " + timu.getMyAnswerLetter());
        scrollContentLayout.addView(textView);
        imageState = 1;
    }

    private void addRightAnswer(){
        TextView textView = createTextView(horizontalMargin,getResources().getDimensionPixelSize(R.dimen.dp_35),horizontalMargin,0,"正确答案  " + timu.getRightAnswerLetter());
        scrollContentLayout.addView(textView);
        imageState = 1;
    }

    private LoadingImageLayout createImageLayout(int left, int top, int right, int bottom) {
        LoadingImageLayout imageLayout = new LoadingImageLayout(getActivity());
        // Margins need LinearLayout.LayoutParams, so the plain MATCH_PARENT by WRAP_CONTENT params
        // are wrapped in one; width fills the row and height follows the loaded image.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);
        layoutParams.setMargins(left,top,right,bottom);
        imageLayout.setLayoutParams(layoutParams);
        return imageLayout;
    }

    private TextView createTextView(int left, int top, int right, int bottom,CharSequence text){
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(R.color.color_5a5a5a));
        // getDimension already returns pixels, so the size is passed with COMPLEX_UNIT_PX and is
        // not scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_size_17));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(params);
        layoutParams.setMargins(left,top,right,bottom);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        return textView;
    }
}
