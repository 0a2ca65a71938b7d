/*
 * Looks up localized messages from a ResourceBundleMessageSource and picks the locale from the
 * current servlet request. Both overloads use the request's locale only when an Accept-Language
 * header is present and non-empty, and otherwise use English. The second overload also passes
 * arguments for placeholders in the message.
 */
package com.rensalia.optimum.platform.utilities;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;

@Component
public class LocaleProvider {
    private ResourceBundleMessageSource resourceBundleMessageSource;
    private HttpServletRequest context;
    final String ACCEPT_LANGUAGE_HEADER_KEY = "Accept-Language";
    @Autowired
    public LocaleProvider(ResourceBundleMessageSource resourceBundleMessageSource, HttpServletRequest context){
        this.resourceBundleMessageSource = resourceBundleMessageSource;
        this.context = context;
    }
    public String getMessage(String key){
        Locale setLocale = Locale.ENGLISH; //default fallback
        // A null request leaves the English default in place.
        if (context != null) {
            String headerValue = context.getHeader(ACCEPT_LANGUAGE_HEADER_KEY);
            // isEmpty treats a null header and an empty one alike, so both keep English.
            if (!StringUtils.isEmpty(headerValue)) setLocale = context.getLocale();
        }
        return this.resourceBundleMessageSource.getMessage(key, null, setLocale);
    }
    public String getMessage(String key, Object[] parameters){
        Locale setLocale = Locale.ENGLISH; //default fallback
        if (context != null) {
            String headerValue = context.getHeader(ACCEPT_LANGUAGE_HEADER_KEY);
            if (!StringUtils.isEmpty(headerValue)) setLocale = context.getLocale();
        }
        return this.resourceBundleMessageSource.getMessage(key, parameters, setLocale);
    }
}
