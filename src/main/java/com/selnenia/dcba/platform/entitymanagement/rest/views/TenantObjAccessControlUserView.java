/*
 * Carries the object access-control entries held by one user: a user id plus a list of nested
 * TenantObjACLView records. Each record has an ACL row id, a resource id and an access-control
 * type. Everything is a plain accessor; the list starts empty and non-null, and the setter
 * replaces it with the caller's list.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.ArrayList;
import java.util.List;

public class TenantObjAccessControlUserView{
        private int userId;
        private List<TenantObjACLView> tenantObjAclsView= new ArrayList<TenantObjACLView>();

         public int getUserId(){
            return userId;
          } 

         public void setUserId(int userId){
            this.userId = userId;
          } 
         
         public List<TenantObjACLView> getTenantObjAclsView(){
            return tenantObjAclsView;
           }

        public void setTenantObjAclsView(List<TenantObjACLView> tenantObjAclsView){
           this.tenantObjAclsView = tenantObjAclsView; 
        }

public static class TenantObjACLView{

         private int objAclId; 
         private int resourceId;
         private String accessControlType;

         public TenantObjACLView(){
         }

         /**
          * Argument order matches the three fields; unlike the role variant there is no entity id
          * or entity type.
          */
         public TenantObjACLView(int objAclId, int resourceId, String accessControlType){
            this.objAclId = objAclId;
            this.resourceId = resourceId;
            this.accessControlType = accessControlType;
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
       public void setResourceId(int objId){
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

}//TenantObjACLView

}
