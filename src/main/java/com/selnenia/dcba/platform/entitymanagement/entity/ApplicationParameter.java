/*
 * Maps one row of the app_param table: a named configuration value tied to an application by
 * appId, with a short value column, an optional long-text column, audit fields and a version
 * number. Instances are copied field by field through the static factory and copyFrom. compareTo
 * sorts them by application, name, version and value, and toString prints the fields that are set.
 * Hibernate's dynamicUpdate flag makes each update write only the columns that changed.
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
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.collections.comparators.NullComparator;

@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "app_param")
@NamedQueries(@NamedQuery(name = "ApplicationParameter.findById", query = "SELECT t FROM ApplicationParameter t where t.appParamId = :appParamId"))
public class ApplicationParameter implements CreateableModifiableEntity<ApplicationParameter>,
    Comparable<ApplicationParameter>, Versionable<ApplicationParameter>, Serializable, PostInsertAuditable, PostUpdateAuditable, PreDeleteAuditable {

  private static final long serialVersionUID = 1L;

  /**
   * Make a new app parameter instance and copy the property values from the given app parameter.
   * 
   * @param that
   */
  public static final ApplicationParameter fromApplicationParameter(ApplicationParameter that) {
    // A null argument yields an empty instance, since copyFrom ignores null.
    return new ApplicationParameter().copyFrom(that);
  }

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "app_param_id", unique = true, nullable = false)
  private Integer appParamId;

  /**
   * Only createdBy and createdTimestamp are non-null among the audit columns; the modified pair
   * stays null until something sets it.
   */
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

  /**
   * Name of the configuration parameter.
   */
  @Column(name = "parameter_name", nullable = false)
  private String parameterName;

  /**
   * Value of the configuration parameter. This is the maximum length of the value; lobs are necessary for longer
   * values.
   */
  @Column(name = "parameter_value", nullable = false)
  private String parameterValue;

  /**
   * Lob type columns used to store longer values than what can be stored in "parameter_value".
   */
  @Lob
  @Column(name = "parameter_value_text")
  private String parameterValueText;

  /**
   * Version number.
   */
  @Column(name = "version_number")
  private Integer versionNumber;

  /**
   * appId is a plain integer column rather than an association, so a parameter is linked to its
   * application by setting the id. The column is declared non-null.
   */
  @Column(name = "app_id", nullable = false)
  private Integer appId;

  @Override
  public int compareTo(ApplicationParameter that) {
    // A null argument makes this instance compare as smaller, so non-null parameters sort ahead of
    // null ones.
    if (that == null) {
      return -1;
    }
    // Each key is compared with a default NullComparator, which places nulls after non-null values
    // and otherwise uses natural ordering; the first non-zero result decides. For example, appIds
    // 1 and 2 give a negative result whatever the names. Equal appIds with names "a" and "b" fall
    // through to the name comparison and also give a negative result.
    final int AppIdComparison = new NullComparator().compare(this.getAppId(), that.getAppId());
    if (AppIdComparison == 0) {
      final int nameComparison = new NullComparator().compare(getParameterName(), that.getParameterName());
      if (nameComparison == 0) {
        final int versionComparison = new NullComparator().compare(getVersionNumber(), that.getVersionNumber());
        if (versionComparison == 0) {
          // parameterValueText and appParamId take no part in the ordering, so two parameters that
          // differ only in those fields compare as 0.
          return new NullComparator().compare(getParameterValue(), that.getParameterValue());
        } else {
          return versionComparison;
        }
      } else {
        return nameComparison;
      }
    } else {
      return AppIdComparison;
    }
  }

  @Override
  public ApplicationParameter copyFrom(ApplicationParameter that) {
    // Assigns the fields directly, appParamId included, so the copy shares the source's primary
    // key. A null source leaves this instance as it was.
    if (that != null) {
      this.appParamId = that.appParamId;
      this.parameterName = that.parameterName;
      this.parameterValue = that.parameterValue;
      this.parameterValueText = that.parameterValueText;
      this.createdBy = that.createdBy;
      this.createdTimestamp = that.createdTimestamp;
      this.modifiedBy = that.modifiedBy;
      this.modifiedTimestamp = that.modifiedTimestamp;
      this.appId = that.appId;
      this.versionNumber = that.versionNumber;
    }
    return this;
  }

  public Integer getAppId() {
    return appId;
  }

  public Integer getAppParamId() {
    return appParamId;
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

  public String getParameterName() {
    return parameterName;
  }

  public String getParameterValue() {
    return parameterValue;
  }

  public String getParameterValueText() {
    return parameterValueText;
  }

  @Override
  public Integer getVersionNumber() {
    return versionNumber;
  }

  /**
   * Reports the identity-generated appParamId, which is null until the row has been inserted.
   */
  @Override
  public Integer primaryKey() {
    return this.getAppParamId();
  }

  public void setAppId(Integer appId) {
    this.appId = appId;
  }

  public void setAppParamId(Integer appParamId) {
    this.appParamId = appParamId;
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

  public void setParameterName(String parameterName) {
    this.parameterName = parameterName;
  }

  public void setParameterValue(String parameterValue) {
    this.parameterValue = parameterValue;
  }

  public void setParameterValueText(String parameterValueText) {
    this.parameterValueText = parameterValueText;
  }

  @Override
  public void setVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  /**
   * Non-null fields are appended in a fixed order, each followed by ", " except versionNumber,
   * which comes last with no separator. An instance with only appParamId 7 and versionNumber 2 set
   * prints "ApplicationParameter [appParamId=7, versionNumber=2]".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ApplicationParameter [");
    if (appParamId != null) {
      builder.append("appParamId=");
      builder.append(appParamId);
      builder.append(", ");
    }
    if (parameterName != null) {
      builder.append("parameterName=");
      builder.append(parameterName);
      builder.append(", ");
    }
    if (parameterValue != null) {
      builder.append("parameterValue=");
      builder.append(parameterValue);
      builder.append(", ");
    }
    if (parameterValueText != null) {
      builder.append("parameterValueText=");
      builder.append(parameterValueText);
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
    if (appId != null) {
      builder.append("appId=");
      builder.append(appId);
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
