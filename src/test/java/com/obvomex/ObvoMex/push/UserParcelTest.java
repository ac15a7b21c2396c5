/*
 * Passes a User through a real marshalling cycle: toBundle, write the Bundle into a Parcel,
 * rebuild it with Bundle.CREATOR, then User.formBundle. It checks that the username, the gender
 * and both feed-topic fields come through unchanged.
 */
package com.obvomex.ObvoMex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvomex.ObvoMex.dao.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user handed through a bundle keeps gender and where it leads (the feed topic). */
@RunWith(RobolectricTestRunner.class)
public class UserParcelTest {

    @Test
    public void userKeepsGenderAndFeedTopicThroughABundle() {
        User user = new User();
        user.setUsername("sam");
        user.setGender("male");
        user.setNavigateToFeedTopic(true);
        user.setNavigationFeedTopicId(7);

        android.os.Parcel parcel = android.os.Parcel.obtain();
        user.toBundle().writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to zero before
        // reading.
        parcel.setDataPosition(0);
        android.os.Bundle bundle = android.os.Bundle.CREATOR.createFromParcel(parcel);
        // The loader must be set before any value is read, so that app classes stored in the
        // bundle can be unparcelled.
        bundle.setClassLoader(User.class.getClassLoader());
        User read = User.formBundle(bundle);

        assertEquals("sam", read.getUsername());
        assertEquals("male", read.getGender());
        assertTrue(read.isNavigateToFeedTopic());
        assertEquals(7, read.getNavigationFeedTopicId());
    }
}
