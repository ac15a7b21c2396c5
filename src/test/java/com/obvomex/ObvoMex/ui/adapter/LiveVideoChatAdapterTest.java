/*
 * Feeds a LiveVideoChatAdapter two batches and checks how they merge. New messages of the second
 * batch go before what the list already holds. A message whose id is already listed keeps its old
 * copy, and the end-of-chat marker message is never added. Trace: [c] then [a, b, c', marker]
 * gives a, b, c, with c still reading older.
 */
package com.obvomex.ObvoMex.ui.adapter;

import static org.junit.Assert.assertEquals;

import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** How the live comments list takes the server's batches. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoChatAdapterTest {

    /**
     * Only the id and the text are set; the merge goes by id.
     */
    private static DiscussionMessage message(String id, String text) {
        DiscussionMessage message = new DiscussionMessage();
        message.setObjectId(id);
        message.setText(text);
        return message;
    }

    @Test
    public void aBatchGoesInFrontWithoutTheMessagesItHoldsOrTheEndOfChatMarker() {
        // The adapter is built for discussion group p1 with a null third argument.
        LiveVideoChatAdapter adapter = new LiveVideoChatAdapter(RuntimeEnvironment.getApplication(), new UserDiscussionGroup("p1"), null);
        adapter.addOrUpdateItems(Arrays.asList(message("c", "older")));
        adapter.addOrUpdateItems(Arrays.asList(message("a", "new"), message("b", "newer"), message("c", "older again"),
                message("d", "KMESSAGE#End$#Chat$=Key")));
        // Four incoming plus one held gives three: c is already held and d is the marker.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(adapter.getItem(0).getObjectId(), adapter.getItem(1).getObjectId(), adapter.getItem(2).getObjectId()));
        // The held copy of c stays; its newer text from the batch is not taken.
        assertEquals("older", adapter.getItem(2).getText());
    }
}
