/*
 * A sound-question fragment with no behavior of its own: it inflates the fragment_live_sound_empty
 * layout, leaves onDataReady empty so arriving data changes nothing, and reports a fixed tag name.
 */
package com.syvatro.live.control.live.timu.common.tiku.doing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.control.live.timu.common.tiku.LiveTimuSoundBaseFragment;

public class LiveTimuSoundEmptyFragment extends LiveTimuSoundBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the view unattached, because the fragment manager
        // adds it to the container itself.
        return inflater.inflate(R.layout.fragment_live_sound_empty,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    protected void onDataReady() {

    }

    @Override
    public String getTagName() {
        return "LiveTimuSoundEmptyFragment";
    }
}
