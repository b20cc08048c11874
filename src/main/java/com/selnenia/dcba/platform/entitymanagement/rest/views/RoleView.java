/*
 * Mutable bean for one role exchanged with the REST layer. Because it implements RoleModel, it can
 * be passed wherever a RoleModel is expected. Besides the role's id, name, description, status,
 * tenant, tenant application and activation date, it carries an access list, data-access groups, a
 * data-access update and startPage. The int fields default to 0 and the object fields to null, so
 * an unset roleId cannot be told apart from 0.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.core.entity.RoleModel;

import java.util.Date;
import java.util.List;

/**
 * JSON bean for one role with its access list and data-access groups.
 */
public class RoleView implements RoleModel {

	private int startPage;

	private int roleId;

	private String roleName;

	private String description;

	private String status;

	private int tenantId;

	private int tenantAppId;

	/**
	 * The setter keeps the caller's Date object by reference, so changing that Date later also
	 * changes this role's activation date.
	 */
	private Date activationDate;

	/**
	 * Both lists are stored as given, with no copy, and are null until set.
	 */
	private List<ACLView> acl;

	private List<DACGroup> dac;

	private DACUpdateView dacUpdate;

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTenantId() {
		return tenantId;
	}

	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
	}

	public int getTenantAppId() {
		return tenantAppId;
	}

	public void setTenantAppId(int tenantAppId) {
		this.tenantAppId = tenantAppId;
	}

	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public List<ACLView> getAcl() {
		return acl;
	}

	public void setAcl(List<ACLView> acl) {
		this.acl = acl;
	}

	public List<DACGroup> getDac() {
		return dac;
	}

	public void setDac(List<DACGroup> dac) {
		this.dac = dac;
	}

	public DACUpdateView getDacUpdate() {
		return dacUpdate;
	}

	public void setDacUpdate(DACUpdateView dacUpdate) {
		this.dacUpdate = dacUpdate;
	}
}
