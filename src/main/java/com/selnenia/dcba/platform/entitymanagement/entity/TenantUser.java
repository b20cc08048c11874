/*
 * Maps a row of tenant_user to a JPA entity for a user's login, names, contact details, encrypted
 * password, status and audit fields, and owns a set of name/value TenantUserParam records kept in
 * a separate table. Named accessors such as getSSOStatus and getSfdcUserName read and write those
 * records through getParameter and setParam, which scan the set by name. When no record matches,
 * setParam falls back to addParameter to create one. Because the set is cascaded with
 * CascadeType.ALL and fetched eagerly, params are saved, merged and removed with the user, and
 * they are present whenever a user is loaded.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.BasicUserModel;
import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.OptimisticLockType;

@Entity
@Table(name="tenant_user")
@org.hibernate.annotations.Entity(dynamicUpdate = true, optimisticLock = OptimisticLockType.DIRTY)
@NamedQueries({
	@NamedQuery(name="Tenant_User.findTenantUserByTenantId", query="SELECT t FROM TenantUser t where t.tenantId=:tenantId"),	
	@NamedQuery(name="Tenant_User.findTenantUserByLoginId", query="SELECT t FROM TenantUser t where t.loginId=:loginId"),	
})
public class TenantUser implements Serializable,PostInsertAuditable,PostUpdateAuditable, PreDeleteAuditable, BasicUserModel {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="user_id", unique=true, nullable=false)
	private int userId;
		
	@Column(name="created_by", nullable=false)
	private int createdBy;
	
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="created_ts", nullable=false)
	private Date createdTs;
	
	@Column(name="email_address",length=256)
    private String emailAddress;
	
	@Column(name="encrypted_password", nullable=false,length=50)
    private String encryptedPassword;
	
	@Column(name="first_name", nullable=false,length=100)
    private String firstName;
	
	@Column(name="last_name", nullable=false,length=100)
    private String lastName;
	
	@Column(name="login_id", nullable=false,length=100)
    private String loginId;
	
	@Column(name="mobile_phone_number",length=45)
    private String mobilePhoneNumber;
	
	@Column(name="modified_by")
    private int modifiedBy;
	
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="modified_ts")
    private Date  modifiedTs;
	
	private String status;
	
	// As a JPA @Version field, this is incremented by the provider on each update, and an update
	// is rejected when the row's version no longer matches; callers normally leave it alone.
	@Version
    @Column(name="version_number")
    private int versionNumber;	
	
    @Column(name="work_phone_number",length=45)
	private String workPhoneNumber;
    
    @Column(name="extension",length=6)
   	private String extension;
    
    @Column(name="tenant_id", nullable=false)
	private int tenantId;
    
    // Because of mappedBy, TenantUserParam.user owns the user_id link, so a param is tied to this
    // user only if its user field points here. The set starts empty, so a new user never returns
    // null from getParameters.
    @OneToMany(mappedBy="user", cascade=CascadeType.ALL, fetch=FetchType.EAGER)
    private Set<TenantUserParam> parameters = new HashSet<TenantUserParam>();


	// Only createdTs gets a default, the construction time; every other field stays at 0 or null
	// until set. addParameter copies whatever audit values are present at the moment it is called.
	public TenantUser() {
		createdTs=new Date(System.currentTimeMillis());
	}

	public int getCreatedBy(){
		return createdBy;
	}

	public Date getCreatedTs(){
		return createdTs;
	}

	public String getEmailAddress(){
		return emailAddress;
	}
	
	public String getEncryptedPassword(){
		return encryptedPassword;
	}
	
	public String getExtension(){
		return extension;
	}

	public String getFirstName(){
		return firstName;
	}

	public String getLastName(){
		return lastName;
	}
	
	public String getLoginId(){
		return loginId;
	}
	
	public String getMobilePhoneNumber(){
		return mobilePhoneNumber;
	}

	public int getModifiedBy(){
		return modifiedBy;
	}

	public Date getModifiedTs(){
		return modifiedTs;
	}
	
	// Returns the value of the "SFUserName" param, the same key setSfdcUserName writes, or null
	// when no param has that name.
	public String getSfdcUserName(){
		TenantUserParam tp = getParameter("SFUserName");
		if (tp != null) {
			return tp.getParameterValue();
		}
		return null;
	}

	public String getStatus(){
		return status;
	}
	
	public int getTenantId(){
		return tenantId;
	}
	
	public int getUserId(){
		return this.userId;
	}
	
	public int getVersionNumber(){
		return versionNumber;
	}

	public String getWorkPhoneNumber(){
		return workPhoneNumber;
	}

	public void setCreatedBy(int createdBy){
		this.createdBy = createdBy;
	}

	public void setCreatedTs(Date createdTs){
		this.createdTs = createdTs;
	}
	
	public void setEmailAddress(String emailAddress){
		this.emailAddress = emailAddress;
	}
	
	public void setEncryptedPassword(String encryptedPassword){
		this.encryptedPassword = encryptedPassword;
	}
	
	public void setExtension(String extension){
		this.extension = extension;
	}
	
	public void setFirstName(String firstName){
		this.firstName = firstName;
	}
	
	public void setLastName(String lastName){
		this.lastName = lastName;
	}
	
	public void setLoginId(String loginId){
		this.loginId = loginId;
	}
	
	public void setMobilePhoneNumber(String mobilePhoneNumber){
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void setModifiedBy(int modifiedBy){
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedTs(Date modifiedTs){
		this.modifiedTs = modifiedTs;
	}
	
	// Overwrites the value of an existing "SFUserName" param, or creates one through addParameter
	// when none exists.
	public void setSfdcUserName(String sfdcUserName){
		setParam("SFUserName", sfdcUserName);
	}

	public void setStatus(String status){
		this.status = status;
	}
	
	public void setTenantId(int tenantId){
		this.tenantId = tenantId;
	}
	
	public void setUserId(int userId){
		this.userId = userId;
	}
	
	public void setVersionNumber(int versionNumber){
		this.versionNumber = versionNumber;
	}
	
	public void setWorkPhoneNumber(String workPhoneNumber){
		this.workPhoneNumber = workPhoneNumber;
	}

	public String toString(){
		StringBuffer sBuf=new StringBuffer();
		sBuf.append(" TenantId:"+getTenantId()+" TenantUserId:"+getUserId()+" TenantLoginId:"+getLoginId()+" TenantUserStatus:"+getStatus());
		return sBuf.toString();
	}
	
	/**
	 * Get the SSO status tenant parameter value.
	 * 
	 * @return the SSO status value. If null, no status has been set.
	 */
	public String getSSOStatus() {
		// Reads the key "SSOStatus", the same one setSSOStatus writes, and returns parameterValue
		// rather than parameterValueText.
		TenantUserParam tp = getParameter("SSOStatus");
		if (tp != null) {
			return tp.getParameterValue();
		}
		return null;
	}

	/**
	 * set the SSO status tenant parameter value.
	 * 
	 * @param status the new status value.
	 */
	public void setSSOStatus(String status) {
		// On a user with no SSOStatus param yet, this creates one stamped with the user's current
		// audit values and version 1.
		setParam("SSOStatus", status);
	}
	
	// Updates only the first entry with this name in HashSet iteration order; if duplicates exist,
	// the others keep their old value. A new entry is made by addParameter(String, String).
	private void setParam(String name, String value) {
		for (TenantUserParam tp : parameters) {
			if (StringUtils.equals(tp.getParameterName(), name)) {
				tp.setParameterValue(value);
				return;
			}
		}
		
		addParameter(name, value);
	}

	public Set<TenantUserParam> getParameters() {
		return parameters;
	}
	
	/**
	 * Add a new tenant user parameter.
	 * 
	 * @param name
	 *          the name of the parameter.
	 * @param value
	 *          the parameter value.
	 */
	public void addParameter(String name, String value) {
		// Linking the param back to this user is what gets its user_id column written. It takes
		// the user's audit values as they are now, so a user whose createdBy is still 0 gives the
		// param createdBy 0. No check is made for an existing param with the same name.
		TenantUserParam param = new TenantUserParam();
		param.setUser(this);
		param.setParameterName(name);
		param.setParameterValue(value);
		param.setCreatedBy(createdBy);
		param.setCreatedTimestamp(createdTs);
		param.setModifiedBy(modifiedBy);
		param.setModifiedTimestamp(modifiedTs);
		param.setVersionNumber(1);
		parameters.add(param);
	}
	
	/**
	 * Add a new tenant user parameter as a TenantUserParam object
	 * 
	 * @param param The tenant user parameter to be added
	 */
	public void addParameter(TenantUserParam param) {
		// Adds the object as given. Its user field is not set here, so the caller must point it at
		// this user for user_id to be written. TenantUserParam defines no equals or hashCode, so
		// the set rejects only the very same instance.
		parameters.add(param);
	}
	
	/**
	 * Get a specific tenant user parameter by name.
	 * 
	 * @param name
	 *          the name of the parameter.
	 * 
	 * @return the parameter or null if not found.
	 */
	public TenantUserParam getParameter(String name) {
		// StringUtils.equals is null-safe, so a null name matches a param whose name is null. When
		// several params share a name, the first in HashSet iteration order is returned, and that
		// order is not fixed.
		for (TenantUserParam p : parameters) {
			if (StringUtils.equals(name, p.getParameterName())) {
				return p;
			}
		}
		return null;
	}
}
