/*
 * Shows a single image banner that, when tapped, opens a web page for a signed-in user or the
 * password login screen otherwise. newInstance packs the image resource, URL and title into the
 * fragment arguments. onCreateView builds the ImageView from the image resource, while
 * onActivityCreated copies the URL and title into fields that the click handler reads later.
 */
package com.syvatro.live.control.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.domain.user.AccountManager;

public class EntranceFragment extends BaseFragment {

    /**
     * Filled from the arguments in onActivityCreated; stays null if the fragment was created
     * without arguments.
     */
    private String url;
    private String title;

    /**
     * The argument keys used here must match the ones read in onActivityCreated and onCreateView.
     */
    public static EntranceFragment newInstance(int imgRes,String url,String title) {

        Bundle args = new Bundle();
        args.putInt("imgRes",imgRes);
        args.putString("url",url);
        args.putString("title",title);
        EntranceFragment fragment = new EntranceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout file is inflated; the whole view is this ImageView, and adjustViewBounds keeps
        // the image's aspect ratio.
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int imgRes = bundle.getInt("imgRes");
            imageView.setImageResource(imgRes);
        }

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Login is checked at tap time rather than at creation, so a user who signs in
                // later goes straight to the page on the next tap.
                if(AccountManager.getInstance().hasUserLogined()){
                    GetCodeWebActivity.start(getActivity(),url,title);
                }else{
                    LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
                }
            }
        });
        return imageView;
    }

}
