/*
 * Sets the JVM-wide default time zone from the optimum.app.timezone property once Spring has
 * injected it, then logs the resulting zone and the current time.
 */
package com.rensalia.optimum.timezone.config;

import java.time.OffsetDateTime;
import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class TimezoneConfig {
	private static final Logger logger = LoggerFactory.getLogger(TimezoneConfig.class);
	private static final String DEFAULT_TIMEZONE = "CST";

	@Value("${optimum.app.timezone}")
	String appTimezone;

	@PostConstruct
	public void init() {
		// Falls back to CST when the property is null, empty, or still holds its own unresolved
		// placeholder text.
		if (appTimezone == null || appTimezone.equals("") || appTimezone.equals("${optimum.app.timezone}")) {
			appTimezone = DEFAULT_TIMEZONE;
		}
		logger.info("Requested timezone is (optimum.app.timezone): " + appTimezone);
		// Unrecognized IDs resolve to GMT here, and the new default affects all later default-zone
		// date and time code in the JVM.
		TimeZone.setDefault(TimeZone.getTimeZone(appTimezone));
		logger.info("Service is initialized with " + TimeZone.getDefault().getDisplayName() + " and current time is "
				+ OffsetDateTime.now());
	}

}
