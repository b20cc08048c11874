/*
 * Getter and setter contract for a role: its id, name, description, status and start page, plus
 * the tenant and tenant application it belongs to. Jackson builds it as RoleView when
 * deserializing.
 */
package com.selnenia.dcba.platform.core.entity;

import com.selnenia.dcba.platform.entitymanagement.rest.views.RoleView;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(as = RoleView.class)
public interface RoleModel {
    int getStartPage();

    void setStartPage(int startPage);

    int getRoleId();

    void setRoleId(int roleId);

    String getRoleName();

    void setRoleName(String roleName);

    String getDescription();

    void setDescription(String description);

    String getStatus();

    void setStatus(String status);

    int getTenantId();

    void setTenantId(int tenantId);

    int getTenantAppId();

    void setTenantAppId(int tenantAppId);
}
