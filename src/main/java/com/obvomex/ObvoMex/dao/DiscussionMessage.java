/*
 * Keeps one discussion message as flat deserialized fields, including its author's details.
 * getCreatedByUser builds a new User from those fields on every call, and the name and
 * verification helpers delegate to that User. Replies arrive as a JSON string and are parsed
 * lazily into a cached list, which setReplies_list clears. The transient fields (view-more flag,
 * bitmap, parsed replies, view-more state) are screen state that Gson neither reads nor writes.
 */
package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.enums.CommentViewMoreState;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A message of a discussion as the app shows it: its author's details, text, photo, votes and replies
 * (kept as the JSON of a list of DiscussionMessage).
 */
public class DiscussionMessage {

    /**
     * Matches a youtube.com/watch?v= or youtu.be/ link and captures the 11-character id of
     * letters, digits, underscores or hyphens as group 1; find is unanchored, so "see
     * youtu.be/abcdefghijk now" yields "abcdefghijk", while an id shorter than 11 characters does
     * not match.
     */
    private static final Pattern YOUTUBE_LINK = Pattern.compile("(?:youtube\\.com/watch\\?v=|youtu\\.be/)([\\w-]{11})");

    private String objectId;
    private String groupId;
    private String createdDate;
    private String lastUpdateTime;
    private boolean hasRead;
    private boolean isOwned;
    private String createdById;
    private String createdByUsername;
    private String firstName;
    private String lastName;
    private String gender;
    private boolean navigateToFeedTopic;
    private int navigationFeedTopicId;
    private String verified_user_label;
    private String verified_user_icon;
    private String isVerified;
    private String is_validated;
    private boolean tagged;
    private String userImage;
    private String userImageThumb;
    private String text;
    private String actualText;
    private String photoUrl;
    private int likesCount;
    private boolean liked;
    private int disLikesCount;
    private boolean diliked;
    private int cached_votes_score;
    private boolean approved;
    private boolean reply;
    private String rootMessageId;
    private int total_reply_messages;
    /**
     * JSON text of the replies; getReplyMessageList turns it into DiscussionMessage objects.
     */
    private String replies_list;
    /**
     * Created on first use by getIsViewMoreExpanded, since being transient it is never filled from
     * JSON.
     */
    private transient java.util.concurrent.atomic.AtomicBoolean isViewMoreExpanded;
    /**
     * An in-memory image; hasPhoto counts it the same as a non-blank photoUrl.
     */
    private transient Bitmap bitmap;
    /**
     * Cache of the parsed replies; null means not parsed yet.
     */
    private transient List<DiscussionMessage> replyMessageList;
    /**
     * Starts as NONE for objects made through the constructor.
     */
    private transient CommentViewMoreState commentViewMoreState = CommentViewMoreState.NONE;

    /** The author, from the details the message carries. */
    public User getCreatedByUser() {
        // A fresh User on each call, so changes made to the returned object are not written back
        // into this message.
        User user = new User();
        // The author id fills both the object id and the user id of the User.
        user.setObjectId(createdById);
        user.setUserId(createdById);
        user.setUsername(createdByUsername);
        user.setFirst_name(firstName);
        user.setLast_name(lastName);
        user.setGender(gender);
        user.setNavigateToFeedTopic(navigateToFeedTopic);
        user.setNavigationFeedTopicId(navigationFeedTopicId);
        user.setVerified_user_label(verified_user_label);
        user.setVerified_user_icon(verified_user_icon);
        user.setIsVerified(isVerified);
        user.setIs_validated(is_validated);
        user.setTagged(tagged);
        user.setUserImage(userImage);
        user.setUserImageThumb(userImageThumb);
        return user;
    }

    /**
     * Builds a temporary User on each call and asks it for the name.
     */
    public String getDisplayName() {
        return getCreatedByUser().getDisplayName();
    }

    public boolean isUserVerified() {
        return getCreatedByUser().isVarifieduser();
    }

    public boolean isValidatedUser() {
        return getCreatedByUser().isValidatedUser();
    }

    public String getVerified_user_label(Context context) {
        return getCreatedByUser().getVerified_user_label(context);
    }

