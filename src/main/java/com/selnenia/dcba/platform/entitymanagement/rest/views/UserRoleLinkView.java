/*
 * Implements UserRoleLinkModel as a mutable bean that links a role to a status and an activation
 * date, so role links can be passed wherever that interface is expected.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.core.entity.RoleModel;
import com.selnenia.dcba.platform.core.entity.UserRoleLinkModel;

import java.util.Date;

public class UserRoleLinkView implements UserRoleLinkModel {

    private RoleModel m_userRole;
    private String m_status;
    private Date m_activationDate;

    public UserRoleLinkView() {
    }

    /**
     * Routes each argument through its setter rather than the field, so a subclass overriding a
     * setter would see these values during construction. Any of the three may be null.
     */
    public UserRoleLinkView(RoleModel userRole, String status, Date activationDate) {
        this.setUserRole(userRole);
        this.setActivationDate(activationDate);
        this.setStatus(status);
    }

    @Override
    public Date getActivationDate() {
        return m_activationDate;
    }

    @Override
    public String getStatus() {
        return m_status;
    }

    @Override
    public RoleModel getUserRole() {
        return m_userRole;
    }

    @Override
    public void setActivationDate(Date activationDate) {
        m_activationDate = activationDate;
    }

    @Override
    public void setStatus(String status) {
        m_status = status;
    }

    @Override
    public void setUserRole(RoleModel userRole) {
        m_userRole = userRole;
    }
    

}
