/*
 * Sends an HTML alert email about a caught exception to a configured list of recipients, using
 * values injected from Spring properties. sendEmail sends only when the enabled flag is true and
 * an active Spring profile is set. It builds the subject from the profile, application name and
 * error message, and gets the body from buildExceptionEmailText. That body lays out the
 * ExceptionResponseBody fields and the stack trace under bold headers. Failures while building or
 * sending the mail are logged and not rethrown.
 */
package com.rensalia.optimum.ui.platform.exception.notification;

import com.rensalia.optimum.ui.platform.exception.entity.ExceptionResponseBody;

import java.util.Arrays;
import java.util.Objects;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

@Service
public class ExceptionEmailNotification {

	/**
	 * The qualifier picks the mail sender bean named javaMailSenderException, so alerts can use
	 * different mail settings from other mail in the application.
	 */
	@Autowired
	@Qualifier("javaMailSenderException")
	private JavaMailSender javaMailSender;

	/**
	 * Defaults to empty, and a blank profile stops any mail from being sent, even when sending is
	 * enabled.
	 */
	@Value("${spring.profiles.active:}")
	private String activeSpringProfile;

	@Value("${spring.application.name:}")
	private String applicationName;
	
	/**
	 * Spring splits the comma-separated property into this array, and each entry becomes a
	 * separate To address.
	 */
	@Value("${optimum.exception.mail.recipients-list:recipient.one@mail.example,recipient.two@mail.example,recipient.three@mail.example}")
	private String [] exceptionMailRecipientsList;
	
	@Value("${optimum.exception.mail.sender:noreply@mail.example}")
	private String exceptionMailSender;
	
	/**
	 * When false, sendEmail only logs the flag and returns.
	 */
	@Value("${optimum.exception.mail.enabled:true}")
	private boolean sendExceptionEmail;
	
	private static final Logger logger = LoggerFactory.getLogger(ExceptionEmailNotification.class);
	
	public void sendEmail(ExceptionResponseBody erb, Exception ex) {
		logger.info("Sending exception email: " + sendExceptionEmail);
		if(sendExceptionEmail) {
			logger.info("Active spring profile " + activeSpringProfile);
			if (StringUtils.isNotBlank(activeSpringProfile)) {
				// For example, profile "qa", application "billing" and message "Timeout" give
				// "OPTimum Alert: qa - billing - Timeout". A null erb throws NullPointerException
				// here, outside the try block.
				String emailSubject = "OPTimum Alert: " + activeSpringProfile + " - " + applicationName + " - " + erb.getErrorMessage();
				MimeMessage mailMessage = javaMailSender.createMimeMessage();
				MimeMessageHelper helper = null;
				try {
					// Passing true makes a multipart message.
					helper = new MimeMessageHelper(mailMessage, true);		
				    helper.setSubject(emailSubject);	
				    // The true flag marks the body as HTML, so the br and strong tags from the
				    // builder are rendered.
				    helper.setText(buildExceptionEmailText(erb, ex), true);
				    // A malformed address throws AddressException, a MessagingException, which the
				    // catch below handles, so nothing is sent.
				    helper.setFrom(new InternetAddress(exceptionMailSender));
				    for(String receiver : exceptionMailRecipientsList) {
				    	helper.addTo(new InternetAddress(receiver));
				    }
				    logger.info("Sending email to "+ Arrays.toString(exceptionMailRecipientsList));
				    javaMailSender.send(mailMessage);				    
				} catch (MessagingException | MailException e) {
					logger.error("Cannot send e-mail notification", e);
				}
			}
		}
	}


	/**
	 * The body has four sections, What, When, Where and Who, each a bold header followed by its
	 * values. The sections are separated by a blank line made of two breaks.
	 */
	private String buildExceptionEmailText(ExceptionResponseBody erb, Exception ex) {

		StringBuilder exceptionEmailText = new StringBuilder();
		String HTML_LINE_BREAK_STRING = "<br>";
		
		exceptionEmailText.append(getHtmlFormattedHeaderText("What:"));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		// Objects.toString writes "null" for missing fields instead of throwing.
		exceptionEmailText.append("Error ID: " + Objects.toString(erb.getErrorId()));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		exceptionEmailText.append("Error Message: " + Objects.toString(erb.getErrorMessage()));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		exceptionEmailText.append("Error Details: " + Objects.toString(erb.getErrorDetails()));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		exceptionEmailText.append("Error Message Type: " + Objects.toString(erb.getErrorMessageType()));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		// The exception's own toString (class and message) comes first, then the full stack trace
		// from ExceptionUtils.
		exceptionEmailText.append("Stack Trace: " + Objects.toString(ex) + ExceptionUtils.getStackTrace(ex));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING + HTML_LINE_BREAK_STRING);
		
		exceptionEmailText.append(getHtmlFormattedHeaderText("When:"));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		exceptionEmailText.append(Objects.toString(erb.getErrorTS()));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING + HTML_LINE_BREAK_STRING);
		
		exceptionEmailText.append(getHtmlFormattedHeaderText("Where:"));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		exceptionEmailText.append(Objects.toString(activeSpringProfile));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING + HTML_LINE_BREAK_STRING);
		
		exceptionEmailText.append(getHtmlFormattedHeaderText("Who:"));
		exceptionEmailText.append(HTML_LINE_BREAK_STRING);
		exceptionEmailText.append(Objects.toString(applicationName));
		
		return exceptionEmailText.toString();
	}


	private String getHtmlFormattedHeaderText(String text) {
		return "<strong>" + text + "</strong>";
	}		
}
