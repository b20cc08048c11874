/*
 * Maps one row of the tenant_role table to a JPA entity that holds a role's name, description,
 * status, start page, tenant and tenant app ids, audit fields and activation date. Callers build
 * it through the full constructor, or through the no-arg one that fills in fixed defaults, and
 * then persist it; the database assigns roleId on insert. The three named queries look roles up by
 * tenant, by tenant plus role name, or by status, each bound through the named parameter in its
 * query. Two transient lists carry access-control entries alongside the role but are never stored
 * with it.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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
import javax.persistence.Transient;

@Entity
@Table(name="tenant_role")
@org.hibernate.annotations.Entity(dynamicUpdate=true)
@NamedQueries({
	@NamedQuery(name="Tenant_Role.findTenantRoleByTenantId", query="SELECT t FROM TenantRole t where t.tenantId=:tenantId"),
	@NamedQuery(name="Tenant_Role.findTenantRoleByTenantIdAndRoleName", query="SELECT t FROM TenantRole t where t.tenantId=:tenantId AND t.roleName=:roleName"),
	@NamedQuery(name="Tenant_Role.findTenantRoleByStatus", query="SELECT t FROM TenantRole t where t.status=:status")
})
public class TenantRole  implements Serializable,PostInsertAuditable,PostUpdateAuditable,PreDeleteAuditable{
	private static final long serialVersionUID = 1L;

	// IDENTITY generation means the key comes from the database at insert, so roleId reads 0 on a
	// newly built object until it has been persisted.
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="role_id", unique=true, nullable=false)
	private int roleId;

	@Column(name="created_by", nullable=false)
	private int createdBy;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="created_ts", nullable=false)
	private Date createdTs;

	@Column(length=250)
	private String description;

	@Column(name="modified_by")
	private int modifiedBy;

	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="modified_ts")
	private Date  modifiedTs;

	@Column(name="role_name", length=100)
	private String roleName;

	@Column(name="start_page")
	private int startPage;

	// Has no @Column, so JPA maps it to a column named status by default; the no-arg constructor
	// sets it to "A".
	private String status;

	// A plain column, not a JPA @Version field, so JPA does not increment it; neither constructor
	// sets it, leaving it at 0 until setVersionNumber is called.
	@Column(name="version_number")
	private int versionNumber;

	@Column(name="tenant_id", nullable=false)
	private int tenantId;

	@Column(name="tenant_app_id", nullable=false)
	private int tenantAppId;
	
	@Temporal( TemporalType.DATE)
	@Column(name="activation_date")	
	private Date activationDate;
	
	// Transient, so JPA neither stores nor loads this list; a role read from the database has null
	// dac and acl until a caller fills them.
	@Transient
	private List<DataAccessControl> dac;

	@Transient
	private List<TenantObjAccessControl> acl;	

	// Delegates with fixed values: roleName "roleName", description "description", startPage 1,
	// status "A", tenantId 1, tenantAppId -1, createdBy and modifiedBy 0, and both timestamps set
	// to the current time.
	public TenantRole() {
		this("roleName", "description", 1, "A", 1, -1, 0, new Date(), 0, new Date());
	}

	// Assigns each argument through its setter, and because the setters only assign, the order of
	// the calls has no effect. roleId, versionNumber, activationDate and the transient lists are
	// left unset.
	public TenantRole(String roleName, String description, int startPage, String status, int tenantId, int tenantAppId, int createdBy, Date createdTs, int modifiedBy, Date modifiedTs ) {
		setTenantId(tenantId);
		setTenantAppId(tenantAppId);
		setDescription(description);
		setRoleName(roleName);
		setStartPage(startPage);
		setStatus(status);
		setCreatedBy(createdBy);
		setModifiedBy(modifiedBy);
		setCreatedTs(createdTs);
		setModifiedTs(modifiedTs);
	}


	public int getCreatedBy(){
		return createdBy;
	}

	public Date getCreatedTs(){
		return createdTs;
	}

	public String getDescription(){
		return description;
	}

	public int getModifiedBy(){
		return modifiedBy;
	}

	public Date getModifiedTs(){
		return modifiedTs;
	}

	public int getRoleId(){
		return this.roleId;
	}

	public String getRoleName(){
		return roleName;
	}

	public int getStartPage(){
		return startPage;
	}

	public String getStatus(){
		return status;
	}

	public int getTenantAppId(){
		return tenantAppId;
	}

	public int getTenantId(){
		return tenantId;
	}

	public int getVersionNumber(){
		return versionNumber;
	}

	public void setCreatedBy(int createdBy){
		this.createdBy = createdBy;
	}

	public void setCreatedTs(Date createdTs){
		this.createdTs = createdTs;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public void setModifiedBy(int modifiedBy){
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedTs(Date modifiedTs){
		this.modifiedTs = modifiedTs;
	}

	public void setRoleId(int roleId){
		this.roleId = roleId;
	}

	public void setRoleName(String roleName){
		this.roleName = roleName;
	}

	public void setStartPage(int startPage){
		this.startPage = startPage;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public void setTenantAppId(int tenantAppId){
		this.tenantAppId = tenantAppId;
	}

	public void setTenantId(int tenantId){
		this.tenantId = tenantId;
	}

	public void setVersionNumber(int versionNumber){
		this.versionNumber = versionNumber;
	}

	// Includes only the tenant, app, role id, role name and status; for a fresh default instance
	// this gives " TenantId:1 TenantAppId:-1 TenantRoleId:0 TenantRoleName:roleName
	// TenantRoleStatusA".
	public String toString(){
		StringBuffer sBuf=new StringBuffer();
		sBuf.append(" TenantId:"+getTenantId()+" TenantAppId:"+getTenantAppId()+" TenantRoleId:"+getRoleId()+" TenantRoleName:"+getRoleName()+" TenantRoleStatus"+getStatus());
		return sBuf.toString();
	}

	public List<DataAccessControl> getDac() {
		return dac;
	}

	public void setDac(List<DataAccessControl> dac) {
		this.dac = dac;
	}

	public List<TenantObjAccessControl> getAcl() {
		return acl;
	}

	public void setAcl(List<TenantObjAccessControl> acl) {
		this.acl = acl;
	}


	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

}
