/*
 * Shows either a hosted fragment or a small prompt window, both driven only by intent extras that
 * the nested Builder writes. With a fragment class name in the extras, onCreate hosts that
 * fragment and ignores the other extras. Otherwise it fills the prompt's message from the VIP flag
 * and an AccessControlBean, dims the window on request and wires the close button to finish.
 * Builder setters only add extras to one Intent, so their order matters only where keys overlap,
 * and show starts the activity.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.AccessControlBean;

/**
 * The prompt shown over locked content: what unlocks it, or the VIP offer of a fragment. Purchases go
 * through the store, which this build has none of, so the prompt only tells and closes.
 */
public class DialogActivity extends BaseActivity {

    public static final String EXTRA_VIP = "vip_pop_up_type";
    public static final String EXTRA_CLOSE_BUTTON = "enable_close_button";
    public static final String EXTRA_DIM = "dim_background";
    public static final String EXTRA_FRAGMENT = "fragment_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is turned into an instance by the fragment manager's FragmentFactory;
        // fragmentClass stores Class.getName(), the form that instantiate takes.
        String fragment = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (fragment != null) {
            setContentView(R.layout.activity_profile_completion);
            // After recreation the fragment manager restores the hosted fragment itself, so a
            // fresh one is added only on first creation.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerLayout, getSupportFragmentManager()
                        .getFragmentFactory().instantiate(getClassLoader(), fragment)).commit();
            }
            return;
        }
        setContentView(R.layout.activity_dialog);
        if (getIntent().getBooleanExtra(EXTRA_DIM, false)) getWindow().setDimAmount(0.6f);
        // No setter writes this key, so the bean comes through withExtras; a missing bean or title
        // leaves an empty title in the message.
        AccessControlBean bean = getIntent().getParcelableExtra("access_control_bean");
        String title = bean == null || bean.getTitle() == null ? "" : bean.getTitle();
        ((TextView) findViewById(R.id.dialog_message)).setText(getString(
                getIntent().getBooleanExtra(EXTRA_VIP, false) ? R.string.vip_popup_level : R.string.vip_popup_join, title));
        View close = findViewById(R.id.dialog_close);
        // The close button shows by default; only an explicit false hides it.
        close.setVisibility(getIntent().getBooleanExtra(EXTRA_CLOSE_BUTTON, true) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> finish());
    }

    /** Opens the prompt: the user's VIP state picks its text, the extras carry the content's access. */
    public static class Builder {

        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent(context, DialogActivity.class);
        }

        public Builder vipPopUpType(boolean isVip) {
            intent.putExtra(EXTRA_VIP, isVip);
            return this;
        }

        /** The prompt is this fragment instead of the content's. */
        public Builder fragmentClass(Class<? extends androidx.fragment.app.Fragment> fragmentClass) {
            intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
            return this;
        }

        public Builder dimBackground(boolean dim) {
            intent.putExtra(EXTRA_DIM, dim);
            return this;
        }

        /**
         * putExtras copies every key of the bundle, so a key it shares with an earlier setter
         * overwrites that value, and a later setter overwrites the bundle's value.
         */
        public Builder withExtras(Bundle extras) {
            intent.putExtras(extras);
            return this;
        }

        public Builder enableCloseButton(boolean enable) {
            intent.putExtra(EXTRA_CLOSE_BUTTON, enable);
            return this;
        }

        public void show() {
            context.startActivity(intent);
        }
    }
}
