/*
 * Connects the home screen's entries to their activities and places the featured cards beneath
 * them. All of this runs inside the callback handed to withSession. Plain entries just start their
 * activity. Portfolio entries first record in PrefManager that the user's own portfolio is being
 * viewed. The card fragment is added only when its container is empty, and the client's
 * isMosaicHomeScreen flag picks the mosaic or the list.
 */
package com.obvomex.ObvoMex.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ecourse.ui.activity.CoursesHomeActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.MyPortfolioActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PortfolioExplorerActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.PortfolioLeaderboardActivity;
import com.obvomex.ObvoMex.portfoliomgnt.ui.activity.StarredPortfolioActivity;
import com.obvomex.ObvoMex.portfoliomgnt.utils.PrefManager;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.EnhancedUserSearchActivity;
import com.obvomex.ObvoMex.ui.activity.FeedActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.HelpAndFaqActivity;
import com.obvomex.ObvoMex.ui.activity.SettingsActivity;
import com.obvomex.ObvoMex.ui.fragment.FeaturedFeedFragment;

/**
 * The app's hub: each entry opens one of its screens, once the session has its user; below them the
 * featured cards, as a mosaic or a list as the client settings say.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        withSession(() -> {
            entry(R.id.home_settings, SettingsActivity.class);
            entry(R.id.home_help, HelpAndFaqActivity.class);
            entry(R.id.home_feed, FeedActivity.class);
            entry(R.id.home_courses, CoursesHomeActivity.class);
            entry(R.id.home_people, EnhancedUserSearchActivity.class);
            entry(R.id.home_forum, ForumActivity.class);
            portfolioEntry(R.id.home_portfolio, MyPortfolioActivity.class);
            portfolioEntry(R.id.home_portfolio_explorer, PortfolioExplorerActivity.class);
            portfolioEntry(R.id.home_portfolio_leaderboard, PortfolioLeaderboardActivity.class);
            portfolioEntry(R.id.home_portfolio_starred, StarredPortfolioActivity.class);
            // A recreated activity already has the fragment the manager restored; adding another
            // would replace it.
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainerLayout) == null) {
                ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
                // Without a client, or when the flag is off, the list version is used.
                Class<? extends FeaturedFeedFragment> cards = client != null && client.isMosaicHomeScreen() ? MosaicHomeFragment.class : HomeFragment.class;
                getSegueBuilderTo(cards).segueTo();
            }
        });
    }

    private void entry(int id, Class<?> screen) {
        // A new Intent is built on every tap, and no extras are passed.
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    /**
     * The portfolio screens read whose portfolio it is from their PrefManager: here, the user's own, set on each
     * tap, as other screens (the leaderboard's) change them.
     */
    private void portfolioEntry(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> {
            // All four values are written before startActivity, so the portfolio screen reads the
            // user's own settings even when another screen changed them earlier.
            PrefManager.INSTANCE.setFromMyPortfolio(this, true);
            PrefManager.INSTANCE.setLeaderBoardShow(this, true);
            // The session must have a main user at tap time, since its id is read here.
            PrefManager.INSTANCE.setUserId(AppSession.getInstance().getMainUser().getId());
            // The literal "My" is stored as the user name.
            PrefManager.INSTANCE.setUserName("My");
            startActivity(new Intent(this, screen));
        });
    }
}
