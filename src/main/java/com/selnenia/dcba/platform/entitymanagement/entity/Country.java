/*
 * Maps the country table: two- and three-letter codes, a name, creation and modification audit
 * columns, a version number, and the set of CountryState rows that point back to it. The audit
 * getters and setters satisfy CreateableModifiableEntity. copyFrom overwrites this instance's
 * state with another's, and primaryKey exposes the generated countryId.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the country database table.
 * 
 */
@Entity
@Table(name = "country")
public class Country implements CreateableModifiableEntity<Country>, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * alpha2 2-character address component code
	 */
	@Column(name = "alpha_2_code", nullable = false, length = 2)
	private String alpha2Code;

	/**
	 * alpha3 3-character address component code
	 */
	@Column(name = "alpha_3_code", length = 3)
	private String alpha3Code;

	/**
	 * Assigned by the database's identity column on insert, so it stays null on a new instance
	 * until it is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "country_id", unique = true, nullable = false)
	private Integer countryId;

	@Column(name = "country_name", nullable = false, length = 100)
	private String countryName;

	@Column(name = "created_by", nullable = false)
	private Integer createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_ts", nullable = false)
	private Date createdTs;

	@Column(name = "modified_by")
	private Integer modifiedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_ts")
	private Date modifiedTs;

	@Column(name = "version_number", nullable = false)
	private Integer versionNumber;

	/**
	 * Inverse side of the relation: mappedBy = "country" means each CountryState's country field
	 * owns the foreign key, so adding to this set alone does not link a state in the database.
	 * EAGER fetching loads every state of a country whenever the country is loaded.
	 */
	@OneToMany(mappedBy = "country", fetch = FetchType.EAGER)
	private Set<CountryState> countryStates;

	/**
	 * Copies every field from that onto this, including countryId, and returns this for chaining;
	 * a null argument leaves this unchanged. The states set is passed by reference, so both
	 * instances then hold the same Set object.
	 */
	@Override
    public Country copyFrom(Country that) {
    	if (that != null) {
    		this.setCreatedTimestamp(that.getCreatedTimestamp());
    		this.setModifiedTimestamp(that.getModifiedTimestamp());
    		this.setCreatedBy(that.getCreatedBy());
    		this.setModifiedBy(that.getModifiedBy());
    		this.versionNumber = that.getVersionNumber();
    		this.setAlpha2Code(that.getAlpha2Code());
    		this.setAlpha3Code(that.getAlpha3Code());
    		this.setCountryId(that.getCountryId());
    		this.setCountryName(that.getCountryName());
    		this.setCountryStates(that.getCountryStates());
    	}
    	return this;
    }
    
	public String getAlpha2Code() {
		return alpha2Code;
	}

	public String getAlpha3Code() {
		return alpha3Code;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public Set<CountryState> getCountryStates() {
		return countryStates;
	}

	@Override
	public Integer getCreatedBy() {
		return createdBy;
	}

	@Override
	public Date getCreatedTimestamp() {
		return createdTs;
	}

	@Override
	public Integer getModifiedBy() {
		return modifiedBy;
	}

	@Override
	public Date getModifiedTimestamp() {
		return modifiedTs;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}

	/**
	 * Delegates to countryId, so it is null for a country not yet persisted.
	 */
	@Override
    public Integer primaryKey() {
        return getCountryId();
    }

	public void setAlpha2Code(String alpha2Code) {
		this.alpha2Code = alpha2Code;
	}

	public void setAlpha3Code(String alpha3Code) {
		this.alpha3Code = alpha3Code;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	
	public void setCountryStates(Set<CountryState> countryStates) {
		this.countryStates = countryStates;
	}

	@Override
	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public void setCreatedTimestamp(Date createdTs) {
		this.createdTs = createdTs;
	}

	@Override
	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@Override
	public void setModifiedTimestamp(Date modifiedTs) {
		this.modifiedTs = modifiedTs;
	}

	/**
	 * Takes a primitive int, so passing a null Integer unboxes and throws NullPointerException.
	 * copyFrom assigns the field directly, so its source may have no version number.
	 */
	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
}
