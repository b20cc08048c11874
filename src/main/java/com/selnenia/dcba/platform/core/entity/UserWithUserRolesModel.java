/*
 * Extends the basic user model with a password and the list of that user's role links.
 */
package com.selnenia.dcba.platform.core.entity;

import java.util.List;

public interface UserWithUserRolesModel extends BasicUserModel {

    List<? extends UserRoleLinkModel> getUserRoles();

    void setUserRoles(List<? extends UserRoleLinkModel> userRoleLinks);

    String getPassword();

    void setPassword(String password);
}
