/*
 * Gives the base URL; an api object must implement this as well as IRequestApi.
 */
package com.lanbero.gamesdk.common.network.config;

public interface IRequestServer {
    String getHost();
}
