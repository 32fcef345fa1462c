/*
 * Empty subclass of the support-library Fragment that adds no behaviour of its own.
 */
package com.tallanex.school.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
