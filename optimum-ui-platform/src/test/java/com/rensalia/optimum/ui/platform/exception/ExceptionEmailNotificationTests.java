/*
 * Runs the sample endpoints and reads the mail that GreenMail, acting as the SMTP server,
 * receives. One test checks the subject, recipients and sender of the alert sent for a service
 * failure; the other stops the server and checks that the request still gets its normal answer.
 */
package com.rensalia.optimum.ui.platform.exception;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The sample application with a Spring profile active, which turns the alert e-mail on.
 */
@SpringBootTest(properties = "spring.profiles.active=qa")
@AutoConfigureMockMvc
class ExceptionEmailNotificationTests {

	@RegisterExtension
	static final GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	MockMvc mockMvc;

	@Test
	void alertGoesToTheRecipientsWithProfileApplicationAndMessageInTheSubject() throws Exception {
		mockMvc.perform(get("/sample/service")).andExpect(status().isInternalServerError());

		// Waits up to five seconds for three messages, one per recipient, since GreenMail keeps a
		// copy for each; the copies share subject and sender.
		assertThat(greenMail.waitForIncomingEmail(5000, 3)).isTrue();
		MimeMessage alert = greenMail.getReceivedMessages()[0];
		// The subject joins a fixed prefix, the active profile, the application name and the
		// exception message with dashes.
		assertThat(alert.getSubject())
				.isEqualTo("OPTimum Alert: qa - exception-handler-sample - Benefit service is unavailable");
		assertThat(Arrays.stream(alert.getRecipients(Message.RecipientType.TO)).map(Object::toString)).containsExactly(
				"recipient.one@mail.example", "recipient.two@mail.example", "recipient.three@mail.example");
		assertThat(alert.getFrom()[0].toString()).isEqualTo("noreply@mail.example");
	}

	@Test
	void handlerStillAnswersWhenTheMailServerCannotBeReached() throws Exception {
		// With the server stopped any mail attempt fails, yet the 409 must still come back
		// unchanged.
		greenMail.stop();

		mockMvc.perform(get("/sample/business")).andExpect(status().isConflict());
	}
}
