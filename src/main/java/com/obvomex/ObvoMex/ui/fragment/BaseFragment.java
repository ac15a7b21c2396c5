package com.obvomex.ObvoMex.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.fragment.utils.SegueBuilder;

/**
 * The app's fragments, hosted by a BaseActivity whose dialogs they use. Each time it shows, a
 * fragment updates its content (onUpdateUI) and gives the screen its title (getTitle).
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getTitle() != null) getActivity().setTitle(getTitle());
        onUpdateUI();
    }

    protected void onUpdateUI() {
    }

    protected CharSequence getTitle() {
        return null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** Whether the fragment is still on a live screen. */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public void runOnUiThread(Runnable action) {
        if (getActivity() != null) getActivity().runOnUiThread(action);
    }

    public void showProgressDialog(int message) {
        getBaseActivity().showProgressDialog(message);
    }

    public void dismissProgressDialog() {
        if (getBaseActivity() != null) getBaseActivity().dismissProgressDialog();
    }

    public void showWarningDialog(int message) {
        showWarningDialog(getString(message));
    }

    public void showWarningDialog(String message) {
        getBaseActivity().showWarningDialog(message);
    }

    /** May be called from a worker thread. */
    public void showResponseError(Response response) {
        runOnUiThread(() -> getBaseActivity().showResponseError(response));
    }

    /** A message with an OK button; a title string resource unless -1; the listener hears it close. */
    public void showAlert(String message, int title, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setOnDismissListener(onDismiss);
        if (title != -1) builder.setTitle(title);
        builder.show();
    }

    /** Replaces this fragment, in its screen's fragment container, with a new one of the given class. */
    public <T extends BaseFragment> SegueBuilder<T> getSegueBuilderTo(Class<T> fragmentClass) {
        return new SegueBuilder<>(this, fragmentClass, R.id.fragmentContainerLayout);
    }

    public void finishActivity() {
        if (getActivity() != null) getActivity().finish();
    }

    public void showWarning(String message) {
        showWarningDialog(message);
    }

    public android.content.Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    /** The argument under the key, or the default when the arguments hold none. */
    @SuppressWarnings("unchecked")
    public <T> T getArgument(String key, T defaultValue) {
        Bundle args = getArguments();
        Object value = args == null ? null : args.get(key);
        return value == null ? defaultValue : (T) value;
    }

    /** The wait dialog; the flag (whether a back press may close it) has no effect here. */
    public void showProgressDialog(int message, boolean cancelable) {
        showProgressDialog(message);
    }
}
