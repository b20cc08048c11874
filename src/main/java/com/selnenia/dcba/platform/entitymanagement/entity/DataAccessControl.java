/*
 * Maps the data_access_control table, where each row ties a role within a tenant to a named
 * restriction key, its CSV value and its policy type. The four-argument constructor builds a
 * field-type ('F') rule. The audit accessors and copyFrom satisfy CreateableModifiableEntity, and
 * the version accessors satisfy Versionable. compareTo gives an order over id, name, version and
 * value for sorted collections. Hibernate's dynamicUpdate makes each UPDATE write only the columns
 * that changed since the row was loaded.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;
import com.selnenia.dcba.platform.core.entity.Versionable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.collections.comparators.NullComparator;

@Entity
@org.hibernate.annotations.Entity(dynamicUpdate = true)
@Table(name = "data_access_control")
public class DataAccessControl implements CreateableModifiableEntity<DataAccessControl>,
        Comparable<DataAccessControl>, Versionable<DataAccessControl>, Serializable, PostInsertAuditable,
        PostUpdateAuditable, PreDeleteAuditable {

    private static final long serialVersionUID = 1L;

    public DataAccessControl() {
    }

    /**
     * Sets the type to 'F' for every rule built here; the int arguments are boxed into the Integer
     * fields, while the id, version and audit fields are left null.
     */
    public DataAccessControl(int roleId, int tenantId, String name, String value) {
        setRoleId(roleId);
        setTenantId(tenantId);
        setDacValue(value);
        setDacName(name);
        setDacType("F");
    }

    /**
     * Null until insert; the database's identity column supplies the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "data_access_control_id")
    private Integer dataAccessControlId;

    @Column(name = "created_by")
    private Integer createdBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_ts")
    private Date createdTimestamp;

    /**
     ****************************************************************************
     * The name of the key for which restriction has been applied
     * ****************************************************************************
     */
    @Column(name = "dac_name")
    private String dacName;

    /**
     ****************************************************************************
     * this indicates the policy type and can be "F","L" representing whether
     * this is a field based policy (like tenant) or whether this is a list
     * based policy ( like category)
     * ****************************************************************************
     */
    @Column(name = "dac_type")
    private String dacType;

    /**
     ****************************************************************************
     * The field restrictions that are applied and defined by csv values. The
     * interpretation of these values is on the basis of table and the json
     * object that is being accessed
     * ****************************************************************************
     */
    @Column(name = "dac_value")
    private String dacValue;

    @Column(name = "modified_by")
    private Integer modifiedBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "modified_ts")
    private Date modifiedTimestamp;

    @Column(name = "role_id")
    private Integer roleId;

    @Column(name = "version_number")
    private Integer versionNumber;

    /**
     ****************************************************************************
     * This is the tenant id for which the actual data is stored
     * ****************************************************************************
     */
    @Column(name = "tenant_id")
    private Integer tenantId;

    public Integer getDataAccessControlId() {
        return dataAccessControlId;
    }

    public void setDataAccessControlId(Integer dataAccessControlId) {
        this.dataAccessControlId = dataAccessControlId;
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

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    @Override
    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    @Override
    public Date getModifiedTimestamp() {
        return modifiedTimestamp;
    }

    @Override
    public Integer primaryKey() {
        return getDataAccessControlId();
    }

    @Override
    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void setCreatedTimestamp(Date createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    @Override
    public void setModifiedBy(Integer modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    @Override
    public void setModifiedTimestamp(Date modifiedTimestamp) {
        this.modifiedTimestamp = modifiedTimestamp;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public Integer getVersionNumber() {
        return versionNumber;
    }

    @Override
    public Integer getCreatedBy() {
        return createdBy;
    }

    @Override
    public Integer getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Returns -1 for a null argument, so this sorts before null. Otherwise it compares id, then
     * dacName, then versionNumber, then dacValue, moving to the next key only on a tie;
     * NullComparator's default ordering puts null after any non-null value. For example a saved
     * row with id 5 sorts before an unsaved row with null id, and two unsaved rows both named
     * "tenant" are ordered by version. roleId, tenantId and dacType are not compared, so rows
     * differing only in those compare as 0.
     */
    @Override
    public int compareTo(DataAccessControl that) {
        if (that == null) return -1;
        // A new NullComparator is built for each step; its no-argument form compares non-null
        // values by natural ordering, Integer for id and version and String for name and value, so
        // the string keys order lexically and case-sensitively.
        int dataAccessControlIdComparison = new NullComparator().compare(this.getDataAccessControlId(),
                that.getDataAccessControlId());
        if (dataAccessControlIdComparison == 0) {
            int dacNameComparison = new NullComparator().compare(this.getDacName(), that.getDacName());
            if (dacNameComparison == 0) {
                int versionComparison = new NullComparator().compare(this.getVersionNumber(), that.getVersionNumber());
                if (versionComparison == 0) {
                    return new NullComparator().compare(this.getDacValue(), that.getDacValue());
                } else {
                    return versionComparison;
                }
            } else {
                return dacNameComparison;
            }
        } else {
            return dataAccessControlIdComparison;
        }
    }

    /**
     * Copies every column from that except versionNumber, which keeps this instance's value, and
     * returns this; a null argument changes nothing. The id is copied too, so this then carries
     * that row's primary key.
     */
    @Override
    public DataAccessControl copyFrom(DataAccessControl that) {
        if (that != null) {
            this.dataAccessControlId = that.dataAccessControlId;
            this.dacName = that.dacName;
            this.dacValue = that.dacValue;
            this.dacType = that.dacType;
            this.roleId = that.roleId;
            this.tenantId = that.tenantId;
            this.createdBy = that.createdBy;
            this.createdTimestamp = that.createdTimestamp;
            this.modifiedBy = that.modifiedBy;
            this.modifiedTimestamp = that.modifiedTimestamp;
        }
        return this;
    }
}
