/*
 * Turns exceptions thrown from Spring MVC controllers into HTTP error replies. Each handler wraps
 * the exception's localized message and message in an ExceptionResponseBody. It writes that body
 * to JSON with a new ObjectMapper only to log it, with the stack trace, through the inherited
 * logger. It then passes the body and the exception to ExceptionEmailNotification and hands the
 * body to the base class's handleExceptionInternal with a fixed status. Spring sends each
 * exception to the handler whose declared type is closest to it, so a specific handler wins over
 * the Exception and Throwable ones.
 */
package com.rensalia.optimum.ui.platform.exception.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rensalia.optimum.ui.platform.exception.BusinessException;
import com.rensalia.optimum.ui.platform.exception.OPTApiException;
import com.rensalia.optimum.ui.platform.exception.OPTServiceException;
import com.rensalia.optimum.ui.platform.exception.entity.ExceptionResponseBody;
import com.rensalia.optimum.ui.platform.exception.generic.ErrorMessageType;
import com.rensalia.optimum.ui.platform.exception.notification.ExceptionEmailNotification;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class RestResponseEntityExceptionHandler extends ResponseEntityExceptionHandler {

	/**
	 * Shared by every handler; each request that reaches a handler triggers one email call, after
	 * logging.
	 */
	@Autowired
	private ExceptionEmailNotification exceptionEmailNotification;

	/**
	 * Replaces the base handling of request bodies that cannot be read. The status argument is
	 * ignored, and the reply is always 400 with the response body as its content.
	 */
	@Override
	protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			// If the body cannot be written to JSON, this RuntimeException replaces the reply and
			// skips both the log and the email. The same holds in every handler below.
			throw new RuntimeException("Unable to serialize object to String.");
		}
		// Logged before the email, so the error is recorded even if sending the mail throws.
		logger.error(errorJsonObject, ex);
		exceptionEmailNotification.sendEmail(erb, ex);

		return handleExceptionInternal(ex, erb, headers, HttpStatus.BAD_REQUEST, request);
	}

	/**
	 * Validation failures on a method argument get the same treatment, again ignoring the supplied
	 * status and answering 400.
	 */
	@Override
	protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, ex);
		exceptionEmailNotification.sendEmail(erb, ex);
		
		return handleExceptionInternal(ex, erb, headers, HttpStatus.BAD_REQUEST, request);
	}

	/**
	 * Mapped to OPTServiceException, so its subclasses land here too rather than in handleError;
	 * answers 500.
	 */
	@ExceptionHandler(value = { OPTServiceException.class })
	protected ResponseEntity<Object> handleOPTServiceException(RuntimeException ex, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());
		// Only this handler marks the body as a service error; the others keep whatever type
		// ExceptionResponseBody starts with.
		erb.setErrorMessageType(ErrorMessageType.Service);
		// log error
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, ex);

		// send exception email
		exceptionEmailNotification.sendEmail(erb, ex);

		// return response
		return handleExceptionInternal(ex, erb, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR, request);
	}
	
	@ExceptionHandler(value = { OPTApiException.class })
	protected ResponseEntity<Object> handleOPTApiException(OPTApiException optApiException, WebRequest request) {

		// The details part is the comma-joined summary of values the exception pulled from its
		// cause, e.g. "Name = ..., Code = 404, Response Headers = ..., Response Body = ...,
		// Preceding Cause = null".
		ExceptionResponseBody erb = new ExceptionResponseBody(optApiException.getMessage(), optApiException.toCommaSeparatedString());

		// log error
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, optApiException);

		// send exception email
		exceptionEmailNotification.sendEmail(erb, optApiException);

		// return response
		return handleExceptionInternal(optApiException, erb, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR, request);
	}

	/**
	 * Business rule violations answer 409 Conflict instead of 500, but are still logged and mailed
	 * like the rest.
	 */
	@ExceptionHandler(value = { BusinessException.class })
	protected ResponseEntity<Object> handleBusinessException(RuntimeException ex, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());

		// log error
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, ex);

		// send exception email
		exceptionEmailNotification.sendEmail(erb, ex);

		// return response
		return handleExceptionInternal(ex, erb, new HttpHeaders(), HttpStatus.CONFLICT, request);
	}

	/**
	 * Catches these three runtime types ahead of handleError because they are more specific than
	 * Exception; the reply is 500.
	 */
	@ExceptionHandler(value = { NullPointerException.class, IllegalArgumentException.class,
			IllegalStateException.class })
	public ResponseEntity<Object> handleInternal(RuntimeException ex, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());

		// log error
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, ex);

		// send exception email
		exceptionEmailNotification.sendEmail(erb, ex);

		// return response
		return handleExceptionInternal(ex, erb, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR, request);
	}

	/**
	 * Fallback for any Exception not matched by a closer handler above or by the base class's own
	 * mappings; answers 500.
	 */
	@ExceptionHandler(value = { Exception.class })
	public ResponseEntity<Object> handleError(Exception ex, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, ex);

		// send exception email
		exceptionEmailNotification.sendEmail(erb, ex);

		// return response
		return handleExceptionInternal(ex, erb, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR, request);
	}

	/**
	 * Last resort mapped to Throwable; it only takes effect for what no other handler here
	 * matches, and answers 500.
	 */
	@ExceptionHandler(value = { Throwable.class })
	public ResponseEntity<Object> handleThrowable(Exception ex, WebRequest request) {

		ExceptionResponseBody erb = new ExceptionResponseBody(ex.getLocalizedMessage(), ex.getMessage());
		String errorJsonObject = "";
		try {
			errorJsonObject = new ObjectMapper().writeValueAsString(erb);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Unable to serialize object to String.");
		}
		logger.error(errorJsonObject, ex);

		// send exception email
		exceptionEmailNotification.sendEmail(erb, ex);

		// return response
		return handleExceptionInternal(ex, erb, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR, request);
	}

}
