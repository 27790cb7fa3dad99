package com.quavenex.freemusic.fragmentler;

import android.support.v4.app.Fragment;

/**
 * The tabs that MainActivity shows in blank_fragment.
 */
public class BaseFragment extends Fragment {
}
