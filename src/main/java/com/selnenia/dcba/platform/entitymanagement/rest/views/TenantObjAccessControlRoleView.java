/*
 * Carries the object access-control entries granted to one role: a role id plus a list of nested
 * TenantObjAccessControlView records. Each record holds an ACL row id, a resource id, an
 * access-control type and an entity id and type. All members are plain field accessors. The list
 * starts empty and non-null, and its setter swaps in the caller's list.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.ArrayList;
import java.util.List;

public class TenantObjAccessControlRoleView{
        private int roleId;
        private List<TenantObjAccessControlView> tenantObjAclsView = new ArrayList<TenantObjAccessControlView>();

         public int getRoleId(){
            return roleId;
          }

         public void setRoleId(int roleId){
            this.roleId = roleId;
          }

         public List<TenantObjAccessControlView> getTenantObjAclsView(){
            return tenantObjAclsView;
           }

        public void setTenantObjAclsView(List<TenantObjAccessControlView> tenantObjAclsView){
           this.tenantObjAclsView = tenantObjAclsView;
        }

public static class TenantObjAccessControlView{

         private int objAclId;
         private int resourceId;
         private int entityId;
         private String entityType;
         private String accessControlType;

         public TenantObjAccessControlView(){
         } 

         /**
          * Arguments come in the order objAclId, resourceId, accessControlType, entityId,
          * entityType, which differs from the field order, so positional callers must follow the
          * parameter list.
          */
         public TenantObjAccessControlView(int objAclId, int resourceId, String accessControlType,int entityId, String entityType){
            this.objAclId = objAclId;
            this.resourceId = resourceId;
            this.accessControlType = accessControlType; 
            this.entityId = entityId; 
            this.entityType = entityType;
          }

        public void setObjAclId(int objAclId){
           this.objAclId = objAclId;
         }

       public int getObjAclId(){
           return objAclId;
        }

       /**
        * The parameter named objId is stored as resourceId.
        */
       public void setResourceId(int objId) {
          this.resourceId = objId;
       }

     public int getResourceId(){
         return resourceId;
       }

    public void setAccessControlType(String accessControlType){
        this.accessControlType = accessControlType;
      }

  public String getAccessControlType(){
        return  accessControlType;
    }  

  public int getEntityId(){
        return entityId;
    }

 public void setEntityId(int entityId){
        this.entityId = entityId;
    }

 public String getEntityType(){
        return entityType;
      }

 public void setEntityType(String entityType){
        this.entityType = entityType;
      }

}//TenantObjAccessControlView 

}
