/*
 * Receives exactly one of onSucceed or onFail on the main thread, unless the request's Activity is
 * gone.
 */
package com.lanbero.gamesdk.common.network.listener;

public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
