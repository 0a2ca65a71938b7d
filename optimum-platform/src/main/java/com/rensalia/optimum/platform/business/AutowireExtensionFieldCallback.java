/*
 * Injects beans into fields marked with AutowireExtension, as a Spring ReflectionUtils field
 * callback that is run once for each field of one bean. The field's type simple name is looked up
 * in a shared map of extensions to get a bean name, and that bean is fetched from the bean factory
 * and written into the field. A missing map entry stops the injection with an exception.
 */
package com.rensalia.optimum.platform.business;

import com.rensalia.optimum.platform.domain.AutowireExtension;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.util.ReflectionUtils;

public class AutowireExtensionFieldCallback implements ReflectionUtils.FieldCallback {

	/**
	 * Keys are field type simple names and values are bean names; the constructor replaces this
	 * empty map with the caller's map instead of copying it.
	 */
	private HashMap<String, String> extensions = new HashMap<>();
	private ConfigurableListableBeanFactory configurableBeanFactory;
	private Object bean;

	private static final String LOG_PREFIX = "OPTimum Platform Component: AutowiredExtension: ";

	private static final Logger LOGGER = LoggerFactory.getLogger(AutowireExtensionFieldCallback.class);
	
	public AutowireExtensionFieldCallback(ConfigurableListableBeanFactory beanFactory, Object bean, HashMap<String, String> extensions) {

		this.extensions = extensions;
		configurableBeanFactory = beanFactory;
		this.bean = bean;
	}

	@Override
	public void doWith(final Field field) throws IllegalArgumentException, IllegalAccessException {

		if (!field.isAnnotationPresent(AutowireExtension.class)) {
			return;
		}

		ReflectionUtils.makeAccessible(field);

		LOGGER.info(LOG_PREFIX + "Attempting to find bean for interface " + field.getType().getSimpleName());

		// A field that is not an interface type is only logged, and its injection still goes
		// ahead.
		if (!field.getType().isInterface()) {
			
			LOGGER.info(LOG_PREFIX + field.getType().getSimpleName() + " is not an interface");
		}

		// The lookup uses the simple name only, so two types with the same simple name in
		// different packages resolve to the same bean.
		String extensionId = extensions.get(field.getType().getSimpleName());
		
		LOGGER.info(LOG_PREFIX + "-------LOGGING HASH MAP: START--------");
		
		for (Map.Entry<String, String> entry : extensions.entrySet())
		{
			LOGGER.info(LOG_PREFIX + "Key: " + entry.getKey() + " Value: " + entry.getValue());
		}
		
		LOGGER.info(LOG_PREFIX + "-------LOGGING HASH MAP: END--------");

		// With no entry the exception ends the bean's post-processing, so every annotated field
		// must have a mapping.
		if (extensionId == null) {

			LOGGER.info(LOG_PREFIX + "Extension property hash map: ");

			
			throw new RuntimeException(LOG_PREFIX + "It was not possible to find an extension for: "
			                     + field.getType().getSimpleName() + " with an extensionId of: " + extensionId);
		}
	
		// Any failure of getBean, such as an unknown bean name, passes straight to the caller.
		field.set(bean, configurableBeanFactory.getBean(extensionId));

		LOGGER.info(LOG_PREFIX + "Successfully autowired interface " + field.getType().getSimpleName() + " to component " + extensionId);
	}
}
