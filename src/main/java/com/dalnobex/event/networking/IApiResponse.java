package com.dalnobex.event.networking;

/** Result of a network call, delivered on the main thread. */
public interface IApiResponse<T> {
    void onSuccess(T response);

    default void onError(Throwable throwable) {
        onFailure(throwable);
    }

    default void onFailure(Throwable throwable) {
    }
}
