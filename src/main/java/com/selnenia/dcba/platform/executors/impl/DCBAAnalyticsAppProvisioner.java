/*
 * Seeds default roles and their access rules when the analytics application is provisioned for a
 * tenant. execute takes the TenantApplicationContainer that triggered the executor and, only for
 * the analytics application id, calls createSeededRoles. That method builds four roles and fills
 * the resource lists through the init methods. It saves the roles in one createRoles call, then
 * for each saved role matched by name writes object access-control rows through createAC and five
 * data access-control rows through createDAC. The lists are filled only by the init calls, so they
 * are null until createSeededRoles has run.
 */
package com.selnenia.dcba.platform.executors.impl;

import com.selnenia.dcba.platform.core.DCBAConstants;
import com.selnenia.dcba.platform.core.DCBAApplicationContext;
import com.selnenia.dcba.platform.core.DCBAConstants.ResourcesEnum;
import com.selnenia.dcba.platform.core.context.Context;
import com.selnenia.dcba.platform.core.context.UserContext;
import com.selnenia.dcba.platform.entitymanagement.dao.DataAccessControlDao;
import com.selnenia.dcba.platform.entitymanagement.dao.ResourceDao;
import com.selnenia.dcba.platform.entitymanagement.dao.TenantObjAccessControlDao;
import com.selnenia.dcba.platform.entitymanagement.entity.DataAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.Resource;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplication;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantApplicationContainer;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantObjAccessControl;
import com.selnenia.dcba.platform.entitymanagement.entity.TenantRole;
import com.selnenia.dcba.platform.entitymanagement.service.UserRoleService;
import com.selnenia.dcba.platform.executors.ContainerAwareDCBAExecutorTarget;
import com.selnenia.dcba.platform.executors.ExecutionContext;
import com.selnenia.dcba.platform.util.DaoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class DCBAAnalyticsAppProvisioner extends ExecutionContext implements ContainerAwareDCBAExecutorTarget
{
   /**
    * Resources each role is kept from: createAC leaves these out of its sweep over ResourcesEnum;
    * each stays null until its init method runs.
    */
   private List<ResourcesEnum> AccessControlCFOList;
   private List<ResourcesEnum> AccessControlVPSalesList;
   private List<ResourcesEnum> AccessControlSalesMgrList;
   /**
    * Configuration resources granted directly, without the type filter the sweep applies; one list
    * for Sys Admin, one shared by the other three roles.
    */
   private List<ResourcesEnum> AccessControlConfigSysAdminList;
   private List<ResourcesEnum> AccessControlConfigNonSysAdminList;

   /**
    * Field-injected DAOs; the setters below allow wiring them by hand.
    */
   @Autowired
   private TenantObjAccessControlDao tenantAccessControlDao;

   @Autowired
   private ResourceDao resourceDao;

   @Autowired
   private DataAccessControlDao dacDao;

   @Override
   public void execute() throws Exception
   {
      // Throws IllegalArgumentException when there is no triggering object or it is not a
      // TenantApplicationContainer or subclass, so the cast below cannot fail.
      Assert.notNull(this.getExecutionEnvironment().getTriggeringObject());
      Assert.isAssignable(TenantApplicationContainer.class, this.getExecutionEnvironment().getTriggeringObject().getClass());
      TenantApplicationContainer container = (TenantApplicationContainer) this.getExecutionEnvironment().getTriggeringObject();
      TenantApplication tenantApplication = container.getTenantApp();

      // Any other application is ignored; the id is unboxed with intValue, so a null id throws
      // NullPointerException.
      if (tenantApplication.getApplicationId().intValue() == DCBAConstants.DCBA_ANALYTICS_APPID)
      {
         createSeededRoles(tenantApplication);
      }
   }

   public void createSeededRoles(TenantApplication tenantApplication) throws Exception
   {
      UserRoleService userRoleService = DCBAApplicationContext.getBean(UserRoleService.class);
      // All four roles go out in one createRoles call; the role ids needed for access rows come
      // only from the returned list.
      List<TenantRole> rolesTobeCreated = new ArrayList<TenantRole>();
      TenantRole tenantAdminRole = new TenantRole();
      tenantAdminRole.setRoleName("Sys Admin");
      tenantAdminRole.setTenantId(tenantApplication.getTenantId());
      tenantAdminRole.setTenantAppId(tenantApplication.getTenantAppId());
      tenantAdminRole.setStartPage(1);
      tenantAdminRole.setStatus("A");
      tenantAdminRole.setDescription("System Administrator");
      tenantAdminRole.setVersionNumber(1);

      rolesTobeCreated.add(tenantAdminRole);
      // Each init call rebuilds its list with fixed contents, so repeated provisioning uses the
      // same lists.
      initAccessControlConfigSysAdminList();
      initAccessControlConfigNonSysAdminList();

      TenantRole tenantCFORole = new TenantRole();
      tenantCFORole.setRoleName("CFO");
      tenantCFORole.setTenantId(tenantApplication.getTenantId());
      tenantCFORole.setTenantAppId(tenantApplication.getTenantAppId());
      tenantCFORole.setStartPage(1);
      tenantCFORole.setStatus("A");
      tenantCFORole.setDescription("CFO");
      tenantCFORole.setVersionNumber(1);

      rolesTobeCreated.add(tenantCFORole);

      initAccessControlCFOList();

      TenantRole tenantSalesManagerRole = new TenantRole();
      tenantSalesManagerRole.setRoleName("Sales Manager");
      tenantSalesManagerRole.setTenantId(tenantApplication.getTenantId());
      tenantSalesManagerRole.setTenantAppId(tenantApplication.getTenantAppId());
      tenantSalesManagerRole.setStartPage(1);
      tenantSalesManagerRole.setStatus("A");
      tenantSalesManagerRole.setDescription("Sales Manager");
      tenantSalesManagerRole.setVersionNumber(1);

      rolesTobeCreated.add(tenantSalesManagerRole);
      initAccessControlSalesMgrList();

      TenantRole tenantVPSalesRole = new TenantRole();
      tenantVPSalesRole.setRoleName("VP Sales");
      tenantVPSalesRole.setTenantId(tenantApplication.getTenantId());
      tenantVPSalesRole.setTenantAppId(tenantApplication.getTenantAppId());
      tenantVPSalesRole.setStartPage(1);
      tenantVPSalesRole.setStatus("A");
      tenantVPSalesRole.setDescription("VP Sales");
      tenantVPSalesRole.setVersionNumber(1);

      rolesTobeCreated.add(tenantVPSalesRole);
      initAccessControlVPSalesList();

      // Roles are matched back by exact name; a returned role with any other name gets no access
      // or data rows.
      List<TenantRole> rolesList = userRoleService.createRoles(rolesTobeCreated);

      for (TenantRole role : rolesList)
      {
         if (role.getRoleName().equals("CFO"))
         {
            createAC(role.getRoleId(), getAccessControlCFOList(), getAccessControlConfigNonSysAdminList(), tenantApplication.getTenantId());
            createDAC(role.getRoleId(), tenantApplication.getTenantId());
         }
         if (role.getRoleName().equals("Sales Manager"))
         {
            createAC(role.getRoleId(), getAccessControlSalesMgrList(), getAccessControlConfigNonSysAdminList(), tenantApplication.getTenantId());
            createDAC(role.getRoleId(), tenantApplication.getTenantId());
         }
         if (role.getRoleName().equals("VP Sales"))
         {
            createAC(role.getRoleId(), getAccessControlVPSalesList(), getAccessControlConfigNonSysAdminList(), tenantApplication.getTenantId());
            createDAC(role.getRoleId(), tenantApplication.getTenantId());
         }
         if (role.getRoleName().equals("Sys Admin"))
         {
            // A null exclusion list means Sys Admin gets every resource of type D, C, K or P plus
            // its own configuration list.
            createAC(role.getRoleId(), null, getAccessControlConfigSysAdminList(), tenantApplication.getTenantId());
            createDAC(role.getRoleId(), tenantApplication.getTenantId());

         }
      }
   }

   /**
    * Saves five rows named Industry, Location, Product, Customer and Sales Rep, each with value
    * "%"; getDAC supplies a fresh object for every save.
    */
   private void createDAC(int roleId, Integer tenantId)
   {
      DataAccessControl dac = null;
      //Industry
      dac = getDAC(roleId, tenantId);
      dac.setDacName("Industry");
      dac.setDacValue("%");
      dacDao.save(dac);
      //Location
      dac = getDAC(roleId, tenantId);
      dac.setDacName("Location");
      dac.setDacValue("%");
      dacDao.save(dac);
      //Product
      dac = getDAC(roleId, tenantId);
      dac.setDacName("Product");
      dac.setDacValue("%");
      dacDao.save(dac);
      //Customer
      dac = getDAC(roleId, tenantId);
      dac.setDacName("Customer");
      dac.setDacValue("%");
      dacDao.save(dac);
      //Sales Rep
      dac = getDAC(roleId, tenantId);
      dac.setDacName("Sales Rep");
      dac.setDacValue("%");
      dacDao.save(dac);

   }

   /**
    * Builds one role's full list and hands it to a single updateOrCreateTenantObjAccessControl
    * call. Rows come from every entry of accessControlConfigList, plus every ResourcesEnum value
    * whose resource type is D, C, K or P in any case and that is not in accessControlList. For
    * CFO, Sales_Snapshot is never added by the sweep, while DCBA_Root comes from the shared
    * configuration list whatever its type. No de-duplication happens when both sources add a
    * resource.
    */
   private void createAC(int roleId, List<ResourcesEnum> accessControlList,
         List<ResourcesEnum> accessControlConfigList, Integer tenantId)
   {
      TenantObjAccessControl tenantObjAcl;
      // This local lookup shadows the injected resourceDao field, which this method therefore does
      // not use.
      ResourceDao resourceDao = DCBAApplicationContext.getBean(ResourceDao.class);
      List<TenantObjAccessControl> tenantObjAclList = new ArrayList<TenantObjAccessControl>();
      // Turned on before the getById lookups below and not reset in this method.
      DaoUtils.getSearchContext().setGetAll(true);
      if (null != accessControlConfigList)
      {
         for (ResourcesEnum p : accessControlConfigList)
         {
            Resource resource = resourceDao.getById(p.getId());
            tenantObjAcl = getTenantObjAccessControl(roleId, resource.getResourceId());
            tenantObjAclList.add(tenantObjAcl);
         }

      }
      if (accessControlList == null)
      {
         for (ResourcesEnum p : ResourcesEnum.values())
         {
            Resource resource = resourceDao.getById(p.getId());
            if (resource.getType().equalsIgnoreCase("D") || resource.getType().equalsIgnoreCase("C") || resource.getType().equalsIgnoreCase("K") || resource.getType().equalsIgnoreCase("P"))
            {
               tenantObjAcl = getTenantObjAccessControl(roleId, resource.getResourceId());
               tenantObjAclList.add(tenantObjAcl);
            }
         }
      }
      else
      {
         for (ResourcesEnum p : ResourcesEnum.values())
         {
            Resource resource = resourceDao.getById(p.getId());
            if ((resource.getType().equalsIgnoreCase("D") || resource.getType().equalsIgnoreCase("C") || resource.getType().equalsIgnoreCase("K") || resource.getType().equalsIgnoreCase("P"))
                  && !accessControlList.contains(p))
            {
               tenantObjAcl = getTenantObjAccessControl(roleId, resource.getResourceId());
               tenantObjAclList.add(tenantObjAcl);
            }
         }
      }
      tenantAccessControlDao.updateOrCreateTenantObjAccessControl(tenantObjAclList);

   }

   /**
    * Common fields for each data access-control row: type "F", version 1, creation time now;
    * createdBy is set only when the ExecutionContext holds a UserContext, otherwise left unset.
    */
   private DataAccessControl getDAC(int roleId, Integer tenantId)
   {
      DataAccessControl dac = new DataAccessControl();
      dac.setRoleId(roleId);
      dac.setDacType("F");
      dac.setTenantId(tenantId);

      UserContext userContext = com.selnenia.dcba.platform.core.context.ExecutionContext.get(Context.USER_CONTEXT);
      if (null != userContext)
      {
         dac.setCreatedBy(userContext.getUserId());
      }
      dac.setCreatedTimestamp(new Date(System.currentTimeMillis()));
      dac.setVersionNumber(1);
      return dac;
   }

   /**
    * One row granting a resource to a role: entity type "R" with the role id as entity id, access
    * type "E", version 1; createdBy follows the same UserContext rule as getDAC.
    */
   private TenantObjAccessControl getTenantObjAccessControl(int roleId, int id)
   {
      TenantObjAccessControl tenantObjAcl = new TenantObjAccessControl();
      tenantObjAcl.setEntityId(roleId);
      tenantObjAcl.setEntityType("R");
      tenantObjAcl.setResourceId(id);
      tenantObjAcl.setAccessControlType("E");

      UserContext userContext = com.selnenia.dcba.platform.core.context.ExecutionContext.get(Context.USER_CONTEXT);
      if (null != userContext)
      {
         tenantObjAcl.setCreatedBy(userContext.getUserId());
      }
      tenantObjAcl.setCreatedTimestamp(new Date(System.currentTimeMillis()));
      tenantObjAcl.setVersionNumber(1);
      return tenantObjAcl;
   }

   public TenantObjAccessControlDao getTenantAccessControlDao()
   {
      return tenantAccessControlDao;
   }

   public void setTenantAccessControlDao(TenantObjAccessControlDao tenantAccessControlDao)
   {
      this.tenantAccessControlDao = tenantAccessControlDao;
   }

   public ResourceDao getResourceDao()
   {
      return resourceDao;
   }

   public void setResourceDao(ResourceDao resourceDao)
   {
      this.resourceDao = resourceDao;
   }

   public List<ResourcesEnum> getAccessControlCFOList()
   {
      return AccessControlCFOList;
   }

   public void initAccessControlCFOList()
   {
      // Arrays.asList gives a fixed-size list; createAC only calls contains on it.
      this.AccessControlCFOList = Arrays.asList(
            ResourcesEnum.Configuration,
            ResourcesEnum.Company,
            ResourcesEnum.Pipeline_Status,
            ResourcesEnum.Sales_Performance_Sales_Manager,
            ResourcesEnum.Sales_Performance,
            ResourcesEnum.Sales_Status_Sales_Manager,
            ResourcesEnum.Sales_Status,
            ResourcesEnum.Sales_Snapshot,
            ResourcesEnum.Perference
            );
   }

   public List<ResourcesEnum> getAccessControlVPSalesList()
   {
      return AccessControlVPSalesList;
   }

   public void initAccessControlVPSalesList()
   {
      this.AccessControlVPSalesList = Arrays.asList(
            ResourcesEnum.Configuration,
            ResourcesEnum.Company,
            ResourcesEnum.Bookings1,
            ResourcesEnum.Productivity,
            ResourcesEnum.Sales_Performance_Sales_Manager,
            ResourcesEnum.Sales_Status_Sales_Manager,
            ResourcesEnum.Select_Financial,
            ResourcesEnum.Pipeline_Status,
            ResourcesEnum.Perference
            );
   }

   public List<ResourcesEnum> getAccessControlSalesMgrList()
   {
      return AccessControlSalesMgrList;
   }

   public void initAccessControlSalesMgrList()
   {
      this.AccessControlSalesMgrList = Arrays.asList(
            ResourcesEnum.Configuration,
            ResourcesEnum.Company,
            ResourcesEnum.Bookings1,
            ResourcesEnum.Productivity,
            ResourcesEnum.Sales_Performance,
            ResourcesEnum.Sales_Status,
            ResourcesEnum.Select_Financial,
            ResourcesEnum.Pipeline_Status,
            ResourcesEnum.Perference
            );
   }

   public List<ResourcesEnum> getAccessControlConfigSysAdminList()
   {
      return AccessControlConfigSysAdminList;
   }

   public void initAccessControlConfigSysAdminList()
   {
      // Granted outright to Sys Admin on top of its unfiltered type sweep.
      this.AccessControlConfigSysAdminList = Arrays.asList(
            ResourcesEnum.DCBA_Root,
            ResourcesEnum.Configuration,
            ResourcesEnum.Company,
            ResourcesEnum.Profile,
            ResourcesEnum.Users,
            ResourcesEnum.Roles,
            ResourcesEnum.Analytics_Configuration,
            ResourcesEnum.Manage_Dashboards,
            ResourcesEnum.Analytics,
            ResourcesEnum.Dashboards,
            ResourcesEnum.Dell_seeded,
            ResourcesEnum.Company_Dashboards
            );
   }

   public List<ResourcesEnum> getAccessControlConfigNonSysAdminList()
   {
      return AccessControlConfigNonSysAdminList;
   }

   public void initAccessControlConfigNonSysAdminList()
   {
      // Shared by CFO, Sales Manager and VP Sales as their directly granted resources.
      this.AccessControlConfigNonSysAdminList = Arrays.asList(
            ResourcesEnum.DCBA_Root,
            ResourcesEnum.Analytics,
            ResourcesEnum.Dashboards,
            ResourcesEnum.Dell_seeded,
            ResourcesEnum.Company_Dashboards
            );
   }

   public DataAccessControlDao getDacDao()
   {
      return dacDao;
   }

   public void setDacDao(DataAccessControlDao dacDao)
   {
      this.dacDao = dacDao;
   }

}
