/*
 * Plain data holder for one application assigned to a tenant, with its parameter settings kept in
 * a nested static bean. Each field has a getter and setter pair and no logic. The parameter list
 * starts as an empty ArrayList, so the getter returns a non-null list until the setter is given
 * null.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.ArrayList;
import java.util.List;

public class TenantApplicationView{
           private int              tenantAppId;
           private int              appId;
           private String           appName;
           private int              tenantId;
           /**
            * Held as a single char; under the no-argument constructor it stays the char value zero
            * until it is set.
            */
           private char             tenantAppStatus; 
           private List<TenantApplicationParameterView> tenantAppParametersView=new ArrayList<TenantApplicationParameterView>();
         
     public TenantApplicationView(){}

     public void setTenantAppId(int tenantAppId) {
            this.tenantAppId = tenantAppId;
      }

     public int getTenantAppId() {
            return tenantAppId;
      }

    public void setAppId(int appId) {
           this.appId = appId;
      }

    public int getAppId() {
           return appId;
      }

    public void setAppName(String appName) {
           this.appName = appName;
      }

    public String getAppName(){
           return appName;
      }

    public void setTenantId(int tenantId) {
           this.tenantId = tenantId;
      }

    public int getTenantId() {
           return tenantId;
      }

    public void setTenantAppStatus(char tenantAppStatus) {
           this.tenantAppStatus = tenantAppStatus;
      }

    public char getTenantAppStatus() {
           return tenantAppStatus;
      }

    /**
     * Replaces the list reference; the caller's list is kept as is, not copied.
     */
    public void setTenantAppParametersView(List<TenantApplicationParameterView> tenantAppParametersView) {
           this.tenantAppParametersView = tenantAppParametersView;
      }

     public List<TenantApplicationParameterView> getTenantAppParametersView(){
           return tenantAppParametersView;
      } 

/**
 * Nested static, so it can be created without an outer instance. It has only the implicit
 * no-argument constructor, so every value is filled through the setters.
 */
public static class TenantApplicationParameterView{
           private int tenantAppParamId;
           private String paramName;
           private String paramValue;
           /**
            * Stored separately from paramValue; no code here ties the two values together.
            */
           private String paramValueText;

    public void setTenantAppParamId(int tenantAppParamId) {
           this.tenantAppParamId = tenantAppParamId;
      }

    public int getTenantAppParamId() {
          return tenantAppParamId;
      }

    public void setParamName(String paramName) {
           this.paramName = paramName;
      }

    public String getParamName(){
           return paramName;
      }

    public void setParamValue(String paramValue){
           this.paramValue=paramValue;
      }
   public String getParamValue(){
           return paramValue;
      }

    public void setParamValueText(String paramValueText){
           this.paramValueText=paramValueText;
      }
    public String getParamValueText(){
           return paramValueText;
      }


}

}
