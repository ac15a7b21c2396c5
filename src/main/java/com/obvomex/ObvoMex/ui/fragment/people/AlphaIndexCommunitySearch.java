/*
 * Adds an alphabet bar to a paged member search and reloads the list for the chosen letter.
 * onViewCreated builds the 26 letters into a horizontal scroll bar laid over the top of the
 * fragment's FrameLayout, and moves the swipe layout down by the bar's height. getRequestBuilder
 * puts the current letter, plus any search_query argument, into every page request. Picking a
 * letter recolours the bar, clears the adapter and requests again from the start. A row tap opens
 * the member's profile unless the base activity takes the tap, or shows a VIP prompt when profiles
 * are VIP-only and the signed-in user is not VIP.
 */
package com.obvomex.ObvoMex.ui.fragment.people;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.data.loader.BaseListAdapter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.DialogActivity;
import com.obvomex.ObvoMex.ui.adapter.FriendFinderAdapter;
import com.obvomex.ObvoMex.ui.fragment.BaseAPIListFragment;
import com.obvomex.ObvoMex.ui.fragment.BecomeVIPFragment;
import com.obvomex.ObvoMex.ui.fragment.NewVipPopupFragment;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

/**
 * The members in alphabetical order, one letter at a time: a row of letters above the list picks it.
 * The query in the arguments (search_query), if any, narrows the list as well.
 */
public class AlphaIndexCommunitySearch extends BaseAPIListFragment<MainUser> implements AdapterView.OnItemClickListener {

    /**
     * This is the only selection state; getRequestBuilder, showLetter and getNoContentText all
     * read it.
     */
    private String letter = "A";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 50dp is converted to pixels: at density 2.0 that is 100 px, which makes each letter at
        // least 75 px wide.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        LinearLayout letters = new LinearLayout(getContext());
        // The inclusive char range 'A' to 'Z' gives 26 letter views.
        for (char c = 'A'; c <= 'Z'; c++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(c));
            item.setGravity(Gravity.CENTER);
            item.setMinWidth(barHeight * 3 / 4);
            // The letter is read back from the tapped view's own text.
            item.setOnClickListener(v -> selectLetter(((TextView) v).getText().toString()));
            letters.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight));
        }
        HorizontalScrollView bar = new HorizontalScrollView(getContext());
        // The id lets selectLetter find the bar again through getView instead of keeping it in a
        // field.
        bar.setId(R.id.alpha_index_bar);
        bar.addView(letters);
        ((FrameLayout) view).addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight));
        ((FrameLayout.LayoutParams) getmSwipeLayout().getLayoutParams()).setMargins(0, barHeight, 0, 0);
        getListView().setOnItemClickListener(this);
        // The starting letter, "A", is highlighted before any tap.
        showLetter(letters);
    }

    private void selectLetter(String selected) {
        letter = selected;
        // The bar's only child is the LinearLayout of letters added above.
        showLetter((LinearLayout) ((HorizontalScrollView) getView().findViewById(R.id.alpha_index_bar)).getChildAt(0));
        // The list is emptied before the new request, so the old letter's members do not mix with
        // the new ones.
        getAdapter().clear();
        request(false);
    }

    private void showLetter(LinearLayout letters) {
        for (int i = 0; i < letters.getChildCount(); i++) {
            TextView item = (TextView) letters.getChildAt(i);
            // Only the letter equal to the current one gets the app's primary colour; every other
            // letter gets the fixed grey.
            item.setTextColor(item.getText().toString().equals(letter) ? AppUtils.getObvomexPrimaryColorCms(getContext()) : 0xFF888888);
        }
    }

    @Override
    protected BaseListAdapter<MainUser> createAdapter() {
        return new FriendFinderAdapter(getActivity());
    }

    @Override
    protected APIRequest.Builder getRequestBuilder() {
        String query = getArguments() == null ? null : getArguments().getString(EnhancedUserSearchFragment.EXTRA_SEARCH_QUERY);
        // A blank query becomes null, so "  " filters by letter alone.
        return RequestBuilder.getPageBuilder().setQ(StringUtils.isBlank(query) ? null : query).setIndex(letter);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected String getNoContentText() {
        // With letter "Q", the text ends in a space and "Q" in quotes.
        return getString(R.string.no_search_result) + " \"" + letter + "\"";
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.SearchUsers;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.user_search_title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainUser user = getAdapter().getItem(position);
        // When the base activity takes the tap, nothing else happens.
        if (getBaseActivity().isUserProfileAttachedToFeedTopic(user)) return;
        MainUser loggedInUser = AppSession.getInstance().getMainUser();
        // The prompt appears only when the VIP-only setting is on, a user is signed in and that
        // user is not VIP; with no signed-in user, the profile opens.
        if (AppUtils.isAccessToUserProfileToVip() && loggedInUser != null && !loggedInUser.isObvoMexVip()) {
            new DialogActivity.Builder(getActivity()).fragmentClass(AppUtils.isNewSubscriptionEnable() ? NewVipPopupFragment.class : BecomeVIPFragment.class)
                    .dimBackground(true).enableCloseButton(true).show();
        } else {
            ApplicationPager.openProfile(getActivity(), user.toBundle());
        }
    }
}
