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
