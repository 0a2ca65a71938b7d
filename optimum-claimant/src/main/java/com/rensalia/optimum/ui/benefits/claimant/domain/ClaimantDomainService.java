/*
 * Declares no methods, so it sets no contract for any implementation.
 */
package com.rensalia.optimum.ui.benefits.claimant.domain;

public interface ClaimantDomainService {

}
