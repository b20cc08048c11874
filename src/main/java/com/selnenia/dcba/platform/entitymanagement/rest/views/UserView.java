/*
 * Mutable bean implementing UserWithUserRolesModel for user data passed through the REST layer:
 * contact details, tenant and user ids, status and the user's role links. The interface methods
 * are plain field accessors. The warning, version number and SSO status accessors carry no
 * @Override, so they are this class's own additions. Only the password getter is marked
 * @JsonIgnore, which keeps the password out of the JSON that Jackson writes.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.core.entity.UserRoleLinkModel;
import com.selnenia.dcba.platform.core.entity.UserWithUserRolesModel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class UserView implements UserWithUserRolesModel{

	private String loginId;
	private String password;
	private String emailAddress;
	private String firstName;
	private String lastName;
	private String mobilePhoneNumber;
	private String workPhoneNumber;
	private String extension;
	private String status;
	private int tenantId;
	private int userId;
    private int versionNum;
	/**
	 * Non-null under the no-argument constructor, while the full constructor assigns whatever it
	 * is given, including null.
	 */
	private String sfdcUserName="";
        /**
         * Set by neither constructor, so it stays null until setUserRoles is called. The wildcard
         * type lets a list of any UserRoleLinkModel subtype be stored.
         */
        private List<? extends UserRoleLinkModel> userRoles;
        /**
         * Read and written only through getSsoStatus and setSsoStatus, whose property name differs
         * in case from this field's name.
         */
        private String SSOStatus;
        /**
         * Set by neither constructor; it changes only through setWarning.
         */
        private String warning;
        
    public String getWarning() {
		return warning;
	}

 
    public UserView() {
		}
    
	/**
	 * Sets every field except userRoles and warning. Password is the third argument, after
	 * emailAddress, and versionNum comes last, after SSOStatus.
	 */
	public UserView( String loginId, String emailAddress, String password , String firstName , String lastName , 
			         String mobilePhoneNumber, String workPhoneNumber, String extension, String status, 
			         String sfdcUserName, int tenantId, int userId, String SSOStatus, int versionNum) {
                   this.loginId = loginId;
		           this.password = password;
		           this.emailAddress = emailAddress;
		           this.firstName = firstName;
		           this.lastName = lastName;
		           this.mobilePhoneNumber = mobilePhoneNumber;
		           this.workPhoneNumber = workPhoneNumber;
		           this.extension = extension;
		           this.status = status;
		           this.tenantId = tenantId;
		           this.userId = userId;
		           this.sfdcUserName = sfdcUserName;
                   this.SSOStatus = SSOStatus;
                   this.versionNum = versionNum;
		}
	
    @Override
	public String getEmailAddress() {
		return emailAddress;
	}

    @Override
	public String getExtension() {
		return extension;
	}

    @Override
	public String getFirstName() {
		return firstName;
	}

    @Override
	public String getLastName() {
		return lastName;
	}
    
    @Override
	public String getLoginId() {
		return loginId;
	}
    
    @Override
	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}
	
	/**
	 * Only this getter carries the annotation; setPassword has none and still serves the
	 * interface.
	 */
	@JsonIgnore
    @Override
	public String getPassword() {
		return password;
	}
	
    @Override
	public String getSfdcUserName() {
		return sfdcUserName;
	}
    
    @Override
	public String getStatus() {
		return status;
	}
    
    @Override
	public int getTenantId() {
		return tenantId;
	}
    
    @Override
	public int getUserId() {
		return userId;
	}

    @Override
	public List<? extends UserRoleLinkModel> getUserRoles() {
		return userRoles;
	}
	
    @Override
	public String getWorkPhoneNumber() {
		return workPhoneNumber;
	}
	
    @Override
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	
    @Override
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
    @Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
    @Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
    @Override
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
    @Override
	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}
	
    @Override
	public void setPassword(String password) {
		this.password = password;
	}
	
    @Override
	public void setSfdcUserName(String sfdcUserName) {
		this.sfdcUserName = sfdcUserName;
	}
	
    @Override
	public void setStatus(String status) {
		this.status = status;
	}
	
    @Override
	public void setTenantId(int tenantId) {
		this.tenantId = tenantId;
	}
	
    @Override
	public void setUserId(int userId) {
		this.userId = userId;
	}

    /**
     * Stores the caller's list itself, so later changes to that list show through getUserRoles.
     */
    @Override
	public void setUserRoles(List<? extends UserRoleLinkModel> userRoles) {
		this.userRoles = userRoles;
	}
	
    @Override
	public void setWorkPhoneNumber(String workPhoneNumber) {
		this.workPhoneNumber = workPhoneNumber;
	}

    public void setWarning(String warning) {
		this.warning = warning;
	}
    
    /**
     * Writes the SSOStatus field; despite its name, the parameter status never touches the status
     * field.
     */
    public void setSsoStatus(String status) {
        SSOStatus  = status;
    }

    public int getVersionNum() {
        return versionNum;
    }
	
    public void setVersionNum(int version_num) {
        versionNum = version_num;
    }

    public String getSsoStatus() {
		return SSOStatus;
	}
	

}
