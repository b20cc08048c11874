/*
 * Maps a time_zone row holding a name of up to 100 characters, a UTC offset kept as text of up to
 * 45 characters, a version number and audit columns. Through CreateableModifiableEntity it exposes
 * primaryKey, a field-by-field copyFrom and audit accessors named createdTimestamp and
 * modifiedTimestamp, which read and write the createdTs and modifiedTs fields. Boxed Integer
 * fields let null mean "not set".
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Simple entity to hold time zone ids and names.
 */

@Entity
@Table(name = "time_zone")
public class TimeZone implements CreateableModifiableEntity<TimeZone>,
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the database assigns an identity value on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "time_zone_id", unique = true, nullable = false)
	private Integer timeZoneId;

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

	@Column(name = "time_zone_name", length = 100)
	private String timeZoneName;

	/**
	 * Stored as free text; nothing here checks its format.
	 */
	@Column(name = "utc_offset", length = 45)
	private String utcOffset;

	@Column(name = "version_number", nullable = false)
	private Integer versionNumber;

	public Integer getTimeZoneId() {
		return timeZoneId;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public String getUtcOffset() {
		return utcOffset;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}

	public void setTimeZoneId(Integer timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

	public void setUtcOffset(String utcOffset) {
		this.utcOffset = utcOffset;
	}

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	public Integer primaryKey() {
		return this.getTimeZoneId();
	}

	@Override
	public TimeZone copyFrom(TimeZone other) {
		if (other != null) {
			this.setCreatedTimestamp(other.getCreatedTimestamp());
			this.setModifiedTimestamp(other.getModifiedTimestamp());
			this.setCreatedBy(other.getCreatedBy());
			this.setModifiedBy(other.getModifiedBy());
			this.setVersionNumber(other.getVersionNumber());
			this.setTimeZoneId(other.getTimeZoneId());
			this.setTimeZoneName(other.getTimeZoneName());
			this.setUtcOffset(other.getUtcOffset());
		}
		return this;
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
		// Exposes modifiedTs under the name the interface requires.
		return modifiedTs;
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

}
