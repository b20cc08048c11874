/*
 * A plain bean carrying the parameters of a copy: source and target values, their scopes, a source
 * type and a tenant id. The full constructor fills every field. The no-arg one leaves the strings
 * null and tenantId 0 for filling through setters.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

public class CopyResourceView {
    
    /***
     * @description - Class used to copy resource from one tenant to other
     */

    /*From*/
    private String from;
    /*To*/
    private String to;
    /*From scope*/
    private String fromScope;
    /*To Scope*/
    private String toScope;
    /*From Type*/
    private String fromType;
    /*Id of tenant*/
    private int tenantId = 0;
    
    /**
     * Argument order is from, to, fromScope, toScope, fromType, tenantId. The first five are all
     * Strings, so swapped arguments still compile. tenantId and fromType are assigned directly and
     * the rest through setters, but the setters only assign, so the result is the same.
     */
    public CopyResourceView(String from, String to,String fromScope,
            String toScope, String fromType, int tenantId){
        this.tenantId = tenantId;
        this.setFrom(from);
        this.setTo(to);
        this.setFromScope(fromScope);
        this.setToScope(toScope);
        this.fromType = fromType;
    }
    
    /**
     * Leaves every string null and tenantId at its initialiser value 0.
     */
    public CopyResourceView(){
        
    }

    /*Getter Setter */
    
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFromScope() {
        return fromScope;
    }

    public void setFromScope(String fromScope) {
        this.fromScope = fromScope;
    }

    public String getToScope() {
        return toScope;
    }

    public void setToScope(String toScope) {
        this.toScope = toScope;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public int getTenantId() {
        return tenantId;
    }

    public void setTenantId(int tenantId) {
        this.tenantId = tenantId;
    }
}
