/*
 * Maps one row of the resource table for JPA: a name, value and file name belonging to a tenant,
 * with an optional parent, scope, type, availability flag, version number and audit fields. Two
 * named queries return the distinct ids of a tenant's resources whose name or file name matches a
 * LIKE pattern and whose id also appears in TenantObjAccessControl rows for a given entity id;
 * they differ only in the entityType literal, 'R' or 'U'. compareTo gives a null-tolerant ordering
 * by id, name, version and value, and copyFrom overwrites this instance with another's fields.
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

/**
 * Tenant-scoped resource entity.
 * 
 */
@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "resource")
@NamedQueries({
	// Callers put any % wildcards into :resourceName and :resourceFileName themselves, since LIKE
	// without them matches only the exact text. A row qualifies when either pattern matches and it
	// also carries the bound :tenantId. The result is a list of Integer ids, not Resource
	// entities.
	@NamedQuery(name = "Resource.getResourceIdByRoleId", 
			query = "select DISTINCT t.resourceId from Resource t where (t.resourceName LIKE :resourceName OR t.resourceFileName LIKE :resourceFileName) " +
					"AND t.tenantId=:tenantId " +
				"AND t.resourceId in (SELECT  k.resourceId FROM TenantObjAccessControl k where k.entityType LIKE 'R' and k.entityId=:entityId)"),
	@NamedQuery(name = "Resource.getResourceIdByUserId", 
			query = "select DISTINCT t.resourceId from Resource t where (t.resourceName LIKE :resourceName OR t.resourceFileName LIKE :resourceFileName) " +
					"AND t.tenantId=:tenantId " +
				"AND t.resourceId in (SELECT  k.resourceId FROM TenantObjAccessControl k where k.entityType LIKE 'U' and k.entityId=:entityId)") })


public class Resource implements
		CreateableModifiableEntity<Resource>, Comparable<Resource>,
		Versionable<Resource>, Serializable, PostInsertAuditable,
		PostUpdateAuditable, PreDeleteAuditable {
	
	private static final long serialVersionUID = 1L;
	
	// Identity generation leaves resourceId null until the database assigns it on insert, so
	// primaryKey() returns null for an unsaved resource.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name="resource_id")
	private Integer resourceId;
	
	@Column(name="created_by")
	private Integer createdBy;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="created_ts")
	private Date createdTimestamp;
	
	@Column(name="modified_by")
	private Integer modifiedBy;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="modified_ts")
	private Date modifiedTimestamp;
	
	@Column(name="parent_id")
	private Integer parentId;
	
	@Column(name="resource_name")
	private String resourceName;
	
	@Column(name="resource_value")
	private String resourceValue;
	
	// Mapped as a large-object column, yet both named queries still filter on it with LIKE.
	@Lob
	@Column(name="resource_file_name")
	private String resourceFileName;
	
	@Column(name="scope")
	private String scope;
	
	@Column(name="type")
	private String type;
	
	// New instances start with availability "T", and copyFrom carries the value across.
	@Column(name="availability")
	private String accessible="T";
	
	// A primitive, so an unset version reads as 0 rather than null.
	@Column(name="version_number")
	private int versionNumber;
	
	@Column(name="tenant_id")
	private Integer tenantId;
	
	/**
	 * @return the resourceId
	 */
	public Integer getResourceId() {
		return resourceId;
	}

	/**
	 * @param resourceId the resourceId to set
	 */
	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * @return the createdBy
	 */
	@Override
	public Integer getCreatedBy() {
		return createdBy;
	}

	/**
	 * @return the modifiedBy
	 */
	@Override
	public Integer getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @return the parentId
	 */
	public int getParentId() {
		// A resource without a parent (null parent_id) answers 0, as the access view's coalesce does.
		return parentId == null ? 0 : parentId;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the resourceName
	 */
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * @param resourceName the resourceName to set
	 */
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * @return the resourceValue
	 */
	public String getResourceValue() {
		return resourceValue;
	}

	/**
	 * @param resourceValue the resourceValue to set
	 */
	public void setResourceValue(String resourceValue) {
		this.resourceValue = resourceValue;
	}

	/**
	 * @return the scope
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * @param scope the scope to set
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}	

	@Override
	public Integer getVersionNumber() {
		return this.versionNumber;
	}
	
	// Alias of getTenantId: both read the same tenantId field, just as setTenant and setTenantId
	// both write it.
	public Integer getTenant() {
		return tenantId;
	}

	public void setTenant(Integer tenant) {
		this.tenantId = tenant;
	}

	// The Integer argument is unboxed into the int field, so passing null throws
	// NullPointerException.
	@Override
	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}
	
	
	
	// Orders by resourceId, then resourceName, then version number, then resourceValue, moving to
	// the next key only on a tie. Example: ids 3 and 3 with names "a" and "b" tie on id, and the
	// name step returns a negative result. Ids 3 and null return a negative result at once,
	// because NullComparator's no-argument form ranks null above every non-null value.
	@Override
	public int compareTo(Resource o) {

		// A null argument ranks after this resource, which matches the nulls-high rule the
		// comparisons below use.
		if (o == null)
			return -1; // this bean is higher!

		int result = new NullComparator().compare(getResourceId(), 
				o.getResourceId());
		
		if (result != 0)
			return result;
		
		result = new NullComparator().compare(getResourceName(), 
				o.getResourceName());
		
		if (result != 0)
			return result;
		
		// getVersionNumber boxes a primitive and is never null, so this step is a plain numeric
		// comparison.
		result = new NullComparator().compare(getVersionNumber(),
				o.getVersionNumber());
		
		if (result != 0)
			return result;

		return new NullComparator().compare(getResourceValue(),
				o.getResourceValue());
		
	}

	// Copies every persistent field except versionNumber, which this instance keeps. A null
	// argument leaves this instance unchanged. In both cases the method returns this, so calls can
	// be chained.
	@Override
	public Resource copyFrom(Resource that) {
		if (that != null) {
			this.resourceId = that.resourceId;
			this.resourceName = that.resourceName;
			this.resourceValue = that.resourceValue;
			this.resourceFileName = that.resourceFileName;
			this.tenantId = that.tenantId;
			this.parentId = that.parentId;
			this.scope = that.scope;
			this.type = that.type;
			this.createdBy = that.createdBy;
			this.createdTimestamp = that.createdTimestamp;
			this.modifiedBy = that.modifiedBy;
			this.modifiedTimestamp = that.modifiedTimestamp;
			this.accessible=that.accessible;		
		}

		return this;
	}

	@Override
	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	@Override
	public Date getModifiedTimestamp() {
		return modifiedTimestamp;
	}

	@Override
	public Integer primaryKey() {
		
		return getResourceId();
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

	/**
	 * @return the tenantId
	 */
	public Integer getTenantId() {
		return tenantId;
	}

	/**
	 * @param tenantId the tenantId to set
	 */
	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	public String getResourceFileName() {
		return resourceFileName;
	}

	public void setResourceFileName(String resourceFileName) {
		this.resourceFileName = resourceFileName;
	}

	public String getAccessible() {
		return accessible;
	}

	public void setAccessible(String accessible) {
		this.accessible = accessible;
	}


}
