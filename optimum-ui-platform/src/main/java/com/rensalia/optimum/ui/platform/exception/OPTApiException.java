package com.rensalia.optimum.ui.platform.exception;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * This will be wrapper to hold rest client exceptions and use to present the
 * error data at client end.
 */
public class OPTApiException extends RuntimeException {
	private static final long serialVersionUID = -7252243233779217578L;

	/**
	 * The cause must be non-null and its class must declare fields named code, responseHeaders and
	 * responseBody, because the field initializers below read them reflectively.
	 */
	public OPTApiException(String message, Exception cause) {
		super(message, cause);
		// Reports the wrapped client exception's stack trace as this exception's own, so logs
		// point at the failing client call.
		setStackTrace(cause.getStackTrace());

	}

	/**
	 * Instance initializers run after super(message, cause), so getCause() is already set and each
	 * getter fills its field at construction.
	 */
	private String originalApiExceptionClassName = getOriginalApiExceptionClassName();

	private Integer code = getCode();

	private Map<String, List<String>> responseHeaders = getResponseHeaders();

	private String responseBody = getResponseBody();

	private Throwable precedingThrowable = getPrecedingThrowable();

	/**
	 * Compile-time constants are inlined, so the initializers above can use them even though they
	 * are declared later.
	 */
	private static final String THROWABLE_CODE_FIELD_NAME_STRING = "code";

	private static final String THROWABLE_RESPONSE_HEADERS_FIELD_NAME_STRING = "responseHeaders";

	private static final String THROWABLE_RESPONSE_BODY_FIELD_NAME_STRING = "responseBody";
	
	private static final String COMMA_SEPARATOR_STRING = ", "; 

	/**
	 * Cached. An empty name is looked up again from the cause's class.
	 */
	public String getOriginalApiExceptionClassName() {
		if (StringUtils.isEmpty(this.originalApiExceptionClassName))
			this.originalApiExceptionClassName = this.getCause().getClass().getName();

		return this.originalApiExceptionClassName;
	}

	/**
	 * Reads the cause's "code" field once and caches it; later calls return the cached value.
	 */
	public Integer getCode() {

		if (this.code == null) {
			Field codeField = ReflectionUtils.findField(this.getCause().getClass(), THROWABLE_CODE_FIELD_NAME_STRING);
			ReflectionUtils.makeAccessible(codeField);
			Object codeObj = ReflectionUtils.getField(codeField, this.getCause());
			this.code = Integer.valueOf(codeObj.toString());
			this.code = (Integer) codeObj;
		}

		return this.code;
	}

	public Map<String, List<String>> getResponseHeaders() {
		// An empty map triggers a fresh reflective read on every call, not only the first.
		if (ObjectUtils.isEmpty(this.responseHeaders)) {
			Field responseHeadersField = ReflectionUtils.findField(this.getCause().getClass(),
					THROWABLE_RESPONSE_HEADERS_FIELD_NAME_STRING);
			ReflectionUtils.makeAccessible(responseHeadersField);
			Object responseHeadersObj = ReflectionUtils.getField(responseHeadersField, this.getCause());

			// A value that is not a Map leaves the headers null.
			if (responseHeadersObj instanceof Map<?, ?>) {
				@SuppressWarnings("unchecked")
				Map<String, List<String>> temp = (Map<String, List<String>>) responseHeadersObj;
				this.responseHeaders = temp;
			}
		}

		return this.responseHeaders;
	}

	public String getResponseBody() {

		// Objects.toString turns a null body into the text "null", so after construction this
		// field is never null and is not read again.
		if (this.responseBody == null) {
			Field responseBodyField = ReflectionUtils.findField(this.getCause().getClass(),
					THROWABLE_RESPONSE_BODY_FIELD_NAME_STRING);
			ReflectionUtils.makeAccessible(responseBodyField);
			Object responseBodyObj = ReflectionUtils.getField(responseBodyField, this.getCause());

			this.responseBody = Objects.toString(responseBodyObj);
		}

		return this.responseBody;
	}

	/**
	 * The cause's own cause, which is null when the client exception has none.
	 */
	public Throwable getPrecedingThrowable() {
		if (this.precedingThrowable == null) {
			this.precedingThrowable = this.getCause().getCause();
		}

		return this.precedingThrowable;
	}

	/**
	 * This gives the OPTApiException object with with comma separated String.
	 * 
	 * @return String - OPTApiException log to show on UI or send in Email as
	 *         service communication
	 */
	public String toCommaSeparatedString() {
		// Used as the detail text of the API error response, for example "Name = X, Code = 404,
		// Response Headers = {...}, Response Body = ..., Preceding Cause = null".
		return toLogString(COMMA_SEPARATOR_STRING);
	}

	/**
	 * This gives the OPTApiException object with with default line separator.
	 * 
	 * @return String - OPTApiException log to show on UI or send in Email as
	 *         service communication
	 */
	public String toDefaultLogString() {
		return toLogString(System.lineSeparator());
	}

	/**
	 * This gives the OPTApiException object with custom separator. If none
	 * given, default will be system line separator.
	 * 
	 * @return String - OPTApiException log to show on UI or send in Email as
	 *         service communication
	 */
	public String toLogString(String separator) {
		// A null separator falls back to the platform line separator.
		if (separator == null)
			separator = System.lineSeparator();

		// Reads the fields directly; they were filled by the getters at construction.
		return "Name = " + this.originalApiExceptionClassName + separator 
				+ "Code = "	+ this.code + separator 
				+ "Response Headers = " + this.responseHeaders + separator 
				+ "Response Body = "	+ this.responseBody + separator 
				+ "Preceding Cause = " + this.precedingThrowable;
	}

	@Override
	public String toString() {
		return "OPTApiException [originalApiExceptionClassName=" + originalApiExceptionClassName + ", code=" + code
				+ ", responseHeaders=" + responseHeaders + ", responseBody=" + responseBody + ", precedingThrowable="
				+ precedingThrowable + "]";
	}
	
}
