/*
 * Wraps a response that failed or had no body. NetworkController.failure builds it from the status
 * code and the server's message, and that same message serves as the exception message and the
 * ApiError's message.
 */
package com.dalnobex.event.networking;

/** A request the server answered with an error; the error carries the server's message. */
public class FailureException extends Exception {
    private final ApiError error;

    public FailureException(int code, String message) {
        super(message);
        this.error = new ApiError(code, message);
    }

    public ApiError getError() {
        return error;
    }

    public static class ApiError {
        private final int code;
        private final String message;

        /**
         * Package-private, so an ApiError is only made inside this package.
         */
        ApiError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
