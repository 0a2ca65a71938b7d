package com.rensalia.optimum.ui.platform;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * This sample example can be used to test as well play with exception package.
 * <p>
 * For email notifications, configuration is available in
 * <em>application.properties</em> , update it accordingly . Following
 * properties needs to be updated by users:
 * <ul>
 * <li>optimum.exception.mail.host</li>
 * <li>optimum.exception.mail.port</li>
 * </ul>
 * <p>
 * Below properties have default email configurations as no authentication
 * required networks
 * <ul>
 * <li>optimum.exception.mail.username =</li>
 * <li>optimum.exception.mail.password = </li>
 * </ul>
 *
 */
@SpringBootApplication
public class ExceptionHandlerApplication {
	public static void main(String[] args) {
		SpringApplication.run(ExceptionHandlerApplication.class, args);
	}
}
