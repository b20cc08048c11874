/*
 * Maps one row of the app table to a JPA entity that holds an application's name, type id,
 * description, audit columns and version number. The static factory and copyFrom build detached
 * copies field by field. The getters and setters serve the audit and version contracts the class
 * implements, and toString prints only the fields that are set. The three named queries list all
 * rows or look one up by id or by name.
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

@Entity
@Table(name = "app")
@NamedQueries( {
    // findByAppName selects a.appId rather than the entity, so callers of that query get Integer
    // ids back, while findAll and findByAppId return Application objects.
    @NamedQuery(name = "Application.findAll", query = "SELECT a FROM Application a"),
    @NamedQuery(name = "Application.findByAppId", query = "SELECT a FROM Application a where a.appId = :appId"),
    @NamedQuery(name = "Application.findByAppName", query = "SELECT a.appId FROM Application a where a.appName = :appName") })
public class Application implements CreateableModifiableEntity<Application>, Versionable, Serializable, PostInsertAuditable, PostUpdateAuditable, PreDeleteAuditable {

	private static final long serialVersionUID = 1L;

	/**
	 * Make a new app instance and copy the property values from the given app.
	 * 
	 * @param it
	 */
	public static Application fromApplication(Application it) {
		// Because copyFrom skips a null argument, fromApplication(null) returns a fresh instance
		// with every field null instead of throwing.
		return new Application().copyFrom(it);
	}

	/**
	 * The primary key for the table.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "app_id", unique = true, nullable = false)
	private Integer appId;

	/**
	 * Application name.
	 */
	@Column(name = "app_name", unique = true, nullable = false, length = 100)
	private String appName;

	/**
	 * Application type id.
	 */
	@Column(name = "app_type_id", nullable = false)
	private Integer applicationTypeId;

	/**
	 * Application description.
	 */
	@Column(name = "app_desc", length = 256)
	private String applicationDescription;

	// createdBy and createdTimestamp are non-null columns while the modified pair may be null, so
	// a row can be stored before it has ever been modified.
	@Column(name = "created_by", nullable = false)
	private Integer createdBy;

	// TemporalType.TIMESTAMP keeps both the date and the time of day in the column, not the date
	// alone.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_ts", nullable = false)
	private Date createdTimestamp;

	@Column(name = "modified_by")
	private Integer modifiedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_ts")
	private Date modifiedTimestamp;

	@Column(name = "version_number", nullable = false)
	private Integer versionNumber;

	/**
	 * Copy the property values of the given app into this one if it is not null.
	 */
	@Override
	public Application copyFrom(Application it) {
		// Copies all nine persistent fields through the setters, appId included, so the copy
		// carries the same primary key as its source. A null source leaves this instance unchanged
		// and still returns it, which keeps the call chainable from the factory.
		if (it != null) {
			setAppId(it.appId);
			setApplicationDescription(it.applicationDescription);
			setApplicationTypeId(it.applicationTypeId);
			setAppName(it.appName);
			setCreatedBy(it.getCreatedBy());
			setCreatedTimestamp(it.getCreatedTimestamp());
			setModifiedBy(it.getModifiedBy());
			setModifiedTimestamp(it.getModifiedTimestamp());
			setVersionNumber(it.versionNumber);
		}
		return this;
	}

	public Integer getAppId() {
		return appId;
	}

	public String getApplicationDescription() {
		return applicationDescription;
	}

	public Integer getApplicationTypeId() {
		return applicationTypeId;
	}

	public String getAppName() {
		return appName;
	}

	@Override
	public Integer getCreatedBy() {
		return createdBy;
	}

	@Override
	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	@Override
	public Integer getModifiedBy() {
		return modifiedBy;
	}

	@Override
	public Date getModifiedTimestamp() {
		return modifiedTimestamp;
	}

	@Override
	public Integer getVersionNumber() {
		return versionNumber;
	}

	// Returns the identity-generated appId, which stays null until the database assigns it on
	// insert.
	@Override
	public Integer primaryKey() {
		return getAppId();
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public void setApplicationDescription(String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}

	public void setApplicationTypeId(Integer applicationTypeId) {
		this.applicationTypeId = applicationTypeId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public void setCreatedTimestamp(Date createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@Override
	public void setModifiedTimestamp(Date modifiedTimestamp) {
		this.modifiedTimestamp = modifiedTimestamp;
	}

	@Override
	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	// Each non-null field is appended as name=value followed by ", ", so an instance with appId 5
	// and appName "x" prints "Application [appId=5, appName=x, ]". versionNumber is not part of
	// the output.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Application [");
		if (appId != null) {
			builder.append("appId=");
			builder.append(appId);
			builder.append(", ");
		}
		if (appName != null) {
			builder.append("appName=");
			builder.append(appName);
			builder.append(", ");
		}
		if (applicationTypeId != null) {
			builder.append("applicationTypeId=");
			builder.append(applicationTypeId);
			builder.append(", ");
		}
		if (applicationDescription != null) {
			builder.append("applicationDescription=");
			builder.append(applicationDescription);
			builder.append(", ");
		}
		if (createdBy != null) {
			builder.append("createdBy=");
			builder.append(createdBy);
			builder.append(", ");
		}
		if (createdTimestamp != null) {
			builder.append("createdTimestamp=");
			builder.append(createdTimestamp);
			builder.append(", ");
		}
		if (modifiedBy != null) {
			builder.append("modifiedBy=");
			builder.append(modifiedBy);
			builder.append(", ");
		}
		if (modifiedTimestamp != null) {
			builder.append("modifiedTimestamp=");
			builder.append(modifiedTimestamp);
			builder.append(", ");
		}
		builder.append("]");
		return builder.toString();
	}
}
