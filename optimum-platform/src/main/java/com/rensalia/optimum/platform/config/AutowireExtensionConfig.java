/*
 * Reads a map from interface simple names to bean names at startup, then uses it to fill
 * AutowireExtension fields on every bean Spring initializes. The source is a URL when the
 * directory property is a valid URL. Otherwise it is a file in the directory, falling back to the
 * classpath, in JSON or properties form. The map is built once in the PostConstruct method, and
 * the method finishes before this post-processor handles other beans.
 * postProcessAfterInitialization passes the map to a new AutowireExtensionFieldCallback for each
 * bean.
 */
package com.rensalia.optimum.platform.config;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.rensalia.optimum.platform.business.AutowireExtensionFieldCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

@Configuration
public class AutowireExtensionConfig implements BeanPostProcessor {
	
	/**
	 * Holds either a full URL of the extension file or a directory path that contains it.
	 */
	@Value("${optimum.extension.directory}")
	private String extDirectory;
	
	@Value("${optimum.extension.file-name}")
	private String extensionFileName;
	
	@Value("${optimum.logging.format}")
	private String loggingFormat;
	
	//Extensions fileName
    private static final String EXTENSION_FILE_PROPERTIES = "extension.properties";
    private static final String EXTENSION_FILE_JSON = "extension.json";
    
	private static final Logger LOGGER = LoggerFactory.getLogger(AutowireExtensionConfig.class);
	
	/**
	 * An injected value equal to this literal placeholder text is treated as if the property were
	 * not set.
	 */
	private static final String EMPTY_EXT_DIR_VALUE = "${optimum.extension.directory}";
	private static final String EMPTY_EXT_FILE_NAME_VALUE = "${optimum.extension.file-name}";
	private static final String LOG_PREFIX = "OPTimum Platform Component: AutowiredExtension: ";

	private HashMap<String, String> extensions = new HashMap<>();

	private ConfigurableListableBeanFactory configurableBeanFactory;

	@Autowired
	public AutowireExtensionConfig(ConfigurableListableBeanFactory beanFactory) {

		configurableBeanFactory = beanFactory;
	}

	@Override
	public Object postProcessBeforeInitialization(final Object bean, final String beanName) throws BeansException {

		return bean;
	}

	/**
	 * Walks every field of the bean's class, including inherited ones, so annotated fields are set
	 * after the bean's own initialization.
	 */
	@Override
	public Object postProcessAfterInitialization(final Object bean, final String beanName) throws BeansException {
		
		Class<?> managedBeanClass = bean.getClass();
		ReflectionUtils.FieldCallback fieldCallback = new AutowireExtensionFieldCallback(configurableBeanFactory, bean, extensions);
		ReflectionUtils.doWithFields(managedBeanClass, fieldCallback);

		return bean;
	}

