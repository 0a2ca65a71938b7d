/*
 * Maps one GET endpoint to each exception kind the handler distinguishes, plus one POST that binds
 * and validates a JSON body. Apart from the POST, each method only throws, so its return value is
 * never produced. ApiException gives OPTApiException a cause that carries a status code, headers
 * and a body.
 */
package com.rensalia.optimum.ui.platform.sample;

import com.rensalia.optimum.ui.platform.exception.BusinessException;
import com.rensalia.optimum.ui.platform.exception.OPTApiException;
import com.rensalia.optimum.ui.platform.exception.OPTServiceException;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example controller of the exception package, for ExceptionHandlerApplication: each endpoint
 * throws what a using service's controller may throw, and RestResponseEntityExceptionHandler
 * answers it.
 */
@RestController
@RequestMapping("/sample")
public class SampleController {

	@GetMapping("/business")
	public String business() {
		throw new BusinessException("Claim is already filed");
	}

	@GetMapping("/service")
	public String service() {
		throw new OPTServiceException("Benefit service is unavailable");
	}

	@GetMapping("/api")
	public String api() {
		// The cause carries status 503, one Retry-After header and a JSON body, and the handler
		// tests expect all three in errorDetails.
		throw new OPTApiException("Payment API call failed",
				new ApiException(503, Map.of("Retry-After", List.of("30")), "{\"error\":\"down\"}"));
	}

	@GetMapping("/internal")
	public String internal() {
		// IllegalArgumentException is unchecked, so this method needs no throws clause; the
		// generic one below is checked and must declare it.
		throw new IllegalArgumentException("Claimant id must be positive");
	}

	@GetMapping("/generic")
	public String generic() throws Exception {
		throw new Exception("Claim store cannot be read");
	}

	@PostMapping("/claimants")
	public Claimant create(@Valid @RequestBody Claimant claimant) {
		return claimant;
	}

	public static class Claimant {
		@NotBlank
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Exception of a generated REST client, with the fields that OPTApiException reads.
	 */
	public static class ApiException extends Exception {
		private static final long serialVersionUID = 1L;

		private final int code;
		private final Map<String, List<String>> responseHeaders;
		private final String responseBody;

		/**
		 * The superclass message is only HTTP plus the code; the separate fields keep the headers
		 * and the body.
		 */
		public ApiException(int code, Map<String, List<String>> responseHeaders, String responseBody) {
			super("HTTP " + code);
			this.code = code;
			this.responseHeaders = responseHeaders;
			this.responseBody = responseBody;
		}
	}
}
