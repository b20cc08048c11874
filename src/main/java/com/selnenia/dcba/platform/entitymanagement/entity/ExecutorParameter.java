/*
 * JPA entity for one row of executor_parameter: a named value that belongs to an executor, with a
 * position, a predecessor id and a type (plain parameter, invocation or piped invocation), plus
 * creator/modifier audit columns and an optimistic-lock version. New instances start with position
 * -1 and type parameter so that the two non-null columns are filled. setValue moves values longer
 * than the value column into valueText, and value() reads back whichever of the two holds the
 * data. Instances sort by position, and -1 counts as having no position.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.core.entity.Versionable;
import com.selnenia.dcba.platform.util.StringUtil;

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
import javax.persistence.Version;

import org.apache.commons.collections.comparators.NullComparator;

@Entity
@Table(name = "executor_parameter")
@org.hibernate.annotations.Entity(dynamicUpdate = true)
public class ExecutorParameter implements CreateableModifiableEntity<ExecutorParameter>, Versionable<ExecutorParameter>, Serializable, Comparable<ExecutorParameter> {

  private static final long serialVersionUID = 1L;

  /**
   * Marks an unset position; compareTo treats it as null so unset parameters sort last.
   */
  private static final int DEFAULT_POSITION = -1;

  public static final String PARAMETER_TYPE = "parameter";
  public static final String INVOCATION_TYPE = "invocation";
  /**
   * isInvocationType counts both invocation and piped as invocations.
   */
  public static final String INVOCATION_PIPED = "piped"; 

  /**
   * Holds values too long for the 100-character value column; filled by setValue or copied
   * directly.
   */
  @Column(name = "text")
  private String valueText;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "executor_parameter_id", unique = true, nullable = false)
  private Integer executorParameterId;

  @Column(name = "executor_id")
  private Integer executorId;

  @Column(name = "name", length = 45)
  private String name;

  /**
   * The length of 100 matches the cut-off in setValue.
   */
  @Column(name = "value", length = 100)
  private String value;

  @Column(name = "position", nullable = false)
  private Integer position;

  @Column(name="predecessor_id")
  private Integer predecessorId;

  /**
   * The column definition is built from the three type constants, so renaming a constant changes
   * the generated DDL; the database default is the plain parameter type.
   */
  @Column(name = "param_type", nullable=false, columnDefinition="enum('"+PARAMETER_TYPE+"','"+INVOCATION_TYPE+"','"+INVOCATION_PIPED+"') NOT NULL DEFAULT '"+PARAMETER_TYPE+"'")
  private String type;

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
   * Managed by the persistence provider for optimistic locking: it is checked and incremented on
   * each update.
   */
  @Version
  @Column(name = "version_number", nullable = false)
  private Integer versionNumber;

  /**
   * Sets the defaults that the non-null position and param_type columns require.
   */
  public ExecutorParameter() {
    setPosition(DEFAULT_POSITION);
    setType(PARAMETER_TYPE);
  }
  @Override
  public int compareTo(ExecutorParameter that) {
    if(that == null) {
      return 1;
    }

    // A position of -1 becomes null here so the null comparator can place it.
    Integer pos1 = (getPosition() == DEFAULT_POSITION? null: getPosition());
    Integer pos2 = (that.getPosition() == DEFAULT_POSITION? null: that.getPosition());

    // With nulls sorted high, positioned parameters come first in ascending order and unset ones
    // last; positions 2, -1 and 0 sort as 0, 2, -1, and two unset parameters compare as equal.
    return new NullComparator(true).compare(pos1, pos2);
  }

  @Override
  public ExecutorParameter copyFrom(ExecutorParameter src) {
    // A null source leaves this object unchanged; this is returned either way for chaining.
    if (src != null) {
      setCreatedBy(src.getCreatedBy());
      setCreatedTimestamp(src.getCreatedTimestamp());
      setModifiedBy(src.getModifiedBy());
      setModifiedTimestamp(src.getModifiedTimestamp());
      setVersionNumber(src.getVersionNumber());
      setExecutorId(src.getExecutorId());
      setExecutorParameterId(src.getExecutorParameterId());
      setName(src.getName());
      setValue(src.getValue());
      // Runs after setValue, so the source's valueText overrides anything setValue moved into
      // valueText.
      setValueText(src.getValueText());
      setPosition(src.getPosition());
      setType(src.getType());
      setPredecessorId(src.getPredecessorId());
    }
    return this;
  }

  @Override
  public Integer getCreatedBy() {
    return createdBy;
  }

  @Override
  public Date getCreatedTimestamp() {
    return createdTimestamp;
  }

  public Integer getExecutorId() {
    return executorId;
  }

  public Integer getExecutorParameterId() {
    return executorParameterId;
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

  public Integer getPosition() {
    return position;
  }

  public Integer getPredecessorId() {
    return predecessorId;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }

  public String getValueText() {
    return valueText;
  }

  @Override
  public Integer getVersionNumber() {
    return versionNumber;
  }

  /**
   * A null or unknown type is neither an invocation nor a parameter.
   */
  public boolean isInvocationType() { return INVOCATION_TYPE.equals(type) || INVOCATION_PIPED.equals(type); }

  public boolean isParameterType() { return PARAMETER_TYPE.equals(type); }

  @Override
  public Integer primaryKey() {
    return getExecutorParameterId();
  }

  @Override
  public void setCreatedBy(Integer createdBy) {
    this.createdBy = createdBy;
  }

  @Override
  public void setCreatedTimestamp(Date createdTimestamp) {
    this.createdTimestamp = createdTimestamp;
  }

  public void setExecutorId(Integer executorId) {
    this.executorId = executorId;
  }

  public void setExecutorParameterId(Integer executorParameterId) {
    this.executorParameterId = executorParameterId;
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

  public void setPosition(Integer position) {
    this.position = position;
  }

  public void setPredecessorId(Integer predecessorId) {
    this.predecessorId = predecessorId;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * If the value being set is longer than 100 chars then the value will be set into the valueText field
   */
  public void setValue(String value) {
    // The limit matches the 100-character value column. Exactly 100 characters stay in value,
    // while 101 go to valueText. In that case the value field is cleared.
    if(null != value && value.length()>100) {
      setValueText(value);
      this.value = null;
    } else {
      this.value = value;
    }
  }

  public void setValueText(String valueText) {
    this.valueText = valueText;
  }

  @Override
  public void setVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ExecutorParameter [");
    // Null fields are omitted, so a missing versionNumber leaves a trailing comma before the
    // bracket.
    if (executorParameterId != null) {
      builder.append("executorParameterId=").append(executorParameterId).append(", ");
    }
    if (executorId != null) {
      builder.append("executorId=").append(executorId).append(", ");
    }
    if (name != null) {
      builder.append("name=").append(name).append(", ");
    }
    if (value != null) {
      builder.append("value=").append(value).append(", ");
    }
    if (valueText != null) {
      builder.append("valueText=").append(valueText).append(", ");
    }
    if (position != null) {
      builder.append("position=").append(position).append(", ");
    }
    if (predecessorId != null) {
      builder.append("predecessorId=").append(predecessorId).append(", ");
    }
    if (createdBy != null) {
      builder.append("createdBy=").append(createdBy).append(", ");
    }
    if (createdTimestamp != null) {
      builder.append("createdTimestamp=").append(createdTimestamp).append(", ");
    }
    if (modifiedBy != null) {
      builder.append("modifiedBy=").append(modifiedBy).append(", ");
    }
    if (modifiedTimestamp != null) {
      builder.append("modifiedTimestamp=").append(modifiedTimestamp).append(", ");
    }
    if (versionNumber != null) {
      builder.append("versionNumber=").append(versionNumber);
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * Reads back what setValue split off: a 150-character string set through setValue leaves value
   * null, so StringUtil.isEmpty sends this to valueText.
   */
  public String value() {
    return StringUtil.isEmpty(value) ? valueText : value;
  }

}
