package com.obvomex.ObvoMex.api.model.response;


/**
 * A member of the community as others see them.
 */
public class GuestUser extends Response {

    String id;
    String username;
    String email;
    String first_name;
    String last_name;
    String gender;
    String img_url;
    String thumb_img_url;
    String verified;
    String is_validated;
    String verified_user_label;
    String verified_user_icon;
    boolean tagged_user;
    Badge badge;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getGender() {
        return gender;
    }

    public String get_id() {
        return id;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getThumbImgUrl() {
        return thumb_img_url;
    }

    /** "true" or "1" when the community verified the user. */
    public String getVerified() {
        return verified;
    }

    public String getIsValidated() {
        return is_validated;
    }

    public String getVerified_user_label() {
        return verified_user_label;
    }

    public String getVerified_user_icon() {
        return verified_user_icon;
    }

    public boolean isTaggedUser() {
        return tagged_user;
    }

    public Badge getBadge() {
        return badge;
    }

    /** The supporter badge the user bought. */
    public static class Badge {
        String id;
        String category;
        String sku;
        String status;
        String type;

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getSku() {
            return sku;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }
}
