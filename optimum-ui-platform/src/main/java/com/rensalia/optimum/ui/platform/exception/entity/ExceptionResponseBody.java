package com.rensalia.optimum.ui.platform.exception.entity;

import com.rensalia.optimum.ui.platform.exception.generic.ErrorMessageType;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * JSON error body returned by the controller advice and reported in the alert e-mail. Each body
 * gets its own error id and the time it was made; its type is Generic unless a handler sets it.
 */
public class ExceptionResponseBody {

	/**
	 * Set when the body is built, so two bodies for the same error still get different ids.
	 */
	private final String errorId = UUID.randomUUID().toString();

	private final String errorMessage;

	private final String errorDetails;

	private ErrorMessageType errorMessageType = ErrorMessageType.Generic;

	/**
	 * Time the body was created, not the time the exception was thrown.
	 */
	private final Timestamp errorTS = new Timestamp(System.currentTimeMillis());

	public ExceptionResponseBody(String errorMessage, String errorDetails) {
		this.errorMessage = errorMessage;
		this.errorDetails = errorDetails;
	}

	public String getErrorId() {
		return errorId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public ErrorMessageType getErrorMessageType() {
		return errorMessageType;
	}

	public void setErrorMessageType(ErrorMessageType errorMessageType) {
		this.errorMessageType = errorMessageType;
	}

	public Timestamp getErrorTS() {
		return errorTS;
	}
}
