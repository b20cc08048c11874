/*
 * Maps one row of the audit_trail table, which records a single change to some entity. A row holds
 * the entity's id as a string, the entity class's canonical name, the property, its old and new
 * values as strings, the operation type, the acting user id and a time. The public constructor
 * fills every column except the key, which the database's identity column assigns on insert. The
 * protected no-argument constructor lets JPA instantiate the rows it loads.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "audit_trail")
public class AuditTrail {

	/**
	 * Null until the row is inserted, since GenerationType.IDENTITY takes the value from the
	 * database's auto-increment column.
	 */
	@Id
	@Column(name = "audit_trail_id", nullable = false, unique = true)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer auditTrailId;
	@Column(name = "actor_id")
	private Integer actorId;
	@Column(name = "entity_id")
	private String entityId;
	@Column(name = "entity_name")
	private String entityName;
	@Column(name = "old_value")
	private String oldValue;
	@Column(name = "new_value")
	private String newValue;
    @Column(name = "operation_type")
    private String operationType;
    @Column(name = "entity_property")
    private String propertyName;
	@Column(name = "relevance_time")
	private Date relevanceTime;

	protected AuditTrail() {
		super();
	}
	
	public AuditTrail(String entityId, Class<?> entityClass, String propertyName, String oldValue, String newValue, String operationType, Integer actorId, Date relevanceTime) {
		super();
		this.entityId = entityId;
		// entityClass must not be null or this throws NullPointerException; for an anonymous or
		// local class getCanonicalName returns null, so entity_name is stored as null.
		this.entityName = entityClass.getCanonicalName();
		this.propertyName = propertyName;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.operationType = operationType;
		this.actorId = actorId;
		this.relevanceTime = relevanceTime;
	}
	
    public Integer getActorId() {
        return actorId;
    }

    public Integer getAuditTrailId() {
        return auditTrailId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getOldValue() {
        return oldValue;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Reads the relevanceTime field (column relevance_time); the matching setter below writes that
     * same field, as there is no separate transaction time.
     */
    public Date getTransactionTime() {
        return relevanceTime;
    }

    public void setActorId(Integer actorId) {
        this.actorId = actorId;
    }
    public void setAuditTrailId(Integer auditTrailId) {
        this.auditTrailId = auditTrailId;
    }
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }
    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
    public void setTransactionTime(Date transactionTime) {
        this.relevanceTime = transactionTime;
    }
}
