package com.obvomex.ObvoMex.ui.fragment;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.ui.activity.BaseActivity;

/**
 * The app's fragments, hosted by a BaseActivity whose dialogs they use.
 */
public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showProgressDialog(int message) {
        getBaseActivity().showProgressDialog(message);
    }

    public void dismissProgressDialog() {
        if (getBaseActivity() != null) getBaseActivity().dismissProgressDialog();
    }

    public void showWarningDialog(int message) {
        getBaseActivity().showWarningDialog(getString(message));
    }
}
