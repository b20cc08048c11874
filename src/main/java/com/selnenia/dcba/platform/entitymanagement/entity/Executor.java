/*
 * Maps the executor table, where each row describes a hook that runs before or after a create,
 * update or delete. The hook targets an object identified by objectType and objectId and runs in
 * one of four environments (Java, Ruby, SQL, Bash), with an optional predecessor. String constants
 * list the accepted values, and the setters for environment, type and object type reject anything
 * else through Spring's Assert. The is* methods test the stored strings. compareTo orders
 * executors by predecessorId, and @Version on versionNumber gives JPA optimistic locking for
 * updates.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.core.entity.Versionable;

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
import org.springframework.util.Assert;

@Entity
@Table(name = "executor")
@org.hibernate.annotations.Entity(dynamicUpdate = true)
public class Executor implements CreateableModifiableEntity<Executor>, Versionable<Executor>, Comparable<Executor>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Environment names; the four that setExecutorEnvironment accepts are also the values in the
     * executor_env column's ENUM definition.
     */
    public static final String JAVA = "Java";
    public static final String RUBY = "Ruby";
	public static final String BASH = "Bash";
	public static final String SQL = "SQL";
	public static final String IN_MEMORY = "in-memory";
	public static final String CLASSPATH_SCRIPT = "classpath-script";
	
	/**
	 * Hook types: the six values setExecutorType accepts and the executor_type ENUM lists;
	 * matching is exact and case-sensitive.
	 */
	public static final String BEFORE_CREATE = "BEFORE_CREATE";
	public static final String AFTER_CREATE = "AFTER_CREATE";
	public static final String BEFORE_UPDATE = "BEFORE_UPDATE";
	public static final String AFTER_UPDATE = "AFTER_UPDATE";
	public static final String BEFORE_DELETE = "BEFORE_DELETE";
	public static final String AFTER_DELETE = "AFTER_DELETE";
    
	/**
	 * Object type values accepted by setObjectType; object_type is mapped without a
	 * columnDefinition, so in a schema generated from this mapping only that setter restricts
	 * them.
	 */
	public static final String OBJECT_TYPE_APP = "APP";
	public static final String OBJECT_TYPE_TENANT = "TENANT";
	public static final String OBJECT_TYPE_TENANT_APP = "TENANT_APP";
	public static final String OBJECT_TYPE_TENANT_ROLE = "TENANT_ROLE";
	public static final String OBJECT_TYPE_TENANT_USER = "TENANT_USER";
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "executor_id", unique = true, nullable = false)
    private Integer executorId;

    /**
     * columnDefinition only shapes DDL when the schema is generated from this mapping, and the
     * database default 'Java' applies only to an insert that leaves the column out. Because the
     * annotations sit on fields, JPA fills fields directly on load, so stored values never pass
     * through the validating setters.
     */
    @Column(name = "executor_env" , columnDefinition = "ENUM('Java', 'Ruby', 'SQL', 'Bash') default 'Java'")
    private String executorEnvironment;

    @Column(name = "executor_type", columnDefinition = "ENUM('BEFORE_CREATE','BEFORE_UPDATE','BEFORE_DELETE', 'AFTER_CREATE','AFTER_UPDATE','AFTER_DELETE')")
    private String executorType;

    @Column(name = "executor_name", length = 150)
    private String executorName;

    @Column(name = "description", length = 1000)
    private String description;

    @Column(name = "executor_classifier", length = 500)
    private String classifier;

    @Column(name = "object_id")
    private Integer objectId;

    @Column(name = "object_type")
    private String objectType;

    /**
     * compareTo sorts executors by this value alone, and nothing in this class checks that it
     * refers to an existing row.
     */
    @Column(name = "predecessor_id")
	private Integer predecessorId;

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
     * Managed by JPA: each update increments it and puts the old value in the UPDATE's condition,
     * so flushing a copy whose version is stale fails with an optimistic lock exception. copyFrom
     * and setVersionNumber overwrite it, so copying a detached instance carries that instance's
     * version into this one.
     */
    @Version
	@Column(name="version_number", nullable = false)
	private Integer versionNumber;


    /**
     * A null argument returns 1, so null sorts before this. Otherwise only predecessorId decides,
     * with NullComparator placing null after any number: predecessorIds 3, null, 1 sort as 1, 3,
     * null. Executors with equal predecessorIds compare as 0, so a TreeSet or TreeMap keeps only
     * one of them.
     */
    @Override
	public int compareTo(Executor o) {
		if (o == null) return 1;
		return new NullComparator().compare(this.predecessorId, o.predecessorId);
	}
    
    /**
     * Copies every field from that, including executorId and versionNumber, and returns this; a
     * null argument changes nothing. Fields are assigned directly, so the setters' Assert checks
     * do not run on copied values.
     */
    @Override
	public Executor copyFrom(Executor that) {
		if (that != null) {
			this.objectId = that.objectId;
			this.objectType = that.objectType;
			this.classifier = that.classifier;
			this.createdBy = that.createdBy;
			this.createdTimestamp = that.createdTimestamp;
			this.description = that.description;
			this.executorEnvironment = that.executorEnvironment;
			this.executorId = that.executorId;
			this.executorName = that.executorName;
			this.executorType = that.executorType;
			this.modifiedBy = that.modifiedBy;
			this.modifiedTimestamp = that.modifiedTimestamp;
			this.predecessorId = that.predecessorId;
			this.versionNumber = that.versionNumber;
		}
		return this;
	}

    public String getClassifier() {
        return classifier;
    }

    @Override
    public Integer getCreatedBy() {
        return createdBy;
    }

    @Override
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public String getExecutorEnvironment() {
        return executorEnvironment;
    }

    public Integer getExecutorId() {
        return executorId;
    }

    public String getExecutorName() {
        return executorName;
    }

    public String getExecutorType() {
        return executorType;
    }

    @Override
    public Integer getModifiedBy() {
        return modifiedBy;
    }

    @Override
    public Date getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public Integer getPredecessorId() {
		return predecessorId;
	}
    
    @Override
    public Integer getVersionNumber() {
        return versionNumber;
    }
    
    public boolean isAfterCreate() {
		return AFTER_CREATE.equals(executorType);
	}
    
    public boolean isAfterDelete() {
		return AFTER_DELETE.equals(executorType);
	}

    /**
     * True for any of the three AFTER_ types; each predicate here calls equals on a constant, so a
     * null type or environment makes all of them false rather than throwing.
     */
    public boolean isAfterHook() {
		return AFTER_CREATE.equals(executorType) || AFTER_UPDATE.equals(executorType) || AFTER_DELETE.equals(executorType);
	}

    public boolean isAfterUpdate() {
		return AFTER_UPDATE.equals(executorType);
	}

    public boolean isBash() {
		return BASH.equals(executorEnvironment);
	}

    public boolean isBeforeCreate() {
		return BEFORE_CREATE.equals(executorType);
	}

    public boolean isBeforeDelete() {
		return BEFORE_DELETE.equals(executorType);
	}

    public boolean isBeforeHook() {
		return BEFORE_CREATE.equals(executorType) || BEFORE_UPDATE.equals(executorType) || BEFORE_DELETE.equals(executorType);
	}

    public boolean isBeforeUpdate() {
		return BEFORE_UPDATE.equals(executorType);
	}

    public boolean isJava() {
        return JAVA.equals(executorEnvironment);
    }

    public boolean isRuby() {
        return RUBY.equals(executorEnvironment);
    }

    public boolean isSQL() {
		return SQL.equals(executorEnvironment);
	}

    @Override
    public Integer primaryKey() {
        return getExecutorId();
    }

    public void setClassifier(String classifier) {
        this.classifier = classifier;
    }

    @Override
    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void setCreatedTimestamp(Date createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Spring's Assert.isTrue throws IllegalArgumentException with this message when the value is
     * not one of the four names, so null or a different case such as "java" is rejected and the
     * field keeps its old value.
     */
    public void setExecutorEnvironment(String executorEnvironment) {
        Assert.isTrue(JAVA.equals(executorEnvironment) || RUBY.equals(executorEnvironment) || SQL.equals(executorEnvironment) || BASH.equals(executorEnvironment), "invalid executor env[" + executorEnvironment + "]");
		this.executorEnvironment = executorEnvironment;
	}

    public void setExecutorId(Integer executorId) {
        this.executorId = executorId;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    /**
     * Same check as the environment setter, over the six hook type constants; for example
     * "AFTER_CREATE" passes and "after_create" throws IllegalArgumentException.
     */
    public void setExecutorType(String executorType) {
        Assert.isTrue(BEFORE_CREATE.equals(executorType) || BEFORE_DELETE.equals(executorType) || BEFORE_UPDATE.equals(executorType) || AFTER_CREATE.equals(executorType) || AFTER_DELETE.equals(executorType) || AFTER_UPDATE.equals(executorType), "invalid executor type[" + executorType + "]");
		this.executorType = executorType;
	}

    @Override
    public void setModifiedBy(Integer modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    @Override
    public void setModifiedTimestamp(Date modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    /**
     * Accepts only the five OBJECT_TYPE_ constants; null or any other value throws
     * IllegalArgumentException before the field changes.
     */
    public void setObjectType(String objectType) {
        Assert.isTrue(OBJECT_TYPE_APP.equals(objectType) || OBJECT_TYPE_TENANT.equals(objectType) || OBJECT_TYPE_TENANT_APP.equals(objectType) || OBJECT_TYPE_TENANT_ROLE.equals(objectType) || OBJECT_TYPE_TENANT_USER.equals(objectType), "invalid object type[" + objectType + "]");
		this.objectType = objectType;
    }

	public void setPredecessorId(Integer predecessorId) {
		this.predecessorId = predecessorId;
	}

	@Override
    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }

	/**
	 * Lists only non-null fields, in a fixed order, each followed by ", " except versionNumber.
	 * With only executorId 7 and executorName "x" set the result is "Executor [executorId=7,
	 * executorName=x, ]"; with versionNumber 2 also set it ends "executorName=x,
	 * versionNumber=2]".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Executor [");
		if (executorId != null)
			builder.append("executorId=").append(executorId).append(", ");
		if (executorName != null)
			builder.append("executorName=").append(executorName).append(", ");
		if (executorType != null)
			builder.append("executorType=").append(executorType)
					.append(", ");
		if (executorEnvironment != null)
			builder.append("executorEnvironment=")
					.append(executorEnvironment).append(", ");
		if (description != null)
			builder.append("description=").append(description).append(", ");
		if (classifier != null)
			builder.append("classifier=").append(classifier).append(", ");
		if (objectId != null)
			builder.append("objectId=").append(objectId).append(", ");
		if (objectType != null)
			builder.append("objectType=").append(objectType).append(", ");
		if (predecessorId != null)
			builder.append("predecessorId=").append(predecessorId).append(", ");
		if (createdBy != null)
			builder.append("createdBy=").append(createdBy).append(", ");
		if (createdTimestamp != null)
			builder.append("createdTimestamp=").append(createdTimestamp)
					.append(", ");
		if (modifiedBy != null)
			builder.append("modifiedBy=").append(modifiedBy).append(", ");
		if (modifiedTimestamp != null)
			builder.append("modifiedTimestamp=").append(modifiedTimestamp)
					.append(", ");
		if (versionNumber != null)
			builder.append("versionNumber=").append(versionNumber);
		builder.append("]");
		return builder.toString();
	}

	
}
