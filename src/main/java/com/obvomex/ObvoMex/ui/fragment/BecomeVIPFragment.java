package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;

/**
 * The prompt to become a VIP, shown where something is for VIP members only. The app has no store, so
 * it only tells.
 */
public class BecomeVIPFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getContext());
        message.setId(R.id.dialog_message);
        message.setGravity(Gravity.CENTER);
        message.setPadding(48, 48, 48, 48);
        message.setText(R.string.vip_popup_profiles);
        return message;
    }
}
