/*
 * JPA entity with no fields besides a generated Long key, which stays null until the entity is
 * first saved.
 */
package com.rensalia.optimum.ui.benefits.claimant.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Claimant profile stored by ClaimantProfileRepository.
 */
@Entity
public class ClaimantProfile {

	@Id
	@GeneratedValue
	private Long id;

	public Long getId() {
		return id;
	}
}
