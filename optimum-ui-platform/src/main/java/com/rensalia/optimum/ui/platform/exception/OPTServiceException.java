package com.rensalia.optimum.ui.platform.exception;

/**
 * Needs to be extended by service exceptions to be caught by controller advice.
 * 
 * By default, if this exception is thrown, the controller advice logs it and
 * sends a notification email.
 */
public class OPTServiceException extends RuntimeException {
	/**
	 * Handled by the controller advice with status 500 and error type Service.
	 */
	public OPTServiceException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause, so the handler's error log prints its stack trace too.
	 */
	public OPTServiceException(String msg, Exception cause) {
		super(msg, cause);
	}

	private static final long serialVersionUID = -7252243233779217578L;
}
