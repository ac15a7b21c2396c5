/*
 * Opens a people search screen whose fragment depends on the client's selected community members
 * filter. The toolbar is colored from the saved theme's header color when one exists, and
 * otherwise from the default theme color. On first creation, the intent's search query is passed
 * on under the fragment's EXTRA_SEARCH_QUERY key.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.ui.fragment.people.AlphaIndexCommunitySearch;
import com.obvomex.ObvoMex.ui.fragment.people.EnhancedUserSearchFragment;
import com.obvomex.ObvoMex.ui.fragment.people.LocationWiseUsersFragment;
import com.obvomex.ObvoMex.utils.ActionBarUtils;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;

public class EnhancedUserSearchActivity extends BaseActivity {

    public static final String EXTRA_SEARCH_QUERY = "UserSearchActivity_search_query";
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        toolbar = AppUtils.addToolBar(this) ;
        FeaturedFeeds featuresFeeds = SharedPref.getInstance(this).getMainThemeInfoObject();
        // A missing theme object or a blank header color falls back to the app's themed action bar
        // color.
        if (featuresFeeds != null && ! StringUtils.isBlank(featuresFeeds.getHeader_theme_color())) {
            ActionBarUtils.setColor(EnhancedUserSearchActivity.this, featuresFeeds.getHeader_theme_color());
        } else {
            ActionBarUtils.makeActionBarThemeColored(this);
        }

        // Fragments are added only on first creation; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                // A switch on a String throws NullPointerException if the option is null. Any
                // value other than the three cases shows no fragment.
                switch (AppSession.getInstance().getObvoMexClient().getCommMembersFilterSelectedOption()) {
                    case "alphabetical":
                        String search_query = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
                        Bundle bundle=new Bundle();
                        bundle.putString(EnhancedUserSearchFragment.EXTRA_SEARCH_QUERY,search_query);
                        getSegueBuilderTo(AlphaIndexCommunitySearch.class).withArgs(bundle).segueTo();
                         break;

                    case "suggested":
                         String str_query = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
                        Bundle args=new Bundle();
                        args.putString(EnhancedUserSearchFragment.EXTRA_SEARCH_QUERY,str_query);
                        getSegueBuilderTo(EnhancedUserSearchFragment.class).withArgs(args).segueTo();
                        break;

                    case "location":
                        // With near-me users turned off, the "location" filter falls back to the
                        // same suggested-search fragment as the "suggested" case.
                        if(AppSession.getInstance().getObvoMexClient().isEnableNearMeUsers()) {

                            String location_query = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
                            Bundle args1=new Bundle();
                            args1.putString(EnhancedUserSearchFragment.EXTRA_SEARCH_QUERY,location_query);
                            getSegueBuilderTo(LocationWiseUsersFragment.class).withArgs(args1).segueTo();
                        }else{
                            String access_token = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
                            Bundle bundle1=new Bundle();
                            bundle1.putString(EnhancedUserSearchFragment.EXTRA_SEARCH_QUERY,access_token);
                            getSegueBuilderTo(EnhancedUserSearchFragment.class).withArgs(bundle1).segueTo();

                        }


                        break;
                }
            }
        }
    }


}
