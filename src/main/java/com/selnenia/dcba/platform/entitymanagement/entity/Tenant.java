/*
 * Maps one row of the tenant table for JPA: name, status, address, contact and phone details,
 * region and industry ids, a string version number and audit fields. Five named queries list
 * tenants by status or name, sorted by country, state and city. Tenant name comes first in that
 * sort, except in the two name lookups. Both constructors fill fields through the setters, and
 * copyFrom and fromTenant copy one tenant into another. equals and hashCode use the same nineteen
 * fields, so equal tenants hash alike.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.hibernate.validator.Email;
import org.hibernate.validator.Pattern;

/**
 * The tenant class
 * 
 */
@Entity
@Table(name = "tenant")
@NamedQueries({
        // findAll and findAllTenantsByName leave out status 'D', while findAllActive and
        // findAllActiveTenantsByName keep only status 'A'. findAllTenantsByName matches
        // :tenantName with LIKE, so callers add any % wildcards. findAllActiveTenantsByName needs
        // an exact name. findAllTenantsByStatus takes a LIKE pattern in :status.
        @NamedQuery(name = "Tenants.findAll", query = "SELECT t FROM Tenant t WHERE status NOT LIKE 'D' order by tenant_name, country_id, state_id, city_name"),
        @NamedQuery(name = "Tenants.findAllActive", query = "SELECT t FROM Tenant t where status='A' order by tenant_name, country_id, state_id, city_name"),
        @NamedQuery(name = "Tenants.findAllTenantsByName", query = "SELECT t FROM Tenant t WHERE (t.tenantName LIKE :tenantName AND t.status NOT LIKE 'D') order by country_id, state_id, city_name"),
        @NamedQuery(name = "Tenants.findAllActiveTenantsByName", query = "SELECT t FROM Tenant t WHERE t.tenantName=:tenantName and status='A' order by country_id, state_id, city_name"),
        @NamedQuery(name = "Tenants.findAllTenantsByStatus", query = "SELECT t FROM Tenant t where t.status LIKE :status order by tenant_name, country_id, state_id, city_name"), })
