/*
 * Maps one row of tenant_app, linking a tenant id to an application id with a one-character status
 * plus audit and version columns. Named queries fetch rows by key, by tenant, by tenant and
 * status, or every row whose tenant id is not 1. copyFrom and the static factory duplicate all
 * mapped fields into another instance, and toString prints only the fields that hold a value.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;
import com.selnenia.dcba.platform.core.entity.Versionable;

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

import org.hibernate.validator.NotNull;

/**
 * With dynamicUpdate, Hibernate writes only changed columns in its UPDATE statements, so columns
 * left untouched, such as created_by, are not part of the SQL.
 */
@Entity
@Table(name = "tenant_app")
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@NamedQueries({ 
	// The first query excludes tenant id 1 through a literal in the JPQL. The other three bind
	// :tenantAppId, :tenantId or :status, and callers must set those parameters before running
	// them.
	@NamedQuery(name = "TenantApplication.findAllNonDellApplications", query =   "SELECT t FROM TenantApplication t where t.tenantId != 1"),
	@NamedQuery(name = "TenantApplication.findByTenantAppId", query =   "SELECT t FROM TenantApplication t where t.tenantAppId = :tenantAppId"),
	@NamedQuery(name = "TenantApplication.findAllByTenantId", query =   "SELECT t FROM TenantApplication t where t.tenantId=:tenantId"),
	@NamedQuery(name = "TenantApplication.findAllByTenantIdAndStatus", query =   "SELECT t FROM TenantApplication t where t.tenantId=:tenantId and app_status=:status") 	
})
public class TenantApplication implements CreateableModifiableEntity<TenantApplication>, Versionable, Serializable, PostInsertAuditable, PostUpdateAuditable, PreDeleteAuditable {

	private static final long serialVersionUID = 1L;

	// With IDENTITY the database assigns the key during the insert, so this field stays null on a
	// new object until it is persisted.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="tenant_app_id", unique=true, nullable=false)
	private Integer tenantAppId;
	
	@Column(name="app_id", nullable=false)
	@NotNull
	private Integer applicationId;

	// This is a primitive char, so an unset status is the zero char rather than null. toString
	// therefore always prints it.
	@Column(name="app_status", nullable=false)
	private char appStatus;

	@Column(name="created_by", nullable=false)
	private Integer createdBy;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="created_ts", nullable=false)
	private Date createdTimestamp;
	
	@Column(name="modified_by")
	private Integer modifiedBy;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="modified_ts")
	private Date modifiedTimestamp;
	
	@Column(name="version_number")
	private Integer versionNumber;

	@Column(name="tenant_id", nullable=false)
	private Integer tenantId;
	
	public TenantApplication() {}

	// Returns a new instance holding the same field values as that. For null input it returns an
	// empty instance, because copyFrom ignores null.
	public static TenantApplication fromTenantApplication(TenantApplication that) {
		return (new TenantApplication()).copyFrom(that);
	}
	
	@Override
	public TenantApplication copyFrom(TenantApplication that) {
	    if ( that != null ) {
	    	this.applicationId = that.applicationId;
	    	this.appStatus = that.appStatus;
	    	this.createdBy = that.createdBy;
	    	this.createdTimestamp = that.createdTimestamp;
	    	this.modifiedBy = that.modifiedBy;
	    	this.modifiedTimestamp = that.modifiedTimestamp;
	    	this.tenantId = that.tenantId;
	    	this.tenantAppId = that.tenantAppId;
	    	this.versionNumber = that.versionNumber;
	    }
	    return this;
	}
	
	public Integer getApplicationId() {
		return applicationId;
	}

	public char getAppStatus() {
		return appStatus;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	public Integer getModifiedBy() {
		return modifiedBy;
	}

	public Date getModifiedTimestamp() {
		return modifiedTimestamp;
	}

	public Integer getTenantAppId() {
		return tenantAppId;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}
	
	// Supplies the generated tenantAppId to the shared entity interfaces. It is null until the row
	// has been inserted.
	@Override
	public Integer primaryKey() {
		return getTenantAppId();
	}

	public void setApplicationId(Integer applicationId) {
		this.applicationId = applicationId;
	}

	public void setAppStatus(char appStatus) {
		this.appStatus = appStatus;
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedTimestamp(Date createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedTimestamp(Date modifiedTimestamp) {
		this.modifiedTimestamp = modifiedTimestamp;
	}

	public void setTenantAppId(Integer tenantAppId) {
		this.tenantAppId = tenantAppId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TenantApplication [");
		// Each field that is set is written as name=value followed by a separator, and null fields
		// are left out entirely.
		if (tenantAppId != null)
			builder.append("tenantAppId=").append(tenantAppId).append(", ");
		if (applicationId != null)
			builder.append("applicationId=").append(applicationId).append(", ");
		builder.append("appStatus=").append(appStatus).append(", ");
		if (createdBy != null)
			builder.append("createdBy=").append(createdBy).append(", ");
		if (createdTimestamp != null)
			builder.append("createdTimestamp=").append(createdTimestamp).append(", ");
		if (modifiedBy != null)
			builder.append("modifiedBy=").append(modifiedBy).append(", ");
		if (modifiedTimestamp != null)
			builder.append("modifiedTimestamp=").append(modifiedTimestamp).append(", ");
		if (versionNumber != null)
			builder.append("versionNumber=").append(versionNumber).append(", ");
		if (tenantId != null)
			builder.append("tenantId=").append(tenantId);
		builder.append("]");
		return builder.toString();
	}

}
