/*
 * A Jackson-serialisable bean holding one access-control entry: a resource id, an access-control
 * type string and an object ACL id, reached only through plain getters and setters.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class ACLView {
  private int resourceId;
  private String accessControlType;
  private int objAclId;
  
  public int getResourceId() {
    return resourceId;
  }
  public void setResourceId(int resourceId) {
    this.resourceId = resourceId;
  }
  public String getAccessControlType() {
    return accessControlType;
  }
  public void setAccessControlType(String accessControlType) {
    this.accessControlType = accessControlType;
  }
  public int getObjAclId() {
    return objAclId;
  }
  public void setObjAclId(int objAclId) {
    this.objAclId = objAclId;
  }
}
