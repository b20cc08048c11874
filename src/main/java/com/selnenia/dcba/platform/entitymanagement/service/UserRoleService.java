/*
 * Declares the role, user and user-role operations of the service layer, grouped under the section
 * comments below. Roles are addressed by id, by tenant, or by name within a tenant, and users by
 * id, login id or tenant. Role create and update also take a DACUpdateView and a list of ACLView.
 * All but five methods declare throws Exception. The exceptions are getTenantApplicationService,
 * getUserByUserId, getUsersWithCriteria, addRoleToUser and updateUserRole.
 */
package com.selnenia.dcba.platform.entitymanagement.service;

import com.selnenia.dcba.platform.core.DCBAService;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.rest.views.ACLView;
import com.selnenia.dcba.platform.entitymanagement.rest.views.DACUpdateView;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface UserRoleService extends DCBAService
{
	TenantApplicationService getTenantApplicationService();
	
	//Roles
    TenantRole getRoleByRoleId(int roleId) throws Exception;
    void deleteRoleByRoleId(int roleId) throws Exception;
	void deleteRole(String roleName, int tenantId) throws Exception;
	void deleteRoleByTenantId(int tenantId) throws Exception;
	List<TenantRole> getRoles() throws Exception;
    List<TenantRole> getRolesByTenantId(int tenantId) throws Exception;
    
    /**
     * The filters are primitive int, so callers cannot pass null for an unset ID.
     */
    List<TenantRole> getRolesWithCriteria(String name, String description, 
            int tenantId, int appId, int roleTypeId) throws Exception;

	TenantRole getRole(String roleName, int tenantId) throws Exception;
    TenantRole updateRole(TenantRole roleToUpdate,
                          DACUpdateView updates, List<ACLView> aclView)
                                               throws Exception;
    TenantRole createRole(TenantRole roleToCreate, DACUpdateView update, List<ACLView> aclView)
		throws Exception;
    List<TenantRole> createRoles(List<TenantRole> roles) throws Exception;
    
	//Users
	TenantUser getUser(String loginId) throws Exception;    
    TenantUser getUserByUserId(int userId);
    TenantUser updateUser(TenantUser toUpdate) throws Exception;
    TenantUser createUser(TenantUser toCreate) throws Exception;


    void deleteUserByLoginId(String loginId) throws Exception;
    void deleteUserByTenantId(int tenantId) throws Exception;
	void deleteUserByUserId(int userId) throws Exception;
	void deleteAllUsers(int tenantId) throws Exception;
	List<TenantUser> getUsers() throws Exception;
	/**
	 * As with role criteria, the tenant, role and status filters are primitive int and cannot be
	 * null.
	 */
	List<TenantUser> getUsersWithCriteria(String loginName,
											String fName,
											String lName,
											int tenantId,
											int roleId,
											int accountStatus);
    
    List<TenantUser> getUsersByTenantId(int tenantId) throws Exception;
    //User Roles
	TenantUserRole addRoleToUser(int userId, int roleId,
										String status,
										Date effectiveDate);
								 
	/**
	 * Takes userId before roleId, in the same order as addRoleToUser.
	 */
	void deleteUserRoleByUserIdAndRoleId(int userId, int roleId)
										throws Exception;
	
	/**
	 * The order here is roleId then userId, the reverse of addRoleToUser, so swapped arguments
	 * still compile.
	 */
	TenantUserRole updateUserRole(int roleId, int userId,
			   							int userRoleId, String status,
			   							Date effectiveDate);
	
	List<TenantUserRole> getUserRolesByUserId(int userId) throws Exception;
    List<TenantUserRole> getUserRolesByRoleId(int roleId) throws Exception;
    Map<Integer,Integer> getUserRolesAppsByUserId(int userId) throws Exception;
}
