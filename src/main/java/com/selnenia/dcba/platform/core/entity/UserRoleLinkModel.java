/*
 * Links a user to one role, with the link's own status and activation date. Jackson builds this
 * interface as UserRoleLinkView when deserializing.
 */
package com.selnenia.dcba.platform.core.entity;

import com.selnenia.dcba.platform.entitymanagement.rest.views.UserRoleLinkView;

import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(as = UserRoleLinkView.class)
public interface UserRoleLinkModel {

    RoleModel getUserRole();

    void setUserRole(RoleModel userRole);

    String getStatus();

    void setStatus(String status);

    Date getActivationDate();

    void setActivationDate(Date activationDate);
}
