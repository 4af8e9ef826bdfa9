package com.telroro.LeListening.activity.base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's fragments (BaseNetFragment, BaseNetGridFragment, the drawer and the
 * listen/web fragments); it adds nothing to the androidx Fragment.
 */
public class BaseFragment extends Fragment {
}
