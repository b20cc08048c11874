/*
 * Getter and setter pairs for a user's identity, contact details, status and owning tenant. The
 * user and tenant ids are primitive ints.
 */
package com.selnenia.dcba.platform.core.entity;

public interface BasicUserModel {
    /**
     * Being a primitive int, an unset id reads as 0 rather than null.
     */
    int getUserId();

    void setUserId(int userId);

    String getLoginId();

    void setLoginId(String loginId);

    String getSfdcUserName();

    void setSfdcUserName(String sfdcUserName);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getStatus();

    void setStatus(String status);

    String getWorkPhoneNumber();

    void setWorkPhoneNumber(String workPhoneNumber);

    String getMobilePhoneNumber();

    void setMobilePhoneNumber(String mobilePhoneNumber);

    String getEmailAddress();

    void setEmailAddress(String emailAddress);

    String getExtension();

    void setExtension(String extension);

    int getTenantId();

    void setTenantId(int tenantId);
}
