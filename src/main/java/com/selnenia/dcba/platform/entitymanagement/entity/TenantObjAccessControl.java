/*
 * Maps one row of tenant_obj_access_control, tying an entity id and an entity type to a resource
 * id and an access-control type string, with audit and version columns. Named queries look rows up
 * by entity id, by resource id, or by entity id limited to entity type 'R'. copyFrom duplicates
 * every field, primaryKey returns the generated id, and toString prints only the fields that hold
 * a value.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * With dynamicUpdate, Hibernate writes only the changed columns on update, so columns left
 * untouched are not in the UPDATE statement.
 */
@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "tenant_obj_access_control")
@NamedQueries({ 
	// The first query fixes entityType to the literal 'R'. Rows with any other entity type are not
	// returned, even when entityId matches. All three queries need their named parameter bound
	// before they run.
	@NamedQuery(name = "TenantObjAccessControl.findAllResourcePermissionsByRole", query =   "SELECT t FROM TenantObjAccessControl t where t.entityId=:entityId and t.entityType='R'"),
	@NamedQuery(name = "TenantObjAccessControl.findAllResourcePermissionsByEntityId", query =   "SELECT t FROM TenantObjAccessControl t where t.entityId=:entityId"),
	@NamedQuery(name = "TenantObjAccessControl.findAllResourcePermissionsByResourceId", query =   "SELECT t FROM TenantObjAccessControl t where t.resourceId=:resourceId")
})
public class TenantObjAccessControl implements CreateableModifiableEntity<TenantObjAccessControl>, Versionable<TenantObjAccessControl>, Serializable {

	private static final long serialVersionUID = 1L;

	// With IDENTITY the database generates the key on insert, so the field is null on a new object
	// until it is persisted.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="obj_access_control_id", unique=true, nullable=false)
	private Integer objAccessControlId;

	@Column(name="entity_id")
	private Integer entityId;

	@Column(name="entity_type")
	private String entityType;
	
	// Starts at -1, so getResourceId, which unboxes this field to an int, has a value on a newly
	// built object before setResourceId is called.
	@Column(name="resource_id")
	private Integer resourceId = -1;
	
	@Column(name="access_control_type")
	private String accessControlType;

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

	public TenantObjAccessControl() {}

	// Copies all fields, including the key, so the copy refers to the same row. The Date fields
	// are shared references, a null argument leaves this unchanged, and the method returns this.
	public TenantObjAccessControl copyFrom(TenantObjAccessControl that) {
		if ( that != null ) {
			this.objAccessControlId = that.objAccessControlId;
			this.entityId = that.entityId;
			this.entityType = that.entityType;
			this.resourceId = that.resourceId;
			this.accessControlType = that.accessControlType;
			this.createdBy = that.createdBy;
			this.createdTimestamp = that.createdTimestamp;
			this.modifiedBy = that.modifiedBy;
			this.modifiedTimestamp = that.modifiedTimestamp;
			this.versionNumber = that.versionNumber;
		}
		return this;
	}

	public Integer getObjAccessControlId() {
		return objAccessControlId;
	}

	public void setObjAccessControlId(Integer objAccessControlId) {
		this.objAccessControlId = objAccessControlId;
	}

	// Unboxes the stored Integer to a primitive int.
	public int getResourceId() {
		return resourceId;
	}

	// Takes a primitive int and stores it boxed.
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getAccessControlType() {
		return accessControlType;
	}

	public void setAccessControlType(String accessControlType) {
		this.accessControlType = accessControlType;
	}

	@Override
	public Integer getCreatedBy() {
		return createdBy;
	}

	@Override
	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	@Override
	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	@Override
	public void setCreatedTimestamp(Date createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@Override
	public Integer getModifiedBy() {
		return modifiedBy;
	}

	@Override
	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	@Override
	public Date getModifiedTimestamp() {
		return modifiedTimestamp;
	}

	@Override
	public void setModifiedTimestamp(Date modifiedTimestamp) {
		this.modifiedTimestamp = modifiedTimestamp;
	}

	@Override
	public Integer getVersionNumber() {
		return versionNumber;
	}

	@Override
	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	// Supplies the generated objAccessControlId to the shared entity interfaces. It is null before
	// the insert.
	@Override
	public Integer primaryKey() {
		return getObjAccessControlId();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TenantObjAccessControl [");
		if (objAccessControlId != null)
			builder.append("objAccessControlId=").append(objAccessControlId).append(", ");
		if (entityId != null)
			builder.append("entityId=").append(entityId).append(", ");
		if (entityType != null)
			builder.append("entityType=").append(entityType).append(", ");
		// resourceId starts at -1, so a new object prints resourceId=-1 even when the field was
		// never set.
		if (resourceId != null)
			builder.append("resourceId=").append(resourceId).append(", ");
		if (accessControlType != null)
			builder.append("accessControlType=").append(accessControlType).append(", ");
		if (createdBy != null)
			builder.append("createdBy=").append(createdBy).append(", ");
		if (createdTimestamp != null)
			builder.append("createdTimestamp=").append(createdTimestamp).append(", ");
		if (modifiedBy != null)
			builder.append("modifiedBy=").append(modifiedBy).append(", ");
		if (modifiedTimestamp != null)
			builder.append("modifiedTimestamp=").append(modifiedTimestamp).append(", ");
		if (versionNumber != null)
			builder.append("versionNumber=").append(versionNumber);
		builder.append("]");
		return builder.toString();
	}

	public Integer getEntityId() {
		return entityId;
	}

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}
