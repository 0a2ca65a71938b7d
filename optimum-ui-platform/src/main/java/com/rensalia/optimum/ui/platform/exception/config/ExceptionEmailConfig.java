/*
 * Builds the mail sender bean for exception notification emails from the optimum.exception.mail.*
 * properties. Each property has a fallback, so startup works without them being set, and the
 * username and password default to empty.
 */
package com.rensalia.optimum.ui.platform.exception.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;

@Configuration
public class ExceptionEmailConfig {

	@Value("${optimum.exception.mail.host:mail.corp.example}")
	String mailHost;
	@Value("${optimum.exception.mail.port:25}")
	int mailPort;
	@Value("${optimum.exception.mail.username:}")
	String mailUsername;
	@Value("${optimum.exception.mail.password:}")
	String mailPassword;

	private static final Logger logger = LoggerFactory.getLogger(ExceptionEmailConfig.class);
	
	/**
	 * The explicit bean name lets injection points pick this sender by qualifier when other
	 * JavaMailSender beans exist. The log line below leaves out the password.
	 */
	@Bean(name="javaMailSenderException")
	public JavaMailSender getJavaMailSender() {
		JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
		mailSender.setHost(mailHost);
		mailSender.setPort(mailPort);
		mailSender.setUsername(mailUsername);
		mailSender.setPassword(mailPassword);

		logger.info("Exception email configuration: Host: " + mailHost + "; Port : " + mailPort + "; userName: "
				 + mailUsername);
		
		return mailSender;
	}
}
