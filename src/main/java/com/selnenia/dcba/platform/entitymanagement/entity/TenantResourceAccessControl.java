/*
 * Hibernate fills each object straight from the view's columns through the field annotations. The
 * class has getters only and no setters or constructor arguments, so the persistence provider is
 * the only thing that sets its values. An object tells which role or user (entityId with
 * entityType) holds an entry of which kind, and describes the granted resource by its name, value,
 * file, parent, scope and type. tenantId is mapped but has no getter.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only class over the database view tndrs_role_usr_resrc_access_ctrl_vw: one row per access
 * control entry of a role or user, joined with the resource it grants and the entry's tenant.
 */
@Entity
@Table(name = "tndrs_role_usr_resrc_access_ctrl_vw")
public class TenantResourceAccessControl implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The access control entry id is the row key, so the persistence context treats two view rows
	 * with the same entry id as one object.
	 */
	@Id
	@Column(name = "obj_access_control_id")
	private Integer objAccessControlId;

	@Column(name = "tenant_id")
	private Integer tenantId;

	@Column(name = "access_control_type")
	private String accessControlType;

	/**
	 * entityId is a primitive int, so a NULL entity_id in the view cannot be set on it and fails
	 * the load instead of reading as 0.
	 */
	@Column(name = "entity_id")
	private int entityId;

	@Column(name = "entity_type")
	private String entityType;

	@Column(name = "resource_id")
	private Integer resourceId;

	@Column(name = "resource_name")
	private String resourceName;

	@Column(name = "resource_value")
	private String resourceValue;

	@Column(name = "resource_file_name")
	private String resourceFileName;

	/**
	 * Also a primitive int, so a resource without a parent must still carry a non-null
	 * resource_parent_id in the view for the row to load.
	 */
	@Column(name = "resource_parent_id")
	private int resourceParentId;

	@Column(name = "scope")
	private String scope;

	@Column(name = "type")
	private String type;

	public Integer getObjAccessControlId() {
		return objAccessControlId;
	}

	public String getAccessControlType() {
		return accessControlType;
	}

	public int getEntityId() {
		return entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getResourceValue() {
		return resourceValue;
	}

	public String getResourceFileName() {
		return resourceFileName;
	}

	public int getResourceParentId() {
		return resourceParentId;
	}

	public String getScope() {
		return scope;
	}

	public String getType() {
		return type;
	}
}
