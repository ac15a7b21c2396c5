/*
 * Throws ErrorFilling, with the email error code and the "email" field, unless the trimmed email
 * matches Android's email pattern.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.util.Patterns;

import com.obvomex.ObvoMex.api.exeption.ErrorFilling;
import com.obvomex.ObvoMex.api.exeption.InvalidData;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;

/**
 * Checks of what a user types.
 */
public class Validator {

    public static void validateEmail(Context context, String email) throws ErrorFilling {
        // Null fails too; the trim applies only to the check.
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            throw new ErrorFilling(new InvalidData(RequestBuilder.UserBuilder.ERROR_EMAIL, "email"));
        }
    }
}
