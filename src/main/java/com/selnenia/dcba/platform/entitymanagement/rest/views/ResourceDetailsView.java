/*
 * Mutable bean for one resource's details together with an accessible flag and the owning tenant.
 * It can be built empty and filled through the setters, or built whole with the nine-argument
 * constructor, whose parameters follow the field order.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

/**
 * JSON bean for the details of one resource, as created, read and updated.
 */
public class ResourceDetailsView {

	private Integer id;

	private String name;

	private String value;

	/**
	 * A primitive int, so an unset parent reads as 0 rather than null, unlike id and tenantId.
	 */
	private int parentId;

	private String fileName;

	private String scope;

	private String type;

	/**
	 * Held as a String, not a boolean, so any text the caller stores is accepted; the class itself
	 * validates nothing.
	 */
	private String accessible;

	private Integer tenantId;

	public ResourceDetailsView() {
	}

	public ResourceDetailsView(Integer id, String name, String value, int parentId, String fileName, String scope, String type,
			String accessible, Integer tenantId) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.parentId = parentId;
		this.fileName = fileName;
		this.scope = scope;
		this.type = type;
		this.accessible = accessible;
		this.tenantId = tenantId;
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

	public String getAccessible() {
		return accessible;
	}

	public void setAccessible(String accessible) {
		this.accessible = accessible;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}
}
