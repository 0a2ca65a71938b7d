package com.rensalia.optimum.ui.platform.exception;

/**
 * Business exception caught by the controller advice.
 * <p>
 * When thrown, the error is logged, a notification email is sent and the
 * message is returned with status 409 (Conflict).
 */
public class BusinessException extends RuntimeException {
	/**
	 * The handler puts this message into both fields of the response body.
	 */
	public BusinessException(String msg) {
		super(msg);
	}

	private static final long serialVersionUID = -7252243233779217578L;
}
