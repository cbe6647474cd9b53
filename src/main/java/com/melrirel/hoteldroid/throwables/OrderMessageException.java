/*
 * Checked exception that carries the server's rejection message from order submission; every
 * constructor delegates to Exception.
 */
package com.melrirel.hoteldroid.throwables;

public class OrderMessageException extends Exception {

	public OrderMessageException(String message) {
		super(message);
	}

	public OrderMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrderMessageException(Throwable cause) {
		super(cause);
	}

}
