package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvomex.ObvoMex.R;

/**
 * The VIP offer shown (in DialogActivity) where a member's page or post is for VIPs. The subscription
 * is sold in the store, which this build has none of, so it only tells the user.
 */
public class BecomeVIPFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_vip_popup, container, false);
        view.setText(message());
        return view;
    }

    protected int message() {
        return R.string.vip_become;
    }
}