	/**
	 * If no source can be opened, a RuntimeException is thrown and startup fails; only the
	 * classpath JSON open logs its errors and falls through to the file lookup.
	 */
	@PostConstruct
	private void loadExtensionFile() {
		final Properties prop = new Properties();
		final UrlValidator urlValidator = new UrlValidator();

		JsonReader jsonReader = null;
		String extensionFileNameToUse = null;
		
		LOGGER.info(LOG_PREFIX + "Logging format: " + loggingFormat);

		if (urlValidator.isValid(this.extDirectory)) {
			
			try {
				LOGGER.info(LOG_PREFIX + "Trying to load file from URL: " + this.extDirectory);

				URL url = new URL(this.extDirectory);
				
				// The URL is opened once to test whether the content parses as JSON, and opened
				// again to read it, because the first stream is used up by the test.
				InputStream validateInputStreamJson = url.openStream();
				JsonReader validateJsonReader = new JsonReader(
						new InputStreamReader(validateInputStreamJson));

				boolean validJsonFormat = isValidJsonFormat(validateJsonReader);
				validateJsonReader.close();
				if(validJsonFormat)
				{
					InputStream inputStreamJson = url.openStream();
					jsonReader = new JsonReader(
							new InputStreamReader(inputStreamJson));
					
					extensionFileNameToUse = EXTENSION_FILE_JSON;
				}
				else
				{	
					try (InputStream inputStreamProperties = url.openStream()) {
						prop.load(inputStreamProperties);
					}
				}
			} catch (MalformedURLException e) {

				// MalformedURLException is a subclass of IOException, so it must be caught first
				// to keep its own message.
				throw new RuntimeException(LOG_PREFIX + "Not valid URL: " + this.extDirectory, e);
			} catch (IOException e) {
				
				throw new RuntimeException(LOG_PREFIX + "Cannot file extension property: " + this.extDirectory, e);
			}
		} else {
			
			ClassPathResource extPropertiesClassPathResource = new ClassPathResource(EXTENSION_FILE_PROPERTIES);
			ClassPathResource extJsonClassPathResource = new ClassPathResource(EXTENSION_FILE_JSON);
			
			// Without a configured file name there is no way to choose between the two classpath
			// files, so having both is refused.
			if ((extensionFileName == null || extensionFileName.equals(EMPTY_EXT_FILE_NAME_VALUE))
					&& !ObjectUtils.isEmpty(extJsonClassPathResource)
					&& extJsonClassPathResource.exists()
					&& !ObjectUtils.isEmpty(extPropertiesClassPathResource)
					&& extPropertiesClassPathResource.exists()) {
				throw new RuntimeException(LOG_PREFIX + "Both extension json and properties exists.");			
			}

			if ((extensionFileName == null || extensionFileName.equals(EMPTY_EXT_FILE_NAME_VALUE))
			    && !ObjectUtils.isEmpty(extJsonClassPathResource)
			    && extJsonClassPathResource.exists()) {  
		        extensionFileNameToUse = EXTENSION_FILE_JSON;
		        LOGGER.info(LOG_PREFIX + "File name does not exist in application properties, will be using: " + extensionFileNameToUse);		    
		        
			    try {
			        jsonReader = new JsonReader(new InputStreamReader(extJsonClassPathResource.getInputStream()));
			    } catch (FileNotFoundException e) {
			    	// A failed open leaves jsonReader null, so the block below retries
			    	// extension.json from the directory and then the classpath.
			    	LOGGER.info(
			        LOG_PREFIX + extensionFileNameToUse + " not found.");
			    } catch (IOException e) {
				    LOGGER.info(LOG_PREFIX + "Error processing file "+ extensionFileNameToUse);
				}
		    } else {
		        // A configured name takes precedence; extension.properties is only the default.
		        if (extensionFileName != null && !extensionFileName.equals(EMPTY_EXT_FILE_NAME_VALUE)) {
		            extensionFileNameToUse = extensionFileName;
		        } else {
		            extensionFileNameToUse = EXTENSION_FILE_PROPERTIES;
		            LOGGER.info(LOG_PREFIX + "File name does not exist in application properties, will be using: " + extensionFileNameToUse);
		        }
		    }
			
			LOGGER.info(LOG_PREFIX + "Extension file name to be used: " + extensionFileNameToUse);
			
			// The file is read here unless extension.json was already opened from the classpath
			// above. A name equal to extension.json, ignoring case, is read as JSON.
			if (jsonReader == null) {
				try {
					File file = new File(this.extDirectory, extensionFileNameToUse);
					InputStream inputStream;
	
					// The directory copy is used only when it exists and the directory property is
					// actually set; in every other case the same name is loaded from the
					// classpath.
					if (!(file.exists() && this.extDirectory != null && !this.extDirectory.equals(EMPTY_EXT_DIR_VALUE))) {
						
						LOGGER.info(LOG_PREFIX + "Trying class path. Extension directory: " + this.extDirectory);
						
						inputStream = new ClassPathResource(extensionFileNameToUse).getInputStream();
						LOGGER.info(LOG_PREFIX + "Using " + extensionFileNameToUse + " from classpath as file cannot be discovered in " + this.extDirectory);
				    } else {
				    	
						LOGGER.info(LOG_PREFIX + "File Location: " + file.getAbsolutePath());
						inputStream = new FileInputStream(file);
				    }
					// Any other name, such as a .yaml file, is parsed as Java properties.
					if (extensionFileNameToUse.equalsIgnoreCase(EXTENSION_FILE_JSON)) {
						jsonReader = new JsonReader(new InputStreamReader(inputStream));
					} else {
						try (InputStream inputStreamProperties = inputStream) {
							prop.load(inputStreamProperties);
						}
					}
				} catch (IOException e) {
					
					throw new RuntimeException(LOG_PREFIX + "Cannot find extension file on directory: " + "\"" + this.extDirectory + "\"" + " extension file name: " + extensionFileNameToUse + " or classpath");
				}
			}
		}


		// A null name means the URL branch found non-JSON content and already loaded the
		// properties.
		if (!ObjectUtils.isEmpty(extensionFileNameToUse) && extensionFileNameToUse.equalsIgnoreCase(EXTENSION_FILE_JSON)){
			Gson gson = new Gson();
			try (JsonReader extensionJsonReader = jsonReader) {
				// Gson fills a raw HashMap, so values can be numbers, lists or nested objects as
				// well as strings.
				extensions = gson.fromJson(extensionJsonReader, HashMap.class);
			} catch (IOException e) {
				throw new RuntimeException(LOG_PREFIX + "Cannot read extension file: " + extensionFileNameToUse, e);
			}
			// keep only entries with plain string values
			extensions = (HashMap<String, String>) extensions.entrySet()
					.stream()
					.filter(extension -> extension.getValue() instanceof String)
				    .collect(
								Collectors.toMap(
								extension -> extension.getKey(),
								extension -> extension.getValue()
							)
			        );
		} else {
			
			// For example, a line "ClaimNotifier=emailNotifier" becomes the entry ClaimNotifier →
			// emailNotifier.
			for (Map.Entry<Object, Object> entry : prop.entrySet()) {

				extensions.put((String) entry.getKey(), (String) entry.getValue());
			}
		}
	}
	
	/**
	 * Parsing also replaces extensions with the parsed map when it succeeds; the JSON path
	 * re-reads and overwrites it afterwards.
	 */
	private boolean isValidJsonFormat(JsonReader jsonReader) {

		try {
			Gson gson = new Gson();
			extensions = gson.fromJson(jsonReader, HashMap.class);
		} catch (JsonSyntaxException e) {
			return false;
		}

			return true;
	}
}
