/*
 * Shows the available ringtones for the current device, plays one when tapped and saves the choice
 * per device. onViewCreated builds a RingtoneAdapter from the ring list and the stored ring index
 * and sets it as the list adapter. The adapter switches the audio mode to ringtone when created
 * and keeps the ringtone that is playing; onStop stops playback, and onDestroyView stops it, drops
 * the adapter's AudioManager reference and puts the audio mode back to normal.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.List;

import qd.DeviceCapabilityHelper;

import ring.RingUriProvider;

public class IDRSelectRingFragment extends BaseListFragment {

    public XTitleBar titleBar;
    public RingtoneAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ring_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleBar = (XTitleBar) view.findViewById(R.id.xb_ring_select);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(view);
            }
        });

        // 0.8 dp is cast down to whole pixels: at density 2.0 it gives 1.6, so 1 px; at density
        // 1.0 it gives 0.8, so 0 px and no visible divider.
        getListView().setDivider(new ColorDrawable(Color.parseColor("#d4d4d4")));
        getListView().setDividerHeight((int) dpToPixels(.8f));
        // The stored value is a ring index, not a list position, so the adapter matches it against
        // each ring's getIndex.
        adapter = new RingtoneAdapter(RingUriProvider.getRings(getActivity()),
                DeviceCapabilityHelper.getRingIndex(getActivity(), DataCenter.getInstance().getCurrentDeviceId()));
        setListAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopRingtone();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is stopped before the mode is reset, so nothing is left playing under
        // MODE_NORMAL.
        adapter.release();
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void onCancel(View v) {
        getActivity().onBackPressed();
    }

    /**
     * Holds the selected ring index and the single Ringtone being played, so starting a new one
     * can stop the previous one.
     */
    public static final class RingtoneAdapter extends BaseAdapter {

        public List<RingUriProvider.Ring> ringtones;

        public AudioManager audioManager;

        /**
         * Ring index of the checked row; -1 stands for the default ringtone in the click handler.
         */
        public int selectedIndex;

        public Ringtone currentRingtone;

        public RingtoneAdapter(List<RingUriProvider.Ring> ringtones, int selectedIndex) {
            this.ringtones = ringtones;
            this.selectedIndex = selectedIndex;
            this.audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Set as soon as the adapter exists so previews play under ringtone mode;
            // onDestroyView sets it back to normal.
            this.audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        public void release() {
            if (currentRingtone != null) {
                currentRingtone.stop();
            }
            // Clearing the reference makes later clicks skip the mode check rather than use a
            // released manager.
            audioManager = null;
        }

        @Override
        public int getCount() {
            return ringtones == null ? 0 : ringtones.size();
        }

        @Override
        public RingUriProvider.Ring getItem(int position) {
            return ringtones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The click listener is attached once per new row; recycled rows keep it and get their
            // position from the tag set below.
            if (convertView == null) {
                convertView = createItemView(parent);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row tag is refreshed on every bind, so this reads the ring now shown
                        // in that row, not the one it was created for.
                        selectedIndex = getItem((Integer) v.getTag()).getIndex();
                        // Saved right away, keyed by the current device id, before playback is
                        // attempted.
                        DeviceCapabilityHelper.saveRingIndex(v.getContext(), DataCenter.getInstance().getCurrentDeviceId(), selectedIndex);
                        notifyDataSetChanged();
                        // Only one preview plays at a time: the previous ringtone is stopped
                        // before the new one is fetched.
                        if (currentRingtone != null) {
                            currentRingtone.stop();
                        }

                        // ring tone
                        if (selectedIndex == -1) {
                            // For -1 the default ringtone is used, falling back to ring 0 when no
                            // default is available.
                            currentRingtone = RingUriProvider.getDefaultRingtone(v.getContext());
                            if (currentRingtone == null) {
                                currentRingtone = RingUriProvider.getRingtone(v.getContext(), 0);
                            }
                        } else {
                            currentRingtone = RingUriProvider.getRingtone(v.getContext(), selectedIndex);
                        }
                        if (currentRingtone != null) {
                            // Restores ringtone mode if something changed it since the adapter was
                            // created.
                            if (audioManager != null && audioManager.getMode() != AudioManager.MODE_RINGTONE) {
                                audioManager.setMode(AudioManager.MODE_RINGTONE);
                            }
                            currentRingtone.play();
                        } else {
                            Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
            convertView.setTag(position);
            CheckedTextView ctv = (CheckedTextView) convertView;
            RingUriProvider.Ring ringtone = getItem(position);
            ctv.setText(ringtone.getName());
            // The check mark and pink text follow the saved ring index, so only rows whose ring
            // has that index look selected.
            ctv.setChecked(ringtone.getIndex() == selectedIndex);
            if (ctv.isChecked()) {
                ctv.setTextColor(Color.parseColor("#f88383"));
            } else {
                ctv.setTextColor(Color.BLACK);
            }
            return ctv;
        }

        public final CheckedTextView createItemView(ViewGroup parent) {

            CheckedTextView convertView = new CheckedTextView(parent.getContext());
            convertView.setTextSize(16);
            convertView.setBackgroundResource(android.R.color.white);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding is 12 dp on three sides and 14 dp at the bottom; at density 3.0 that is 36
            // px and 42 px.
            int pad = (int) toPixels(12);
            int bottomPad = (int) toPixels(14);
            convertView.setPadding(pad, pad, pad, bottomPad);
            // The selected-mark drawable sits at the right end; CheckedTextView uses the checked
            // state set in getView.
            convertView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.feedback_selected, 0);
            return convertView;
        }

        /**
         * Called from onStop so a preview does not keep playing after the screen leaves view.
         */
        public void stopRingtone() {
            if (currentRingtone != null) {
                currentRingtone.stop();
            }
        }
    }

    public static float toPixels(float dpValue) {
        return dpToPixels(dpValue);
    }

    /**
     * Uses the system display metrics rather than a context's, so it can be called from the static
     * adapter without a context.
     */
    public static float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

}
