package com.selnenia.dcba.platform.entitymanagement.dao;

import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUser;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantUserRole;
import com.selnenia.dcba.platform.entitymanagement.exception.AlreadyExistsException;
import com.selnenia.dcba.platform.entitymanagement.exception.NotFoundException;
import com.selnenia.dcba.platform.entitymanagement.exception.UncategorizedUserRoleDaoException;

import java.util.List;

/**
 * Persistence contract for tenant users, tenant roles and the TenantUserRole links between them.
 * Single-row getters return one entity and list getters return collections. Callers must handle
 * the checked exceptions each method declares. getTenantUser, getTenantRole and the two criteria
 * searches declare none, while updateTenantUser declares plain Exception.
 */
public interface UserRoleDao {

  /**
   * Allow direct select of a TenantUser by loginId.
   * 
   * @param loginId
   */
  public TenantUser getTenantUserByLoginId(String loginId) throws UncategorizedUserRoleDaoException;

  /**
   * Allow direct select of a TenantUser by tenantId.
   * 
   * @param tenantId
   */
  public TenantUser getTenantUserByTenantId(int tenantId) throws UncategorizedUserRoleDaoException;

  /**
   * Allow direct select of a TenantUser by userId
   * 
   * @param userId
   */
  public TenantUser getTenantUser(int userId);

  /**
   * Allow the user represented by tenantUser to be created in the persistent store.
   * 
   * @param tenantUser
   */
  public TenantUser createTenantUser(TenantUser tenantUser) throws AlreadyExistsException,
      UncategorizedUserRoleDaoException;

  /**
   * Delete tenantUser with the given login name.
   * 
   * @param loginName
   */
  public void deleteTenantUserByLoginId(String loginName) throws NotFoundException,
      UncategorizedUserRoleDaoException;

  /**
   * Delete tenantUser with the given user id.
   * 
   * @param userId
   */
  public void deleteTenantUser(int userId) throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * Delete tenantUser with the given tenant id.
   * 
   * @param tenantId
   */
  public void deleteTenantUserByTenantId(int tenantId) throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * Return all the users in the persistent store.
   */
  public List<TenantUser> getTenantUsers() throws UncategorizedUserRoleDaoException;

  /**
   * Return all users in the persistent store by the given tenant id.
   */
  public List<TenantUser> getTenantUsersByTenantId(int tenantId) throws UncategorizedUserRoleDaoException;

  /**
   * Return role specified by id.
   * 
   * @param roleId
   */
  public TenantRole getTenantRole(int roleId);

  /**
   * Updates previously existing tenantUser identified by primary key.
   * 
   * @param tenantUser
   * @throws Exception
   */
  public TenantUser updateTenantUser(TenantUser tenantUser) throws Exception;

  /**
   * Allow the role represented by tenantRole to be created in the persistent store.
   * 
   * @param tenantRole
   * @throws AlreadyExistsException
   */
  public TenantRole createTenantRole(TenantRole tenantRole) throws AlreadyExistsException,
      UncategorizedUserRoleDaoException;

  /**
   * Delete tenantRole with the given role name and tenant id.
   * 
   * @param roleName
   * @param tenantId
   * @throws NotFoundException
   */
  public void deleteTenantRoleByRoleNameAndTenantId(String roleName, int tenantId) throws NotFoundException,
      UncategorizedUserRoleDaoException;

  /**
   * Delete the given tenantRole.
   * 
   * @param tenantRole
   * @throws NotFoundException
   */
  public void deleteTenantRole(TenantRole tenantRole) throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * Delete tenantRole with the given id.
   * 
   * @param roleId
   * @throws NotFoundException
   */
  public void deleteTenantRoleById(int roleId) throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * Delete tenantRole with the given tenant id.
   * 
   * @param tenantId
   * @throws NotFoundException
   */
  public void deleteTenantRoleByTenantId(int tenantId) throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * Direct select the TenantRole by name and tenantId.
   * 
   * @param roleName
   * @param tenantId
   */
  public TenantRole getTenantRoleByRoleNameAndTenantId(String roleName, int tenantId)
      throws UncategorizedUserRoleDaoException;

  /**
   * Direct select of the tenant role by tenant id - avoid using the criteria search if not necessary.
   * 
   * @param tenantId
   */
  public TenantRole getTenantRoleByTenantId(int tenantId) throws UncategorizedUserRoleDaoException;

  /**
   * Return all roles from the persistent store.
   */
  public List<TenantRole> getTenantRoles() throws UncategorizedUserRoleDaoException;

  /**
   * Return all roles for the given tenant from the persistent store.
   */
  public List<TenantRole> getTenantRolesByTenantId(int tenantId) throws UncategorizedUserRoleDaoException;

  /**
   * Updates previously existing tenantRole identified by primary key.
   * 
   * @param tenantRole
   * @throws NotFoundException
   */
  public TenantRole updateTenantRole(TenantRole tenantRole) throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * @param tenantRoleUserAssociation
   * @throws AlreadyExistsException
   */
  public TenantUserRole createTenantUserRole(TenantUserRole tenantRoleUserAssociation) throws AlreadyExistsException,
      UncategorizedUserRoleDaoException;

  /**
   * @param tenantRoleUserAssociation
   * @throws NotFoundException
   */
  public void deleteTenantUserRole(TenantUserRole tenantRoleUserAssociation) throws NotFoundException,
      UncategorizedUserRoleDaoException;

  /**
   * Direct search of the TenantUserRole for the given tenant user and tenant role.
   * 
   * @param userId
   * @param roleId
   */
  public TenantUserRole getTenantUserRoleByUserIdAndRoleId(int userId, int roleId)
      throws UncategorizedUserRoleDaoException;

  /**
   * Direct search of the TenantUserRoles for the given tenant user id.
   * 
   * @param tenantUserId
   */
  public List<TenantUserRole> getTenantUserRolesByUserId(int tenantUserId) throws UncategorizedUserRoleDaoException;

  /**
   * Direct search of the TenantUserRoles for the given tenant role id.
   * 
   * @param tenantRoleId
   */
  public List<TenantUserRole> getTenantUserRolesByRoleId(int tenantRoleId) throws UncategorizedUserRoleDaoException;

  /**
   * Updates previously existing TenantUserRole identified by primary key.
   * 
   * @param userRoleId
   * @param tenantRoleUserAssociation
   * @throws NotFoundException
   */
  public TenantUserRole updateTenantUserRole(int userRoleId, TenantUserRole tenantRoleUserAssociation)
      throws NotFoundException, UncategorizedUserRoleDaoException;

  /**
   * Criteria search over users. The numeric filters and the paging count are boxed Integers, so
   * callers can pass null for any argument, unlike the int ids used by the direct lookups. How
   * null filters and pagingCount are applied is left to the implementation.
   */
  public List<TenantUser> getTenantUsersWithCriteria(String loginName, String userName, String email, Integer tenantId,
      Integer roleId, Integer pagingCount);

  /**
   * Criteria search over roles, by status, name, start page, tenant and tenant application; every
   * argument is a nullable reference. No checked exception is declared, so any failure reaches
   * callers unchecked.
   */
  public List<TenantRole> getTenantRolesWithCriteria(String status, String roleName, Integer startPage,
      Integer tenantId, Integer tenantAppId);

}
