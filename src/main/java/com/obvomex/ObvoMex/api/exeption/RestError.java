package com.obvomex.ObvoMex.api.exeption;

/**
 * A call that failed: the server's message and the HTTP status (0 when no answer came).
 */
public class RestError {

    private final int httpStatusCode;
    private final String errorMsg;

    public RestError(int httpStatusCode, String errorMsg) {
        this.httpStatusCode = httpStatusCode;
        this.errorMsg = errorMsg;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
