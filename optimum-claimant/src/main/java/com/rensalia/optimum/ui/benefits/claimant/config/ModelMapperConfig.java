/*
 * Registers a ModelMapper with default settings as a bean for injection elsewhere.
 */
package com.rensalia.optimum.ui.benefits.claimant.config;

import org.modelmapper.ModelMapper;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class  ModelMapperConfig  {

	    /**
	     * Default singleton scope means every injection point shares this one instance.
	     */
	    @Bean
	    public ModelMapper modelMapper() {
	        return new ModelMapper();
	    }
}
