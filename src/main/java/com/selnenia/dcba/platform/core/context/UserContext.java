/*
 * Holds one user's identity in the per-thread ExecutionContext. The tenant and user ids are fixed
 * at construction; the login, name, email, roles and per-app role ids can be set later.
 */
package com.selnenia.dcba.platform.core.context;

import java.util.Map;

import org.springframework.security.GrantedAuthority;

/**
 * This class stores the user context.
 */
public class UserContext implements Context {
    private int  m_tenantId = -1;
    private int m_userId;
    private String loginId="";
    private String email = "";
    private String firstName = "";
    private String lastName = "";
    /**
     * The array is stored as passed, so later changes the caller makes to it show through
     * getRoles.
     */
    private GrantedAuthority[] m_roles;
    private Map<Integer, Integer> m_appRoleIdMap;

    public UserContext (int tenantId, int userId) {
        m_tenantId = tenantId;;
        this.m_userId = userId;
    }
    
    public int getTenantId() {
        return m_tenantId;
    }
    
    public int getUserId() {
        return m_userId;
    }
    
    public String getLoginId () {
        return loginId;
    }
 
    public void setLoginId (String loginId) {
        this.loginId = loginId;
    }

    public GrantedAuthority[] getRoles(){
        return m_roles;
    }

    public void setRoles(GrantedAuthority[] roles){
        this.m_roles = roles;
    }
    
    public Map<Integer, Integer> getAppRoleIdMap() {
        return m_appRoleIdMap;
    }
    /**
     * This sets the app-id-to-role-id map that getAppRoleIdMap and getRoleIdForApp read.
     */
    public void setAppRoleNameMap(Map<Integer, Integer> appRoleIdMap) {
        this.m_appRoleIdMap  = appRoleIdMap;
    }  
    
    /**
     * The map must be set first, or containsKey throws NullPointerException. With the map {5=2},
     * app 5 gives 2 and app 7 gives -1.
     */
    public Integer getRoleIdForApp(Integer appId) {
    	if (m_appRoleIdMap.containsKey(appId)) {
    		return m_appRoleIdMap.get (appId);
    	}
    	return -1;
    }

    public void setEmail(String email){
    	this.email = email;
    }

    public String getEmail(){
    	return email;
    }

    public void setFirstName(String firstName){
    	this.firstName = firstName;
    }

    public String getFirstName(){
    	return firstName;
    }

    public void setLastName(String lastName){
    	this.lastName = lastName;
    }

    public String getLastName(){
		return lastName;
	}
    
    /**
     * Prints only email, loginId and tenantId, each on its own line, and leaves out the names,
     * user id and roles.
     */
    @Override
    public String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("{email=").append(email).append(",").append("\n");
    	sb.append("loginId=").append(loginId).append(",").append("\n");
    	sb.append("tenantId=").append(m_tenantId).append("").append("\n");
    	sb.append("}");
    	return sb.toString();
    }

}
