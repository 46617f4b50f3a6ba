/*
 * Shows one welcome-pager page: a teacher photo and a label image, both given as drawable resource
 * ids. `newInstance` stores the ids in the fragment arguments so they survive recreation, and
 * `onCreateView` reads them back into two ImageViews.
 */
package com.syvatro.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.syvatro.live.common.fragment.BaseFragment;
import com.evdeto.wx.R;

public class SplashTeacherFragment extends BaseFragment {

    private static final String KEY_TEACHER = "key_teacher";
    private static final String KEY_LABEL = "key_label";

    /**
     * Both ids must be real drawables, because onCreateView loads them with getDrawable without
     * checking.
     */
    public static Fragment newInstance(@DrawableRes int teacherRes, @DrawableRes int labelRes) {
        Fragment fragment = new SplashTeacherFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TEACHER, teacherRes);
        args.putInt(KEY_LABEL, labelRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        Bundle args = getArguments();
        // Without arguments the page inflates with both images left as the layout defines them.
        if (args != null) {
            int teacherRes = args.getInt(KEY_TEACHER);
            int labelRes = args.getInt(KEY_LABEL);
            ImageView teacherIv = view.findViewById(R.id.splash_teacher_iv);
            ImageView labelIv = view.findViewById(R.id.splash_teacher_label_iv);
            teacherIv.setImageDrawable(getResources().getDrawable(teacherRes));
            labelIv.setImageDrawable(getResources().getDrawable(labelRes));
        }
        return view;
    }

    @Override
    public String getTagName() {
        return null;
    }
}
