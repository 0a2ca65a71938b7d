/*
 * Declares no methods, so it adds no behaviour to any implementing bean.
 */
package com.rensalia.optimum.ui.benefits.claimant.business;

public interface ClaimantBusinessService {
	
		
}
