/*
 * Mutable bean for one resource with the same id, name, value, parent, file, scope and type fields
 * as ResourceDetailsView, but with an optional access-control view instead of the accessible flag
 * and tenant. The seven-argument constructor fills only the resource fields, and aclView stays
 * null until setAclView is called.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

/**
 * JSON bean for one resource (dashboard, chart, KPI, configuration node) in a list or tree, with
 * the caller's access to it when read through the access tree.
 */
public class ResourceView {

	private Integer id;

	private String name;

	private String value;

	/**
	 * parentId is a primitive int, so it is 0 when the bean is built with the empty constructor.
	 */
	private int parentId;

	private String fileName;

	private String scope;

	private String type;

	/**
	 * Null unless set, so a reader must treat a null aclView as carrying no access information.
	 */
	private TenantObjAccessControlRoleView.TenantObjAccessControlView aclView;

	public ResourceView() {
	}

	public ResourceView(Integer id, String name, String value, int parentId, String fileName, String scope, String type) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.parentId = parentId;
		this.fileName = fileName;
		this.scope = scope;
		this.type = type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TenantObjAccessControlRoleView.TenantObjAccessControlView getAclView() {
		return aclView;
	}

	public void setAclView(TenantObjAccessControlRoleView.TenantObjAccessControlView aclView) {
		this.aclView = aclView;
	}
}
