package com.obvomex.ObvoMex.api.exeption;

import java.util.Arrays;
import java.util.List;

/**
 * Thrown by a request builder's setter when a value can't be sent; holds what is wrong.
 */
public class ErrorFilling extends Exception {

    private final List<InvalidData> errors;

    public ErrorFilling(InvalidData... errors) {
        super(errors[0].getMessage());
        this.errors = Arrays.asList(errors);
    }

    public List<InvalidData> getErrors() {
        return errors;
    }
}
