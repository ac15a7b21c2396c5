package com.obvomex.ObvoMex.api.model.response;

import com.google.gson.annotations.Expose;

/**
 * A member of the community as others see them.
 */
public class GuestUser extends Response {

    @Expose
    String id;
    @Expose
    String username;
    @Expose
    String email;
    @Expose
    String first_name;
    @Expose
    String last_name;
    @Expose
    String gender;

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
}
