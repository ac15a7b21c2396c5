package com.obvomex.ObvoMex.api.exeption;

/**
 * One field of a form that can't be sent: its error id and what is wrong.
 */
public class InvalidData {

    private final int errorId;
    private final String message;

    public InvalidData(int errorId, String message) {
        this.errorId = errorId;
        this.message = message;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }
}
