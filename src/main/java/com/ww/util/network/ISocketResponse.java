/*
 * Callback interface delivering one string of socket data to a receiver.
 */
package com.ww.util.network;

public interface ISocketResponse {
    void onSocketResponse(String data);
}
