/*
 * Maps one row of the app_type table, holding a type's name and status plus audit columns and a
 * version number. Its single named query finds a type by id. The static factory delegates to
 * copyFrom to build detached copies, and toString lists only the fields that are set.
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
@Table(name = "app_type")
@NamedQueries( { @NamedQuery(name = "ApplicationType.findByAppTypeId", query = "SELECT a FROM ApplicationType a where a.appTypeId = :appTypeId") })
public class ApplicationType implements CreateableModifiableEntity<ApplicationType>, Versionable, Serializable, PostInsertAuditable, PostUpdateAuditable, PreDeleteAuditable {

  private static final long serialVersionUID = 1L;

  /**
   * Make a new application type instance and copy the property values from the given application type.
   * 
   * @param at
   */
  public static ApplicationType fromApplicationType(ApplicationType at) {
    // Passing null returns a new instance with every field null, because copyFrom does nothing for
    // a null source.
    return new ApplicationType().copyFrom(at);
  }

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "app_type_id", unique = true, nullable = false)
  private Integer appTypeId;

  // Both name and status are declared unique, so a schema generated from these annotations lets no
  // two rows share a name, nor a status. The column lengths limit name to 100 characters and
  // status to 10.
  @Column(name = "app_type_name", unique = true, nullable = false, length = 100)
  private String name;

  @Column(name = "status", unique = true, nullable = false, length = 10)
  private String status;

  // The created pair is non-null while modifiedBy and modifiedTimestamp may be null, so a newly
  // inserted type need not carry modification data.
  @Column(name = "created_by", nullable = false)
  private Integer createdBy;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "created_ts", nullable = false)
  private Date createdTimestamp;

  @Column(name = "modified_by")
  private Integer modifiedBy;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "modified_ts")
  private Date modifiedTimestamp;

  // Declared non-null, unlike the modified audit columns.
  @Column(name = "version_number", nullable = false)
  private Integer versionNumber;

  /**
   * Copy the property values of the given application type into this one if it is not null.
   */
  @Override
  public ApplicationType copyFrom(ApplicationType at) {
    // Copies all eight persistent fields through the setters, appTypeId included, so the copy has
    // the same primary key as its source. Returning this lets the factory chain the call straight
    // off the constructor.
    if (at != null) {
      this.setAppTypeId(at.appTypeId);
      this.setCreatedBy(at.createdBy);
      this.setCreatedTimestamp(at.createdTimestamp);
      this.setModifiedBy(at.modifiedBy);
      this.setModifiedTimestamp(at.modifiedTimestamp);
      this.setName(at.name);
      this.setStatus(at.status);
      this.setVersionNumber(at.versionNumber);
    }
    return this;
  }

  public Integer getAppTypeId() {
    return appTypeId;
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

  public String getName() {
    return name;
  }

  public String getStatus() {
    return status;
  }

  @Override
  public Integer getVersionNumber() {
    return versionNumber;
  }

  // Returns appTypeId, which the database fills in on insert under IDENTITY generation and which
  // is null before then.
  @Override
  public Integer primaryKey() {
    return this.getAppTypeId();
  }

  public void setAppTypeId(Integer appTypeId) {
    this.appTypeId = appTypeId;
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

  public void setName(String name) {
    this.name = name;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public void setVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  // Each non-null field is appended as name=value, and every field but versionNumber is followed
  // by ", ". A type with only name "web" and versionNumber 1 set prints "ApplicationType
  // [name=web, versionNumber=1]".
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ApplicationType [");
    if (appTypeId != null) {
      builder.append("appTypeId=");
      builder.append(appTypeId);
      builder.append(", ");
    }
    if (name != null) {
      builder.append("name=");
      builder.append(name);
      builder.append(", ");
    }
    if (status != null) {
      builder.append("status=");
      builder.append(status);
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
    if (versionNumber != null) {
      builder.append("versionNumber=");
      builder.append(versionNumber);
    }
    builder.append("]");
    return builder.toString();
  }
}
