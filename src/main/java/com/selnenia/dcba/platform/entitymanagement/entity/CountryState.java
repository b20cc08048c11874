/*
 * JPA entity for one row of country_state: a state with a database-generated key, a required name
 * of up to 100 characters and a required link to its Country. Only the id and the name have
 * getters, so code using this class reads just those two.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The persistent class for the country_state database table.
 */
@Entity
@Table(name = "country_state")
public class CountryState implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the database identity column on insert, so stateId is null for a state that has
	 * not yet been persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "state_id", unique = true, nullable = false)
	private Integer stateId;

	@Column(name = "state_name", nullable = false, length = 100)
	private String stateName;

	/**
	 * LAZY means the Country row is fetched only when the association is first accessed, and no
	 * getter here accesses it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "country_id", nullable = false)
	private Country country;

	public Integer getStateId() {
		return stateId;
	}

	public String getStateName() {
		return stateName;
	}
}
