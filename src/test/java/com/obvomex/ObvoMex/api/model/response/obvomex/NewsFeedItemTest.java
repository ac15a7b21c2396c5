/*
 * Checks NewsFeedItem's unlock code for different pairs of card JSON and signed-in user. Every
 * test starts with a client and a user parsed from empty JSON. signIn swaps in another user parsed
 * from JSON, and lock parses one card through the feed's parser and returns its code. Each
 * assertion therefore reads the session as it stands at that point in the test.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock rules of a feed card for the signed-in user: 0 opens it, any other code names the prompt that unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedItemTest {

    @Before
    public void session() throws Exception {
        // The session's client comes from empty JSON, so no client setting shapes the codes below.
        AppSession.getInstance().setObvoMexClient(Response.parseGson(new JSONObject("{}"), null, ObvoMexClient.class));
        signIn("{}");
    }

    private static void signIn(String user) throws Exception {
        AppSession.getInstance().setMainUser(Response.parseGson(new JSONObject(user), null, MainUser.class));
    }

    private static int lock(String card) throws Exception {
        return NewsFeedItem.PARSER.parse(RequestType.GetObvoMexNewsFeeds, new JSONObject(card), null).getUnlockType();
    }

    @Test
    public void openCardsLevelsAndRewards() throws Exception {
        assertEquals(0, lock("{_id: 'c1', type: 'photo', content: {}}"));
        // Here the card's type alone decides: a reward with no access block is locked with 1,
        // while a photo is open.
        assertEquals(1, lock("{_id: 'c1', type: 'reward', content: {}}"));
        signIn("{level: 'gold'}");
        // A gold user opens a card that lists gold even though it is also marked VIP; a
        // platinum-only card gives 3, and so does a bronze card for a guest.
        assertEquals(0, lock("{_id: 'c1', type: 'article', access: {access_levels: ['gold'], vip_access: true}}"));
        assertEquals(3, lock("{_id: 'c1', type: 'article', access: {access_levels: ['platinum']}}"));
        signIn("{guest: true}");
        assertEquals(3, lock("{_id: 'c1', type: 'article', access: {access_levels: ['bronze']}}"));
    }

    @Test
    public void coinCardsOpenOnceUnlocked() throws Exception {
        assertEquals(1, lock("{_id: 'c1', type: 'article', access: {coin_access: true}}"));
        assertEquals(4, lock("{_id: 'c1', type: 'article', access: {coin_access: true, vip_access: true}}"));
        // Unlocking is keyed by the card's _id, so c1 opens below while c2 still gets its own
        // code.
        AppSession.getInstance().getMainUser().addUnlockedContent("c1");
        assertEquals(0, lock("{_id: 'c1', type: 'article', access: {coin_access: true}}"));
        assertEquals(0, lock("{_id: 'c1', type: 'article', access: {coin_access: true, vip_access: true}}"));
        // a card sold in the store is not for coins
        assertEquals(6, lock("{_id: 'c2', type: 'article', access: {coin_access: true},"
                + " digital_purchase_data: {android_product_id: 'card.two', available_in_android: true}}"));
    }

    @Test
    public void vipCardsByVipStateTrialAndLevels() throws Exception {
        assertEquals(2, lock("{_id: 'c1', type: 'article', access: {vip_access: true}}"));
        // The same VIP card gives 8 once it lists levels and 7 once it has an Android product; a
        // card whose only product is sold on the web gives 11 without any access block.
        assertEquals(8, lock("{_id: 'c1', type: 'article', access: {vip_access: true, access_levels: ['gold', 'platinum']}}"));
        assertEquals(7, lock("{_id: 'c1', type: 'article', access: {vip_access: true},"
                + " digital_purchase_data: {android_product_id: 'card.one', available_in_android: true}}"));
        assertEquals(11, lock("{_id: 'c1', type: 'article', digital_purchase_data: {web_product_id: 'card.web', available_in_web: true}}"));
        signIn("{vip: true}");
        assertEquals(0, lock("{_id: 'c1', type: 'article', access: {vip_access: true}}"));
        // Being VIP opens a VIP card, but not for a user in trial when the card is locked for
        // trial users, and not when the user's VIP level ids miss the card's.
        signIn("{vip: true, in_trial: true}");
        assertEquals(2, lock("{_id: 'c1', type: 'article', access: {vip_access: true, locked_for_trial_user: true}}"));
        signIn("{vip: true, vip_levels: [{id: 1}]}");
        assertEquals(2, lock("{_id: 'c1', type: 'article', access: {vip_access: true, vip_levels: [{id: 2}]}}"));
    }

    @Test
    public void aReplyWithoutCardsIsAnEmptyList() throws Exception {
        // An object with no card array parses to an empty list rather than failing.
        assertTrue(NewsFeedItem.PARSER_OF_ARRAY.parse(RequestType.GetObvoMexNewsFeeds, new JSONObject("{}"), null).isEmpty());
    }
}
