package com.obvomex.ObvoMex.api.model.response;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.exeption.RestError;
import com.obvomex.ObvoMex.api.model.response.obvomex.LikeFrequency;
import com.obvomex.ObvoMex.dao.Uploads;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A forum post (the server calls it a group): its text, author, photos and video, likes and comments.
 */
public class Group extends Response {

    public static final APIParsingModule<Group> PARSER = new APIParsingModule<Group>() {
        @Override
        public final Group parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            return parseGson(jsonObject, error, Group.class);
        }
    };

    /** A page of posts under "groups", with the next page's number under "next_page" (0 after the last). */
    public static final APIParsingModule<ResponseList<Group>> PARSER_OF_ARRAY = new APIParsingModule<ResponseList<Group>>() {
        @Override
        public final ResponseList<Group> parse(RequestType requestType, JSONObject jsonObject, RestError error) {
            ResponseList<Group> list = new ResponseList<>();
            list.setRestError(error);
            if (error == null && jsonObject != null) {
                JSONArray groups = jsonObject.optJSONArray("groups");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    list.add(PARSER.parse(requestType, groups.optJSONObject(i), null));
                }
                list.setNextPage(jsonObject.optInt("next_page"));
            }
            return list;
        }
    };

    @SerializedName(value = "_id", alternate = "id")
    private String id;
    private String name;
    private String actual_name;
    private MainUser created_by;
    private List<Uploads> uploads;
    private boolean has_photo;
    private boolean has_video;
    private ArrayList<GroupItem> forum_groups;
    private int likes_count;
    private int messages_count;
    private boolean has_liked;
    private boolean is_favorite;
    private int pinned;
    private boolean trending;
    private boolean promotion;
    private String created_at;
    private String last_update_time;
    private ArrayList<User> liked_by_users;
    private LikeFrequency like_frequency;
    private String img_full_url;
    private String img_thumb_url;
    private String video_full_url;
    private int image_height;
    private int image_width;

    private transient String languageCode;
    private int selectedImagePosition;
    private transient AtomicBoolean isViewMoreExpanded;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActual_name() {
        return actual_name;
    }

    public MainUser getCreatedBy() {
        return created_by;
    }

    /** The author: a member the app knows as a MainUser (the signed-in user, on the profile's list). */
    public void setCreated_by(GuestUser created_by) {
        this.created_by = (MainUser) created_by;
    }

    /** Never null: a post without photos has an empty list. */
    public List<Uploads> getUploads() {
        if (uploads == null) uploads = new ArrayList<>();
        return uploads;
    }

    public void setUploads(List<Uploads> uploads) {
        this.uploads = uploads;
    }

    public boolean hasPhoto() {
        return has_photo;
    }

    public void setHas_photo(boolean has_photo) {
        this.has_photo = has_photo;
    }

    public boolean hasVideo() {
        return has_video;
    }

    public void setHas_video(boolean has_video) {
        this.has_video = has_video;
    }

    public ArrayList<GroupItem> getForum_groups() {
        return forum_groups;
    }

    public int getLikes() {
        return likes_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /** Counts the user's like: one more, and liked. */
    public void increaseLikeCount() {
        likes_count++;
        has_liked = true;
    }

    public int getMessagesCount() {
        return messages_count;
    }

    public void setMessages_count(int messages_count) {
        this.messages_count = messages_count;
    }

    public void setTotalComments(int totalComments) {
        this.messages_count = totalComments;
    }

    public boolean isLikedBy() {
        return has_liked;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public int isPinned() {
        return pinned;
    }

    public boolean isTrending() {
        return trending;
    }

    public boolean isPromotion() {
        return promotion;
    }

    public Date getCreateDate() {
        return ConversionHelper.parseObvomexDate(created_at);
    }

    /** When the post was last edited; null when it never was. */
    public String getLastUpdateTime() {
        return last_update_time;
    }

    public ArrayList<User> getLikedByUsers() {
        return liked_by_users;
    }

    public LikeFrequency getLikeFrequency() {
        return like_frequency;
    }

    public String getImgFullUrl() {
        return img_full_url;
    }

    public String getImgThumbUrl() {
        return img_thumb_url;
    }

    public String getVideoFullUrl() {
        return video_full_url;
    }

    public int getImage_height() {
        return image_height;
    }

    public int getImage_width() {
        return image_width;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getSelectedImagePosition() {
        return selectedImagePosition;
    }

    public void setSelectedImagePosition(int selectedImagePosition) {
        this.selectedImagePosition = selectedImagePosition;
    }

    /** Whether the reader expanded the post's long text; kept while the post is on screen. */
    public AtomicBoolean getIsViewMoreExpanded() {
        if (isViewMoreExpanded == null) isViewMoreExpanded = new AtomicBoolean(false);
        return isViewMoreExpanded;
    }

    /** The text less a link at its end, which the card shows as a preview instead. */
    public String getNameWithLastLinkRemoved() {
        if (name == null) return null;
        return name.replaceFirst("\\s*https?://\\S+\\s*$", "");
    }

    /** Translation is not offered (AppUtils.isTranslatorForLanguage), so a post is never being translated. */
    public boolean isTranslationModelDownloading() {
        return false;
    }

    public boolean isTranslated() {
        return false;
    }

    /** The server sends no link previews with a post: the card fetches them. */
    public boolean hasLinkPreviewData() {
        return false;
    }

    public LinkPreviewData getLinkPreviewData() {
        return null;
    }

    public Bundle toBundle() {
        return ConversionHelper.bundleFromObject(this);
    }

    /** The kind of post for analytics: "Video post", "Photo post" or "Text post". */
    public String getTypeGA(Boolean hasPhoto, Boolean hasVideo) {
        if (hasVideo != null && hasVideo) return "Video post";
        return hasPhoto != null && hasPhoto ? "Photo post" : "Text post";
    }
}
