/*
 * Kinds of error response; only the service-exception handler sets Service.
 */
package com.rensalia.optimum.ui.platform.exception.generic;

public enum ErrorMessageType {
	Generic, Service

}