public class Tenant implements CreateableModifiableEntity<Tenant>,
		Serializable, PostInsertAuditable, PostUpdateAuditable,
		PreDeleteAuditable {

	private static final long serialVersionUID = 1L;

	// Assigned by the database on insert. It stays null on a tenant built by either constructor
	// until the tenant is saved or an id is copied in through copyFrom.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "tenant_id", unique = true, nullable = false)
	private Integer tenantId;

	@Column(name = "address_line_1", nullable = false, length = 100)
	private String addressLine1;

	@Column(name = "address_line_2", length = 100)
	private String addressLine2;

	@Column(name = "business_contact_first_name", nullable = false, length = 100)
	private String businessContactFirstName;

	@Column(name = "business_contact_last_name", nullable = false, length = 100)
	private String businessContactLastName;

	@Column(name = "city_name", nullable = false, length = 50)
	private String cityName;

	@Column(name = "created_by", nullable = false)
	private Integer createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_ts", nullable = false)
	private Date createdTs;

	// Hibernate Validator checks this value as an e-mail address when the entity is validated.
	@Email
	@Column(name = "email_address", nullable = false, length = 100)
	private String emailAddress;

	@Column(name = "mobile_phone_number", length = 50)
	private String mobilePhoneNumber;

	// modifiedBy and modifiedTs are the only audit columns that allow null.
	@Column(name = "modified_by")
	private Integer modifiedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_ts")
	private Date modifiedTs;

	// Carries no @Column, so JPA maps it to a column named status by default. The named queries
	// compare it against 'A' and 'D'.
	private String status;

	@Column(name = "tenant_name", nullable = false, length = 100)
	private String tenantName;

	@Column(name = "tenant_phone_number", nullable = false, length = 50)
	private String tenantPhoneNumber;

	// Held as a string, unlike Resource's integer version. The no-argument constructor sets it to
	// "1".
	@Column(name = "version_number", length = 45)
	private String versionNumber;

	// No column name is given, so it maps to a column named website by default.
	@Column(length = 100)
	private String website;

	@Column(name = "work_phone_number", nullable = false, length = 50)
	private String workPhoneNumber;

	@Column(name = "extension", length = 6)
	private String extension;

	// Validation accepts only one or more digits, so "00000" passes and "12345-6789" fails.
	@Column(name = "zip_code", nullable = false, length = 15)
	@Pattern(regex = "[0-9]+")
	private String zipCode;

	@Column(name = "country_id", nullable = false)
	private Integer countryId;

	@Column(name = "state_id", nullable = false)
	private Integer stateId;

	@Column(name = "time_zone_id", nullable = false)
	private Integer timeZoneId;

	@Column(name = "industry_id", nullable = false)
	private Integer industryId;

	// Returns a new tenant holding the argument's fields. Because copyFrom ignores null,
	// fromTenant(null) yields the placeholder tenant from the no-argument constructor rather than
	// null.
	public static Tenant fromTenant(Tenant tenant) {

		return new Tenant().copyFrom(tenant);
	}

	// Fills the fields with placeholders: status "A", and state, country and time zone id 1.
	// Industry id and the creator and modifier ids are 0, and both timestamps are set to the
	// current time. The tenant phone number and tenantId are left null.
	public Tenant() {
		this("name", "A", "addr1", "addr2", 1, 1, "city", "00000", null,
				"workPh#", "123", "mobilePh#", "email@unknown.com", "1", "http://example.com", 1, 0, "John", "Doe", 0, 0, new Date(), new Date());
	}

	// Arguments pass through the setters in the order shown. stateId comes before countryId, and
	// companyPhoneNumber becomes tenantPhoneNumber. The int ids and audit user ids are boxed to
	// Integer. tenantId is not a parameter and stays null.
	public Tenant(String tenantName, String status, String address1,
			String address2, int stateId, int countryId, String cityName,
			String zipCode, String companyPhoneNumber, String workPhoneNumber,
			String extension, String mobilePhoneNumber, String emailAddress,
			String versionNumber, String website, int timeZoneId,
			int industryId, String businessContactFirstName,
			String businessContactLastName, int createdBy, int modifiedBy,
			Date createdTime, Date modifiedTime) {
		setTenantName(tenantName);
		setStatus(status);
		setAddressLine1(address1);
		setAddressLine2(address2);
		setStateId(stateId);
		setCountryId(countryId);
		setCityName(cityName);
		setZipCode(zipCode);
		setTenantPhoneNumber(companyPhoneNumber);
		setWorkPhoneNumber(workPhoneNumber);
		setExtension(extension);
		setMobilePhoneNumber(mobilePhoneNumber);
		setEmailAddress(emailAddress);
		setVersionNumber(versionNumber);
		setWebsite(website);
		setTimeZoneId(timeZoneId);
		setIndustryId(industryId);
		setBusinessContactFirstName(businessContactFirstName);
		setBusinessContactLastName(businessContactLastName);
		setCreatedBy(createdBy);
		setModifiedBy(modifiedBy);
		setCreatedTimestamp(createdTime);
		setModifiedTimestamp(modifiedTime);
	}

	// Copies every field through the setters, including tenantId and both audit timestamps, and
	// returns this. A null argument changes nothing.
	@Override
	public Tenant copyFrom(Tenant tenant) {
		if (tenant != null) {
			setTenantId(tenant.tenantId);
			setTenantName(tenant.tenantName);
			setStatus(tenant.status);
			setAddressLine1(tenant.addressLine1);
			setAddressLine2(tenant.addressLine2);
			setStateId(tenant.stateId);
			setCountryId(tenant.countryId);
			setCityName(tenant.cityName);
			setZipCode(tenant.zipCode);
			setTenantPhoneNumber(tenant.tenantPhoneNumber);
			setWorkPhoneNumber(tenant.workPhoneNumber);
			setExtension(tenant.extension);
			setMobilePhoneNumber(tenant.mobilePhoneNumber);
			setEmailAddress(tenant.emailAddress);
			setVersionNumber(tenant.versionNumber);
			setWebsite(tenant.website);
			setTimeZoneId(tenant.timeZoneId);
			setIndustryId(tenant.industryId);
			setBusinessContactFirstName(tenant.businessContactFirstName);
			setBusinessContactLastName(tenant.businessContactLastName);
			setCreatedBy(tenant.createdBy);
			setModifiedBy(tenant.modifiedBy);
			setCreatedTimestamp(tenant.createdTs);
			setModifiedTimestamp(tenant.modifiedTs);
		}
		return this;
	}

	// Compares tenantId and eighteen other fields with EqualsBuilder, which treats two nulls as
	// equal. zipCode, createdBy, modifiedBy and both timestamps are left out, so tenants that
	// differ only in those fields are equal.
	@Override
	public boolean equals(Object obj) {

		// The instanceof test also rejects null before the cast below.
		if (!(obj instanceof Tenant))
			return false;

		if (this == obj)
			return true;

		Tenant rhs = (Tenant) obj;
		return new EqualsBuilder().append(getTenantId(), rhs.getTenantId())
				.append(getCountryId(), rhs.getCountryId())
				.append(getStateId(), rhs.getStateId())
				.append(getTimeZoneId(), rhs.getTimeZoneId())
				.append(getIndustryId(), rhs.getIndustryId())
				.append(getAddressLine1(), rhs.getAddressLine1())
				.append(getAddressLine2(), rhs.getAddressLine2())
				.append(getBusinessContactFirstName(),
						rhs.getBusinessContactFirstName())
				.append(getBusinessContactLastName(),
						rhs.getBusinessContactLastName())
				.append(getCityName(), rhs.getCityName())
				.append(getTenantPhoneNumber(), rhs.getTenantPhoneNumber())
				.append(getEmailAddress(), rhs.getEmailAddress())
				.append(getMobilePhoneNumber(), rhs.getMobilePhoneNumber())
				.append(getStatus(), rhs.getStatus())
				.append(getTenantName(), rhs.getTenantName())
				.append(getWebsite(), rhs.getWebsite())
				.append(getWorkPhoneNumber(), rhs.getWorkPhoneNumber())
				.append(getExtension(), rhs.getExtension())
				.append(getVersionNumber(), rhs.getVersionNumber()).isEquals();
	}

	/**
	 * @return the addressLine1
	 */
	public String getAddressLine1() {
		return addressLine1;
	}

	/**
	 * @return the addressLine2
	 */
	public String getAddressLine2() {
		return addressLine2;
	}

	/**
	 * @return the businessContactFirstName
	 */
	public String getBusinessContactFirstName() {
		return businessContactFirstName;
	}

	/**
	 * @return the businessContactLastName
	 */
	public String getBusinessContactLastName() {
		return businessContactLastName;
	}

	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * @return the countryId
	 */
	public Integer getCountryId() {
		return countryId;
	}

	/**
	 * @return the createdBy
	 */
	@Override
	public Integer getCreatedBy() {
		return createdBy;
	}

	/**
	 * @return the createdTs
	 */
	@Override
	public Date getCreatedTimestamp() {
		return createdTs;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @return extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * @return the industryId
	 */
	public Integer getIndustryId() {
		return industryId;
	}

	/**
	 * @return the mobilePhoneNumber
	 */
	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	/**
	 * @return the modifiedBy
	 */
	@Override
	public Integer getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @return the modifiedTs
	 */
	@Override
	public Date getModifiedTimestamp() {
		return modifiedTs;
	}

	/**
	 * @return the stateId
	 */
	public Integer getStateId() {
		return stateId;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the tenantId
	 */
	public Integer getTenantId() {
		return tenantId;
	}

	/**
	 * @return the tenantName
	 */
	public String getTenantName() {
		return tenantName;
	}

	/**
	 * @return the tenantPhoneNumber
	 */
	public String getTenantPhoneNumber() {
		return tenantPhoneNumber;
	}

	/**
	 * @return the timeZoneId
	 */
	public Integer getTimeZoneId() {
		return timeZoneId;
	}

	/**
	 * @return the versionNumber
	 */
	public String getVersionNumber() {
		return versionNumber;
	}

	/**
	 * @return the website
	 */
	public String getWebsite() {
		return website;
	}

	/**
	 * @return the workPhoneNumber
	 */
	public String getWorkPhoneNumber() {
		return workPhoneNumber;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}

	// Hashes exactly the fields that equals compares, so equal tenants get equal hash codes.
	// HashCodeBuilder requires both seed numbers to be odd. Changing any of these fields while the
	// tenant sits in a HashSet or is a HashMap key leaves it filed under its old hash.
	@Override
	public int hashCode() {
		return new HashCodeBuilder(71, 223).append(this.getTenantId())
				.append(getTenantName()).append(getAddressLine1())
				.append(getAddressLine2()).append(
						getBusinessContactFirstName()).append(
						getBusinessContactLastName()).append(getCityName())
				.append(getCountryId()).append(getTenantPhoneNumber()).append(
						getEmailAddress()).append(getMobilePhoneNumber())
				.append(getStateId()).append(getStatus()).append(
						getTimeZoneId()).append(getIndustryId()).append(
						getVersionNumber()).append(getWebsite()).append(
						getWorkPhoneNumber()).append(extension).toHashCode();
	}

	// Returns null until the database has assigned tenantId.
	@Override
	public Integer primaryKey() {
		return getTenantId();
	}

	/**
	 * @param addressLine1
	 *            the addressLine1 to set
	 */
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	/**
	 * @param addressLine2
	 *            the addressLine2 to set
	 */
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	/**
	 * @param businessContactFirstName
	 *            the businessContactFirstName to set
	 */
	public void setBusinessContactFirstName(String businessContactFirstName) {
		this.businessContactFirstName = businessContactFirstName;
	}

	/**
	 * @param businessContactLastName
	 *            the businessContactLastName to set
	 */
	public void setBusinessContactLastName(String businessContactLastName) {
		this.businessContactLastName = businessContactLastName;
	}

	/**
	 * @param cityName
	 *            the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * @param countryId
	 *            the countryId to set
	 */
	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	/**
	 * @param createdBy
	 *            the createdBy to set
	 */
	@Override
	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * @param createdTs
	 *            the createdTs to set
	 */
	@Override
	public void setCreatedTimestamp(Date createdTs) {
		this.createdTs = createdTs;

	}

	/**
	 * @param emailAddress
	 *            the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * @param extension
	 *            extension to set
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * @param industryId
	 *            the industryId to set
	 */
	public void setIndustryId(Integer industryId) {
		this.industryId = industryId;
	}

	/**
	 * @param mobilePhoneNumber
	 *            the mobilePhoneNumber to set
	 */
	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	/**
	 * @param modifiedBy
	 *            the modifiedBy to set
	 */
	@Override
	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;

	}

	/**
	 * @param modifiedTs
	 *            the modifiedTs to set
	 */
	@Override
	public void setModifiedTimestamp(Date modifiedTs) {
		this.modifiedTs = modifiedTs;
	}

	/**
	 * @param stateId
	 *            the stateId to set
	 */
	public void setStateId(Integer stateId) {
		this.stateId = stateId;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param tenantId
	 *            the tenantId to set
	 */
	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * @param tenantName
	 *            the tenantName to set
	 */
	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	/**
	 * @param tenantPhoneNumber
	 *            the tenantPhoneNumber to set
	 */
	public void setTenantPhoneNumber(String tenantPhoneNumber) {
		this.tenantPhoneNumber = tenantPhoneNumber;
	}

	/**
	 * @param timeZoneId
	 *            the timeZoneId to set
	 */
	public void setTimeZoneId(Integer timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	/**
	 * @param versionNumber
	 *            the versionNumber to set
	 */
	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	/**
	 * @param website
	 *            the website to set
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * @param workPhoneNumber
	 *            the workPhoneNumber to set
	 */
	public void setWorkPhoneNumber(String workPhoneNumber) {
		this.workPhoneNumber = workPhoneNumber;
	}

	/**
	 * @param zipCode
	 *            the zipCode to set
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	// Yields only the id and name, for example "Tenant:7:Example", or "Tenant:null:name" for an
	// unsaved default tenant.
	@Override
	public String toString() {
		return "Tenant:" + this.getTenantId() + ":" + this.getTenantName();
	}

}
