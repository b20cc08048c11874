/*
 * JPA entity for the industry table: a generated id, a name of up to 100 characters,
 * creator/modifier audit columns and a version number. copyFrom copies every field from another
 * instance and returns this.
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

@Entity
@Table(name = "industry")
public class Industry implements CreateableModifiableEntity<Industry>, Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "industry_id", unique = true, nullable = false)
  private Integer industryId;

  @Column(name = "industry_name", nullable = false, length = 100)
  private String industryName;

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
   * A null source leaves this object unchanged.
   */
  @Override
  public Industry copyFrom(Industry other) {
    if (other != null) {
      setCreatedTimestamp(other.getCreatedTimestamp());
      setModifiedTimestamp(other.getModifiedTimestamp());
      setCreatedBy(other.getCreatedBy());
      setModifiedBy(other.getModifiedBy());
      // Assigned directly, so a null version on the source is copied as null instead of going
      // through the primitive setter.
      this.versionNumber = other.getVersionNumber();
      setIndustryId(other.getIndustryId());
      setIndustryName(other.getIndustryName());
    }
    return this;
  }

  public Integer getIndustryId() {
    return industryId;
  }

  public String getIndustryName() {
    return industryName;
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

  @Override
  public Integer primaryKey() {
    return getIndustryId();
  }

  public void setIndustryId(Integer industryId) {
    this.industryId = industryId;
  }

  public void setIndustryName(String industryName) {
    this.industryName = industryName;
  }

  @Override
  public void setCreatedBy(Integer createdId) {
    this.createdBy = createdId;
  }

  @Override
  public void setCreatedTimestamp(Date createdTs) {
    this.createdTs = createdTs;
  }

  @Override
  public void setModifiedBy(Integer modId) {
    this.modifiedBy = modId;
  }

  @Override
  public void setModifiedTimestamp(Date modifiedTs) {
    this.modifiedTs = modifiedTs;
  }

  /**
   * This takes a primitive int, so this setter can never set versionNumber to null. A null Integer
   * passed in throws NullPointerException on unboxing.
   */
  public void setVersionNumber(int version) {
    this.versionNumber = version;
  }

}
