/*
 * Turns server Message responses into DiscussionMessage objects as seen by the current user.
 * convert copies author details, text, votes, approval and reply linkage. It also converts nested
 * reply messages by calling itself recursively and stores them as a JSON string through
 * ConversionHelper. convertAll parses each element of a JSONArray into a Message with
 * Response.parseGson and passes it through convert.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DiscussionMessageConverter implements EntityConverter<DiscussionMessage, Message> {
    @Override
    public DiscussionMessage convert(Message message, GuestUser currentUser) {
        DiscussionMessage discussionMessage = new DiscussionMessage();
        discussionMessage.setCreatedDate(message.getCreateDate());
        GuestUser guestUser = message.getCreatedBy();

        if (guestUser != null) {
            if (guestUser.getId() != null) {
                // Read and owned are both set from the same test. An author id equal to
                // currentUser's id sets both to true, and any other id sets both to false; a null
                // author id leaves both at DiscussionMessage's defaults.
                discussionMessage.setHasRead(guestUser.getId().equals(currentUser.getId()));
                discussionMessage.setIsOwned(guestUser.getId().equals(currentUser.getId()));
                discussionMessage.setCreatedById(guestUser.getId());
            }
            // Null name and gender fields are skipped so they keep their defaults, whereas the
            // verification label and icon are copied even when null.
            if (guestUser.getUsername() != null) {
                discussionMessage.setCreatedByUsername(guestUser.getUsername());
            }
            if (guestUser.getFirstName() != null) {
                discussionMessage.setFirstName(guestUser.getFirstName());
            }
            if (guestUser.getLastName() != null) {
                discussionMessage.setLastName(guestUser.getLastName());
            }
            if (guestUser.getGender() != null) {
                discussionMessage.setGender(guestUser.getGender());
            }
            discussionMessage.setNavigateToFeedTopic(guestUser.isNavigateToFeedTopic());
            discussionMessage.setNavigationFeedTopicId(guestUser.getNavigationFeedTopicId());
            discussionMessage.setVerified_user_label(guestUser.getVerified_user_label());
            discussionMessage.setVerified_user_icon(guestUser.getVerified_user_icon());
        }
        discussionMessage.setObjectId(message.getId());
        discussionMessage.setText(message.getText());
        discussionMessage.setActualText(message.getActualText());
        discussionMessage.setPhotoUrl(message.getPhotoUrl());
        discussionMessage.setLikesCount(message.getLikes());
        discussionMessage.setLiked(message.isLiked_by_current_user());

        // A blank group id is not copied, leaving the default in place.
        if (!StringUtils.isBlank(message.getGroupId())) {
            discussionMessage.setGroupId(message.getGroupId());
        }
        discussionMessage.setCached_votes_score(message.getCached_votes_score());

        // Verification flags of the author
        if (message.getCreatedBy() != null && message.getCreatedBy().getVerified() != null) {
            discussionMessage.setIsVerified(message.getCreatedBy().getVerified());
        }
        if (message.getCreatedBy() != null && message.getCreatedBy().getIsValidated() != null) {
            discussionMessage.setIs_validated(message.getCreatedBy().getIsValidated());
        }

        if (message.getCreatedBy() != null) {
            discussionMessage.setTagged(message.getCreatedBy().isTaggedUser());
        }

        if (message.getCreatedBy() != null) {
            discussionMessage.setUserImage(message.getCreatedBy().getImgUrl());
            discussionMessage.setUserImageThumb(message.getCreatedBy().getThumbImgUrl());
        }

        discussionMessage.setDisLikesCount(message.getDislikes());
        discussionMessage.setDiliked(message.isDisliked_by_current_user());
        discussionMessage.setApproved(message.isApproved());
        discussionMessage.setTotal_reply_messages(message.getTotal_reply_messages());

        List<Message> replyMessages = message.getReply_messages();

        // Reply flag and root id are set only for replies, so a top-level message keeps the
        // defaults.
        if (message.isReply()) {
            discussionMessage.setReply(message.isReply());
            discussionMessage.setRootMessageId(message.getRootMessageId());
        }

        // Each reply is converted with the same currentUser, so replies of replies are handled
        // too, and the list is stored as one JSON string; a null or empty list leaves replies_list
        // unset.
        if (replyMessages != null && replyMessages.size() > 0) {
            List<DiscussionMessage> replies = new ArrayList<>();
            for (Message replyMessage :
                    replyMessages) {
                replies.add(this.convert(replyMessage, currentUser));
            }
            discussionMessage.setReplies_list(ConversionHelper.objectToJson(replies));
        }

        discussionMessage.setLastUpdateTime(message.getLastUpdateTime());

        return discussionMessage;
    }

    /** The messages of a discussion as the server lists them (its "messages"), each as currentUser sees it. */
    public List<DiscussionMessage> convertAll(JSONArray messages, GuestUser currentUser) {
        List<DiscussionMessage> discussionMessages = new ArrayList<>();
        // A null array gives an empty list because the null check sits in the loop condition;
        // optJSONObject yields null for entries that are not objects.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            discussionMessages.add(convert(Response.parseGson(messages.optJSONObject(i), null, Message.class), currentUser));
        }
        return discussionMessages;
    }
}
