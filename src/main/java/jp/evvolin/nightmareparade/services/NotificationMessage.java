/*
 * Holds push message text in a Serializable object so it can travel as an intent extra between the
 * receiver, the notification and the activity.
 */
package jp.evvolin.nightmareparade.services;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

	/**
	 * A fixed value keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -5404906656874628421L;

	/**
	 * This starts as ""; the constructor and newInstance replace it with whatever is passed, null
	 * included.
	 */
	private String message = "";

	public NotificationMessage() {
	}

	public NotificationMessage(String message) {
		this.message = message;
	}
	
	public static NotificationMessage newInstance(String message) {
		NotificationMessage notiMessage = new NotificationMessage();
		notiMessage.setMessage(message);
		return notiMessage;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
