/*
 * Bundles a success flag, an error description and a typed payload, all fixed at construction and
 * exposed only through getters.
 */
package com.jaldatia.bazaar;

public final class BazaarResponse<T> {
    private final boolean isSuccessful;

    private final ErrorResponse errorResponse;

    private final T data;

    public final boolean isSuccessful() {
        return this.isSuccessful;
    }

    public final ErrorResponse getErrorResponse() {
        return this.errorResponse;
    }

    public final T getData() {
        return this.data;
    }

    /**
     * No check links the flag to whether errorResponse or data is set.
     */
    public BazaarResponse(boolean isSuccessful, ErrorResponse errorResponse, T data) {
        this.isSuccessful = isSuccessful;
        this.errorResponse = errorResponse;
        this.data = data;
    }

}
