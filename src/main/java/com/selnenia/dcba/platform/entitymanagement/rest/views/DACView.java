/*
 * A flat bean describing one DAC entry: its id, name, value and type, the role and tenant it
 * belongs to, and a selected flag.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

public class DACView {

    /**
     * DAC view of entitymanagement
     * 
     */

    private int dacId;
    private String dacName;
    private String dacValue;
    /**
     * Defaults matter here: dacType starts as "F" and selected as true, while the ints start at 0.
     * A view filled only partly through setters keeps these values for every field not set.
     */
    private String dacType="F";
    private int roleId;
    private int tenantId;
    private boolean selected = true;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getTenantId() {
        return tenantId;
    }

    public void setTenantId(int tenantId) {
        this.tenantId = tenantId;
    }

    public String getDacName() {
        return dacName;
    }

    public void setDacName(String dacName) {
        this.dacName = dacName;
    }

    public String getDacType() {
        return dacType;
    }
    
    public void setDacType(String dacType) {
        this.dacType = dacType;
    }

    public String getDacValue() {
        return dacValue;
    }

    public void setDacValue(String dacValue) {
        this.dacValue = dacValue;
    }

    public int getDacId() {
        return dacId;
    }

    public void setDacId(int dacId) {
        this.dacId = dacId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
