/*
 * Gives Spring Data CRUD persistence for ClaimantProfile entities keyed by Long identifiers, with
 * no custom queries.
 */
package com.rensalia.optimum.ui.benefits.claimant.repo;

import com.rensalia.optimum.ui.benefits.claimant.entity.ClaimantProfile;

import org.springframework.data.repository.CrudRepository;

public interface ClaimantProfileRepository extends CrudRepository<ClaimantProfile, Long>{
	
	
		
}
