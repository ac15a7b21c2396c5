/*
 * Round-trips a User through StorageUtils on the test application context: it stores the object
 * under the tag user, reads it back as a User with the same username and gender, then removes the
 * tag.
 */
package com.obvomex.ObvoMex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JSON object cache: an object stored under a tag reads back equal until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class StorageCacheTest {

    @Test
    public void storedObjectReadsBackUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUsername("jane");
        user.setGender("female");
        StorageUtils.storeObject(context, "user", user);

        User read = StorageUtils.getObject(context, "user", User.class);
        assertEquals("jane", read.getUsername());
        assertEquals("female", read.getGender());

        StorageUtils.removeObject(context, "user");
        // After removal the same tag gives null, not an empty User.
        assertNull(StorageUtils.getObject(context, "user", User.class));
    }
}