    public boolean hasPhoto() {
        // True when either source exists, e.g. a blank URL together with a non-null bitmap still
        // counts as a photo.
        return !StringUtils.isBlank(photoUrl) || bitmap != null;
    }

    public String getPhotoThumbUrl() {
        return photoUrl;
    }

    /** The picture of the first YouTube video the text links to, or null. */
    public String getYoutubePreview() {
        // Null text is matched as an empty string, so find fails and the method returns null.
        Matcher matcher = YOUTUBE_LINK.matcher(text == null ? "" : text);
        return matcher.find() ? "https://img.youtube.com/vi/" + matcher.group(1) + "/0.jpg" : null;
    }

    /** The replies, read once from their JSON; the same objects on every call. */
    public List<DiscussionMessage> getReplyMessageList() {
        // Parses only on the first call; later calls return the same list, so edits to it persist
        // until setReplies_list clears the cache.
        if (replyMessageList == null) {
            // A blank string gives an empty mutable list; otherwise the TypeToken passes the full
            // generic type, because List<DiscussionMessage> alone loses its element type to
            // erasure.
            replyMessageList = StringUtils.isBlank(replies_list) ? new ArrayList<DiscussionMessage>()
                    : new Gson().<List<DiscussionMessage>>fromJson(replies_list, new TypeToken<List<DiscussionMessage>>() {}.getType());
        }
        return replyMessageList;
    }

    public void setReplies_list(String replies_list) {
        this.replies_list = replies_list;
        // Dropping the cache makes the next getReplyMessageList parse the new JSON instead of
        // returning the old replies.
        this.replyMessageList = null;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setIsOwned(boolean isOwned) {
        this.isOwned = isOwned;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public void setCreatedByUsername(String createdByUsername) {
        this.createdByUsername = createdByUsername;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNavigateToFeedTopic(boolean navigateToFeedTopic) {
        this.navigateToFeedTopic = navigateToFeedTopic;
    }

    public void setNavigationFeedTopicId(int navigationFeedTopicId) {
        this.navigationFeedTopicId = navigationFeedTopicId;
    }

    public void setVerified_user_label(String verified_user_label) {
        this.verified_user_label = verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public void setVerified_user_icon(String verified_user_icon) {
        this.verified_user_icon = verified_user_icon;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setIs_validated(String is_validated) {
        this.is_validated = is_validated;
    }

    public boolean getTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserImageThumb(String userImageThumb) {
        this.userImageThumb = userImageThumb;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setActualText(String actualText) {
        this.actualText = actualText;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getDisLikesCount() {
        return disLikesCount;
    }

    public void setDisLikesCount(int disLikesCount) {
        this.disLikesCount = disLikesCount;
    }

    public boolean isDiliked() {
        return diliked;
    }

    public void setDiliked(boolean diliked) {
        this.diliked = diliked;
    }

    public int getCached_votes_score() {
        return cached_votes_score;
    }

    public void setCached_votes_score(int cached_votes_score) {
        this.cached_votes_score = cached_votes_score;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public void setRootMessageId(String rootMessageId) {
        this.rootMessageId = rootMessageId;
    }

    public int getTotal_reply_messages() {
        return total_reply_messages;
    }

    public void setTotal_reply_messages(int total_reply_messages) {
        this.total_reply_messages = total_reply_messages;
    }

    /** Whether its text is shown whole; the "View more" link sets it. */
    public java.util.concurrent.atomic.AtomicBoolean getIsViewMoreExpanded() {
        // Created lazily because the field is transient and so never set by deserialization; every
        // caller gets the same AtomicBoolean and sees each other's changes.
        if (isViewMoreExpanded == null) isViewMoreExpanded = new java.util.concurrent.atomic.AtomicBoolean(false);
        return isViewMoreExpanded;
    }

    public CommentViewMoreState getCommentViewMoreState() {
        return commentViewMoreState;
    }

    public void setCommentViewMoreState(CommentViewMoreState commentViewMoreState) {
        this.commentViewMoreState = commentViewMoreState;
    }
}
