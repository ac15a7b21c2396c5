package com.obvomex.ObvoMex.ui.fragment;

/**
 * The VIP prompt of communities on the new subscriptions; it tells the same as {@link BecomeVIPFragment}.
 */
public class NewVipPopupFragment extends BecomeVIPFragment {
}
