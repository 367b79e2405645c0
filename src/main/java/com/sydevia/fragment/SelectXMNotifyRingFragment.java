package com.sydevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import ring.RingUriProvider;
import ringtone.RingtoneSelector;
import util.PreferenceHelper;

/**
 * Picks the sound of alarm notifications (before notification channels): "follow the system"
 * or one of the phone's notification sounds. The choice is kept as "XM_NOTIFY_RING" (-1 for the
 * system's, else the sound's number); the page under it reads it when this one is closed.
 */
public class SelectXMNotifyRingFragment extends Fragment {

    public static final String RING_KEY = "XM_NOTIFY_RING";

    private ListView ringList;
    private final List<RingUriProvider.Ring> rings = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_notify_ring, container, false);
        // The page under this one stays in place; taps must not fall through to it.
        root.setClickable(true);
        XTitleBar titleBar = root.findViewById(R.id.notify_ring_title);
        titleBar.setLeftClick(() -> getParentFragmentManager().popBackStack());
        ringList = root.findViewById(R.id.lv_notify_ring);
        ringList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        rings.clear();
        rings.addAll(RingUriProvider.getRings(getContext()));
        List<String> names = new ArrayList<>();
        names.add(FunSDK.TS("follow_system"));
        for (RingUriProvider.Ring ring : rings) {
            names.add(ring.getName());
        }
        ringList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        int chosen = PreferenceHelper.getInstance(getContext()).getInt(RING_KEY, -1);
        ringList.setItemChecked(chosen >= 0 && chosen < rings.size() ? chosen + 1 : 0, true);
        ringList.setOnItemClickListener((parent, view, position, id) -> choose(position));
        return root;
    }

    /** Row 0 follows the system; row n is sound n - 1. */
    private void choose(int position) {
        int ring = position - 1;
        PreferenceHelper.getInstance(getContext()).putInt(RING_KEY, ring);
        RingtoneSelector.getInstance(getContext()).select(RingUriProvider.getRingUri(getContext(), ring));
    }
}
