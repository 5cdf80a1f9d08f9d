/*
 * Receives one request's outcome; onFailure gets code -1 when no HTTP status arrived.
 */
package com.zenvono.api.callback;

/**
 * The answer to one request to the SDK's server, given on the main thread: onSuccess or
 * onFailure, then onComplete.
 */
public interface ApiCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);

    void onComplete();
}
