/*
 * Exposes a Tenant entity to the REST layer as a flat bean whose getters and setters all delegate
 * to one wrapped Tenant, so the view holds no tenant state of its own. The wrapped reference is
 * final: setters change that same entity in place, and asTenant passes it to Tenant.fromTenant to
 * produce the entity handed back to callers. toString builds a bracketed label from only the
 * non-null fields, in a fixed order.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.entitymanagement.entity.Tenant;

public class TenantView {

    /**
     * Final and set once by a constructor. A Tenant passed in is the very object the setters
     * modify, so its holder sees those changes too. If this is null, every accessor throws
     * NullPointerException.
     */
    private final Tenant entity;

    /**
     * Supplies a new Tenant, so a view created without arguments can be filled through the
     * setters.
     */
    public TenantView() {
        this(new Tenant());
    }

    public TenantView(Tenant e) {
        this.entity = e;
    }

    /**
     * Delegates to the static Tenant.fromTenant with the wrapped entity; what that method keeps or
     * copies is decided there, not in this class.
     */
    public Tenant asTenant() {
        return Tenant.fromTenant(entity);
    }

    public String getAddressLine1() {
        return entity.getAddressLine1();
    }

    public String getAddressLine2() {
        return entity.getAddressLine2();
    }

    public String getBusinessContactFirstName() {
        return entity.getBusinessContactFirstName();
    }

    public String getBusinessContactLastName() {
        return entity.getBusinessContactLastName();
    }

    public String getCityName() {
        return entity.getCityName();
    }

    /**
     * The country, state, time zone and industry ids are Integer, so they can be null; toString
     * then leaves them out.
     */
    public Integer getCountryId() {
        return entity.getCountryId();
    }

    public String getEmailAddress() {
        return entity.getEmailAddress();
    }

    public String getMobilePhoneNumber() {
        return entity.getMobilePhoneNumber();
    }

    public Integer getStateId() {
        return entity.getStateId();
    }

    public String getStatus() {
        return entity.getStatus();
    }

    public Integer getTenantId() {
        return entity.getTenantId();
    }

    public String getTenantName() {
        return entity.getTenantName();
    }

    public String getTenantPhoneNumber() {
        return entity.getTenantPhoneNumber();
    }

    public Integer getTimeZoneId() {
        return entity.getTimeZoneId();
    }

    public Integer getIndustryId() {
        return entity.getIndustryId();
    }

    public String getWebsite() {
        return entity.getWebsite();
    }

    public String getWorkPhoneNumber() {
        return entity.getWorkPhoneNumber();
    }

    public String getExtension() {
        return entity.getExtension();
    }

    public String getZipCode() {
        return entity.getZipCode();
    }

    /**
     * Every setter from here on writes straight to the wrapped entity, with no validation or
     * conversion in this class.
     */
    public void setAddressLine1(String addressLine1) {
        entity.setAddressLine1(addressLine1);
    }

    public void setAddressLine2(String addressLine2) {
        entity.setAddressLine2(addressLine2);
    }

    public void setBusinessContactFirstName(String businessContactFirstName) {
        entity.setBusinessContactFirstName(businessContactFirstName);
    }

    public void setBusinessContactLastName(String businessContactLastName) {
        entity.setBusinessContactLastName(businessContactLastName);
    }

    public void setCityName(String cityName) {
        entity.setCityName(cityName);
    }

    public void setCountryId(Integer id) {
        entity.setCountryId(id);
    }

    public void setEmailAddress(String emailAddress) {
        entity.setEmailAddress(emailAddress);
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        entity.setMobilePhoneNumber(mobilePhoneNumber);
    }

    public void setStateId(Integer id) {
        entity.setStateId(id);
    }

    public void setStatus(String status) {
        entity.setStatus(status);
    }

    /**
     * tenantId is an Integer here, unlike the int tenantId in the other tenant views, so it may be
     * null.
     */
    public void setTenantId(Integer tenantId) {
        entity.setTenantId(tenantId);
    }

    public void setTenantName(String tenantName) {
        entity.setTenantName(tenantName);
    }

    public void setTenantPhoneNumber(String tenantPhoneNumber) {
        entity.setTenantPhoneNumber(tenantPhoneNumber);
    }

    public void setTimeZoneId(Integer id) {
        entity.setTimeZoneId(id);
    }

    public void setIndustryId(Integer id) {
        entity.setIndustryId(id);
    }

    public void setWebsite(String website) {
        entity.setWebsite(website);
    }

    public void setWorkPhoneNumber(String workPhoneNumber) {
        entity.setWorkPhoneNumber(workPhoneNumber);
    }

    public void setExtension(String extension) {
        entity.setExtension(extension);
    }

    public void setZipCode(String zipCode) {
        entity.setZipCode(zipCode);
    }

    /**
     * Appends name=value followed by a comma and a space for each non-null field in declaration
     * order, with zipCode last. For example, with only tenantId 5 and zipCode 12345 set, the
     * result is TenantView [tenantId=5, zipCode=12345].
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TenantView [");
        // Each getter is called twice, once for the null test and once for the value; both reads
        // go to the wrapped entity.
        if (getAddressLine1() != null) {
            builder.append("addressLine1=").append(getAddressLine1()).append(", ");
        }
        if (getAddressLine2() != null) {
            builder.append("addressLine2=").append(getAddressLine2()).append(", ");
        }
        if (getBusinessContactFirstName() != null) {
            builder.append("businessContactFirstName=").append(getBusinessContactFirstName()).append(", ");
        }
        if (getBusinessContactLastName() != null) {
            builder.append("businessContactLastName=").append(getBusinessContactLastName()).append(", ");
        }
        if (getCityName() != null) {
            builder.append("cityName=").append(getCityName()).append(", ");
        }
        if (getCountryId() != null) {
            builder.append("countryId=").append(getCountryId()).append(", ");
        }
        if (getEmailAddress() != null) {
            builder.append("emailAddress=").append(getEmailAddress()).append(", ");
        }
        if (getMobilePhoneNumber() != null) {
            builder.append("mobilePhoneNumber=").append(getMobilePhoneNumber()).append(", ");
        }
        if (getStateId() != null) {
            builder.append("stateId=").append(getStateId()).append(", ");
        }
        if (getStatus() != null) {
            builder.append("status=").append(getStatus()).append(", ");
        }
        if (getTenantId() != null) {
            builder.append("tenantId=").append(getTenantId()).append(", ");
        }
        if (getTenantName() != null) {
            builder.append("tenantName=").append(getTenantName()).append(", ");
        }
        if (getTenantPhoneNumber() != null) {
            builder.append("tenantPhoneNumber=").append(getTenantPhoneNumber()).append(", ");
        }
        if (getTimeZoneId() != null) {
            builder.append("timeZoneId=").append(getTimeZoneId()).append(", ");
        }
        if (getIndustryId() != null) {
            builder.append("industryId=").append(getIndustryId()).append(", ");
        }
        if (getWebsite() != null) {
            builder.append("getWebsite=").append(getWebsite()).append(", ");
        }
        if (getWorkPhoneNumber() != null) {
            builder.append("workPhoneNumber=").append(getWorkPhoneNumber()).append(", ");
        }
        if (getExtension() != null) {
            builder.append("extension=").append(getExtension()).append(", ");
        }
        // zipCode is the final entry, so its value is not followed by a separator.
        if (getZipCode() != null) {
            builder.append("zipCode=").append(getZipCode());
        }
        // The brackets are written even when no field is set, which gives TenantView [].
        builder.append("]");
        return builder.toString();
    }

}
