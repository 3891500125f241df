package com.tellerel.sdk2.base;

import android.app.Fragment;

/**
 * Base of the SDK's pages shown inside its activities (android.app fragments, added with the
 * activity's getFragmentManager()).
 */
public class BaseFragment extends Fragment {
}
