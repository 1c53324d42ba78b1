/*
 * Gives the path that BaseRequest appends to the server host.
 */
package com.lanbero.gamesdk.common.network.config;

public interface IRequestApi {
    String getApi();
}
