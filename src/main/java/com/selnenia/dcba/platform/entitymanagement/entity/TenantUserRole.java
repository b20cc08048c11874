/*
 * Maps one row of the tenant_user_role table, which links a user id to a role id and carries an
 * activation date, a one-character status, a version number and creator and modifier audit
 * columns. Three named JPQL queries find rows by user id and role id together, by user id alone,
 * or by role id alone; callers must bind the named parameters userId and roleId. The Hibernate
 * dynamicUpdate setting makes generated UPDATE statements include only the columns that changed.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;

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
 * Represents a site/tenant user role entity.
 */
@Entity
@Table(name = "tenant_user_role")
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@NamedQueries({
		// The queries filter on the entity field names userId and roleId, not on the user_id and
		// role_id column names, so renaming either field means editing these query strings.
		@NamedQuery(name = "Tenant_User_Role.findTenantUserRoleByUserIdAndRoleId", query = "SELECT t FROM TenantUserRole t where t.userId=:userId and t.roleId=:roleId"),
		@NamedQuery(name = "Tenant_User_Role.findTenantUserRolesByUserId", query = "SELECT t FROM TenantUserRole t where t.userId=:userId"),
		@NamedQuery(name = "Tenant_User_Role.findTenantUserRolesByRoleId", query = "SELECT t FROM TenantUserRole t where t.roleId=:roleId")
})
public class TenantUserRole implements Serializable,PostInsertAuditable,PostUpdateAuditable,PreDeleteAuditable {

	private static final long serialVersionUID = 1L;

	// The database assigns the key through an identity column on insert; because the field is a
	// primitive int, an unsaved instance reads 0.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "user_role_id", unique = true, nullable = false)
	private int userRoleId;


	// Only the date part is persisted, so any time of day set here is lost after a save and
	// reload.
	@Temporal(TemporalType.DATE)
	@Column(name = "activation_date")
	private Date activationDate;

	@Column(name = "created_by", nullable = false)
	private int createdBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_ts", nullable = false)
	private Date createdTs;

	// Unlike the creation columns, both modification columns are nullable; the int field holds 0
	// until it is set.
	@Column(name = "modified_by")
	private int modifiedBy;


	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified_ts")
	private Date modifiedTs;

	// Holds at most one character.
	@Column(length = 1)
	private String status;

	// Without @Version, JPA does not use this column for optimistic locking, so callers must
	// maintain it themselves.
	@Column(name = "version_number")
	private int versionNumber;

	@Column(name = "user_id", nullable = false)
	private int userId;
	
	@Column(name = "role_id", nullable = false)
	private int roleId;
	

	public Date getActivationDate() {
		return activationDate;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public Date getCreatedTs() {
		return createdTs;
	}

	public int getModifiedBy() {
		return modifiedBy;
	}

	public Date getModifiedTs() {
		return modifiedTs;
	}

	public int getRoleId() {
		return roleId;
	}

	public String getStatus() {
		return status;
	}

	// Alias for getRoleId, used by toString.
	public int getTenantRoleId() {
		return getRoleId();
	}

	// Alias for getUserId, used by toString.
	public int getTenantUserId() {
		return getUserId();
	}
	
	public int getUserId() {
		return userId;
	}

	public int getUserRoleId() {
		return userRoleId;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedTs(Date createdTs) {
		this.createdTs = createdTs;
	}


	public void setModifiedBy(int modifiedBy) {
		this.modifiedBy = modifiedBy;
	}


	public void setModifiedTs(Date modifiedTs) {
		this.modifiedTs = modifiedTs;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserRoleId(int userRoleId) {
		this.userRoleId = userRoleId;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	public String toString() {
		// Labels and values are joined with no separators; for example, user 5, role 7, status "A"
		// and no activation date give
		// "TenantUserId:5TenantRoleId:7TenantUserRoleStatusATenantUserRoleActivationDatenull".
		StringBuffer sBuf = new StringBuffer();
		sBuf.append("TenantUserId:" + this.getTenantUserId() + "TenantRoleId:" + this.getTenantRoleId() + "TenantUserRoleStatus" + this.getStatus() + "TenantUserRoleActivationDate" + this.getActivationDate());
		return sBuf.toString();
	}
}
