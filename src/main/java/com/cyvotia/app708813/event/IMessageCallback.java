/*
 * Receives one text message; every ICallback also implements this.
 */
package com.cyvotia.app708813.event;

public interface IMessageCallback {

	void onMessage(String message);
}
