/*
 * Calls each sample endpoint with no Spring profile and checks the status and JSON body the
 * exception handler produces: the business exception gives 409; service, API, unchecked and
 * checked exceptions give 500; unparseable or invalid request bodies give 400. The GreenMail
 * server is there to show that no alert mail goes out in this setup.
 */
package com.rensalia.optimum.ui.platform.exception;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The sample application with its example controller and no Spring profile active.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RestResponseEntityExceptionHandlerTests {

	/**
	 * Listens on the GreenMail test SMTP port so that an alert sent without a profile would be
	 * caught and fail the first test.
	 */
	@RegisterExtension
	static final GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	MockMvc mockMvc;

	@Test
	void businessExceptionIsAConflictAndSendsNoMailWithoutAProfile() throws Exception {
		// Generic is the body's default type, and the result shows it is left as is for this
		// exception; errorId and errorTS are filled in when the body is created.
		mockMvc.perform(get("/sample/business"))
				.andExpect(status().isConflict())
				.andExpect(jsonPath("$.errorMessage").value("Claim is already filed"))
				.andExpect(jsonPath("$.errorMessageType").value("Generic"))
				.andExpect(jsonPath("$.errorId").isNotEmpty())
				.andExpect(jsonPath("$.errorTS").isNotEmpty());

		assertThat(greenMail.getReceivedMessages()).isEmpty();
	}

	@Test
	void serviceExceptionIsAServerErrorOfTypeService() throws Exception {
		mockMvc.perform(get("/sample/service"))
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.errorMessage").value("Benefit service is unavailable"))
				.andExpect(jsonPath("$.errorMessageType").value("Service"));
	}

	@Test
	void apiExceptionDetailsCarryTheWrappedCodeHeadersAndBody() throws Exception {
		// The $ApiException fragment is the end of the nested class's binary name,
		// SampleController$ApiException; the details then list the code, headers and body the
		// sample put into the cause, and more text follows the trailing comma.
		mockMvc.perform(get("/sample/api"))
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.errorMessage").value("Payment API call failed"))
				.andExpect(jsonPath("$.errorDetails").value(containsString(
						"$ApiException, Code = 503, Response Headers = {Retry-After=[30]}, Response Body = {\"error\":\"down\"}, ")));
	}

	@Test
	void internalAndCheckedExceptionsAreServerErrors() throws Exception {
		// An unchecked and a checked exception both end as 500 and keep their own message.
		mockMvc.perform(get("/sample/internal"))
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.errorMessage").value("Claimant id must be positive"));
		mockMvc.perform(get("/sample/generic"))
				.andExpect(status().isInternalServerError())
				.andExpect(jsonPath("$.errorMessage").value("Claim store cannot be read"));
	}

	@Test
	void unreadableAndInvalidBodiesAreBadRequests() throws Exception {
		// The truncated JSON cannot be parsed; the second body parses, but its blank name breaks
		// @NotBlank, so each gives 400 with the framework's message text.
		mockMvc.perform(post("/sample/claimants").contentType(MediaType.APPLICATION_JSON).content("{\"name\":"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errorMessage").value(containsString("JSON parse error")));
		mockMvc.perform(post("/sample/claimants").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"\"}"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errorMessage").value(containsString("Validation failed")));
	}
}
