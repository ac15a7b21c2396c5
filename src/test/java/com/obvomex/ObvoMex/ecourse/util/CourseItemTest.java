/*
 * Feeds CourseItem.getUnlockTypeForECourse courses that Gson parses from short JSON. Each returned
 * code is checked against the MainUser that AppSession holds. The setup installs an empty client
 * and an empty user, and signIn swaps the user during a test, so each assertion reads the session
 * as of the last signIn.
 */
package com.obvomex.ObvoMex.ecourse.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ecourse.model.Available_Courses;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock rules of a course for the signed-in user: 0 opens it, any other code names the prompt that unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class CourseItemTest {

    @Before
    public void session() throws Exception {
        // AppSession is reached through getInstance, so both values are reset before each test to
        // keep one test's user from reaching the next.
        AppSession.getInstance().setObvoMexClient(Response.parseGson(new JSONObject("{}"), null, ObvoMexClient.class));
        signIn("{}");
    }

    private static void signIn(String user) throws Exception {
        AppSession.getInstance().setMainUser(Response.parseGson(new JSONObject(user), null, MainUser.class));
    }

    private static int lock(String course) {
        // Gson's fromJson reads leniently, which lets the cases use unquoted keys and single
        // quotes.
        return new CourseItem().getUnlockTypeForECourse(new Gson().fromJson(course, Available_Courses.Result.Course.class));
    }

    @Test
    public void freeAndOpenCoursesAreUnlocked() throws Exception {
        // With no access block, or no access levels, the code is 0.
        assertEquals(0, lock("{id: 1, feed_id: 11}"));
        assertEquals(0, lock("{id: 1, feed_id: 11, access: {access_levels: []}}"));
        signIn("{level: 'gold'}");
        // A user whose level is listed gets 0 even though the course is also VIP.
        assertEquals(0, lock("{id: 1, feed_id: 11, access: {access_levels: ['gold'], vip_access: true}}"));
    }

    @Test
    public void coinsUnlockOnlyWhatWasBought() throws Exception {
        assertEquals(1, lock("{id: 1, feed_id: 11, access: {coin_access: true}}"));
        // Coin access alone gives 1, and coin and VIP together give 4.
        assertEquals(4, lock("{id: 1, feed_id: 11, access: {coin_access: true, vip_access: true}}"));
        // Unlocked contents are matched against the feed_id given as a string, not against the
        // course id.
        signIn("{unlocked_contents: ['11']}");
        assertEquals(0, lock("{id: 1, feed_id: 11, access: {coin_access: true}}"));
    }

    @Test
    public void vipCoursesAskForTheSubscriptionOrItsProduct() throws Exception {
        assertEquals(2, lock("{id: 1, feed_id: 11, access: {vip_access: true}}"));
        // VIP with levels the user lacks gives 8; a VIP course with an Android product gives 7
        // when it is sold on Android, and 10 when it is not.
        assertEquals(8, lock("{id: 1, feed_id: 11, access: {vip_access: true, access_levels: ['gold', 'platinum']}}"));
        assertEquals(7, lock("{id: 1, feed_id: 11, access: {vip_access: true},"
                + " digital_purchase_data: {android_product_id: 'course.one', available_in_android: true}}"));
        assertEquals(10, lock("{id: 1, feed_id: 11, access: {vip_access: true},"
                + " digital_purchase_data: {android_product_id: 'course.one', available_in_android: false}}"));
        signIn("{vip: true}");
        assertEquals(0, lock("{id: 1, feed_id: 11, access: {vip_access: true}}"));
        signIn("{vip: true, in_trial: true}");
        // A VIP user in trial is locked again, with 2, when the course is locked for trial users.
        assertEquals(2, lock("{id: 1, feed_id: 11, access: {vip_access: true, locked_for_trial_user: true}}"));
    }

    @Test
    public void productsAreBoughtInTheStoreTheyAreSoldIn() throws Exception {
        assertEquals(6, lock("{id: 1, feed_id: 11, digital_purchase_data: {android_product_id: 'course.one', available_in_android: true}}"));
        // An Android product alone gives 6, and a product sold only on the web gives 11.
        assertEquals(11, lock("{id: 1, feed_id: 11, digital_purchase_data: {web_product_id: 'course.web', available_in_web: true}}"));
        signIn("{unlocked_contents: ['course.one']}");
        // Owning the product id in unlocked contents opens the course.
        assertEquals(0, lock("{id: 1, feed_id: 11, digital_purchase_data: {android_product_id: 'course.one', available_in_android: true}}"));
    }

    @Test
    public void levelsAndGuestsAreSentToTheCoinCard() throws Exception {
        signIn("{level: 'bronze'}");
        // A level mismatch gives 3, and a guest gets 3 even when their level could be listed.
        assertEquals(3, lock("{id: 1, feed_id: 11, access: {access_levels: ['gold']}}"));
        signIn("{guest: true}");
        assertEquals(3, lock("{id: 1, feed_id: 11, access: {access_levels: ['bronze']}}"));
    }
}
