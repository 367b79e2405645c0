package com.sydevia.fragment.device;

import androidx.fragment.app.Fragment;

/**
 * The live view's function panel.
 */
public class MonitorFunctionFragment extends Fragment {
}
