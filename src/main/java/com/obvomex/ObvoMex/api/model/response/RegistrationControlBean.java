/*
 * Holds registration and profile settings read from JSON by Gson: which optional fields to show,
 * which are mandatory, and messages for errors, age limits, email verification and after
 * registration. Fields with no SerializedName use their own snake_case names as JSON keys under
 * Gson's default naming, and booleans default to false when a key is absent. Several accessors are
 * named differently from the field they touch, so match by field, not by method name.
 */
package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationControlBean {

    /**
     * Read from the JSON key user_auto_complete, not from a key matching the field name.
     */
    @SerializedName("user_auto_complete")
    @Expose
    private boolean showMentionSuggestion;

    /**
     * One annotation on a multi-name declaration applies to every field it declares, so all eleven
     * flags here are exposed.
     */
    @Expose
    private boolean
            show_mobile_number_on_registration,
            is_mobile_number_mandatory,
            enable_user_location,
            enable_user_birthdate,
            enable_user_gender,
            is_user_location_mandatory,
            is_user_birthdate_mandatory,
            is_user_gender_mandatory,
            enable_registration_error_msg,
            enable_user_age_restriction_msg,
            enable_email_verification;

    /**
     * Each of these five strings is null when its key is missing from the JSON.
     */
    @Expose
    private String
            user_age_restriction_msg,
            registration_error_msg,
            display_user_key,
            email_verify_reminder,
            post_registration_message;

    /**
     * Despite the user_mobile wording, this and its setter use is_mobile_number_mandatory, whose
     * JSON key is is_mobile_number_mandatory.
     */
    public boolean isIs_user_mobile_mandatory() {
        return is_mobile_number_mandatory;
    }

    public void setIs_user_mobile_mandatory(boolean is_user_mobile_mandatory) {
        this.is_mobile_number_mandatory = is_user_mobile_mandatory;
    }

    public boolean isEnable_user_location() {
        return enable_user_location;
    }

    public void setEnable_user_location(boolean enable_user_location) {
        this.enable_user_location = enable_user_location;
    }

    public boolean isEnable_user_birthdate() {
        return enable_user_birthdate;
    }

    public void setEnable_user_birthdate(boolean enable_user_birthdate) {
        this.enable_user_birthdate = enable_user_birthdate;
    }

    public boolean isEnable_user_gender() {
        return enable_user_gender;
    }

    public void setEnable_user_gender(boolean enable_user_gender) {
        this.enable_user_gender = enable_user_gender;
    }

    /**
     * Method and field share a name, which Java allows since methods and fields live in separate
     * namespaces.
     */
    public boolean is_user_location_mandatory() {
        return is_user_location_mandatory;
    }

    public void setIs_user_location_mandatory(boolean is_user_location_mandatory) {
        this.is_user_location_mandatory = is_user_location_mandatory;
    }

    /**
     * Backed by show_mobile_number_on_registration; the setter below writes the same field.
     */
    public boolean isMobileNoOnRegistration() {
        return show_mobile_number_on_registration;
    }

    public void setMobileNoOnRegistration(boolean isMobileNoOnRegistration) {
        this.show_mobile_number_on_registration = isMobileNoOnRegistration;
    }

    public boolean is_user_birthdate_mandatory() {
        return is_user_birthdate_mandatory;
    }

    public void setIs_user_birthdate_mandatory(boolean is_user_birthdate_mandatory) {
        this.is_user_birthdate_mandatory = is_user_birthdate_mandatory;
    }

    public boolean is_user_gender_mandatory() {
        return is_user_gender_mandatory;
    }

    public void setIs_user_gender_mandatory(boolean is_user_gender_mandatory) {
        this.is_user_gender_mandatory = is_user_gender_mandatory;
    }

    public String getUser_age_restriction_msg() {
        return user_age_restriction_msg;
    }

    public void setUser_age_restriction_msg(String user_age_restriction_msg) {
        this.user_age_restriction_msg = user_age_restriction_msg;
    }

    /**
     * Stored apart from registration_error_msg; this flag and that text are set independently.
     */
    public boolean isEnable_registration_error_msg() {
        return enable_registration_error_msg;
    }

    public void setEnable_registration_error_msg(boolean enable_registration_error_msg) {
        this.enable_registration_error_msg = enable_registration_error_msg;
    }

    public String getRegistration_error_msg() {
        return registration_error_msg;
    }

    public void setRegistration_error_msg(String registration_error_msg) {
        this.registration_error_msg = registration_error_msg;
    }

    public boolean isEnable_user_age_restriction_msg() {
        return enable_user_age_restriction_msg;
    }

    public void setEnable_user_age_restriction_msg(boolean enable_user_age_restriction_msg) {
        this.enable_user_age_restriction_msg = enable_user_age_restriction_msg;
    }

    public String getDisplay_user_key() {
        return display_user_key;
    }

    public void setDisplay_user_key(String display_user_key) {
        this.display_user_key = display_user_key;
    }

    /**
     * This value, enable_email_verification and post_registration_message have no setter, so
     * nothing in this class can change them after parsing.
     */
    public String getEmail_verify_reminder() {
        return email_verify_reminder;
    }

    public boolean isEnable_email_verification() {
        return enable_email_verification;
    }

    public String getPost_registration_message() {
        return post_registration_message;
    }

    /**
     * Returns the value read from the user_auto_complete key.
     */
    public boolean isShowMentionSuggestion() {
        return showMentionSuggestion;
    }

    public void setShowMentionSuggestion(boolean showMentionSuggestion) {
        this.showMentionSuggestion = showMentionSuggestion;
    }
}
