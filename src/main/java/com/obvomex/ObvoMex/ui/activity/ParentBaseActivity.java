/*
 * Keeps at most one progress dialog per activity: a second show call only updates the open
 * dialog's message, and dismiss forgets the dialog only once attemptDismiss reports success, so a
 * failed dismiss can be retried.
 */
package com.obvomex.ObvoMex.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.ui.fragment.dialog.ProgressDialogFragment;

/**
 * The app's activities: a progress dialog over the screen while a call runs.
 */
public class ParentBaseActivity extends AppCompatActivity {

    private ProgressDialogFragment progressDialog;

    public void showProgressDialog(int message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.show(this, message);
        } else {
            progressDialog.showUpdate(message);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.attemptDismiss()) progressDialog = null;
    }
}
