package com.obvomex.ObvoMex.ui.fragment;

import com.obvomex.ObvoMex.R;

/**
 * The VIP offer of a community that sells its subscription through the new popup.
 */
public class NewVipPopupFragment extends BecomeVIPFragment {

    @Override
    protected int message() {
        return R.string.vip_subscribe;
    }
}
