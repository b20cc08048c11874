/*
 * Maps one row of tenant_app_param: a named parameter value that belongs to a tenant application,
 * with audit and version columns. A value is split across two columns. setValue sends long strings
 * to valueText, and getValue reads whichever column holds the data, so callers should use that
 * pair rather than the raw fields. compareTo orders parameters by application id, then name, then
 * version, then effective value, and copyFrom duplicates all fields.
 */
package com.selnenia.dcba.platform.entitymanagement.entity;

import com.selnenia.dcba.platform.core.entity.CreateableModifiableEntity;
import com.selnenia.dcba.platform.core.entity.PostInsertAuditable;
import com.selnenia.dcba.platform.core.entity.PostUpdateAuditable;
import com.selnenia.dcba.platform.core.entity.PreDeleteAuditable;
import com.selnenia.dcba.platform.core.entity.Versionable;
import com.selnenia.dcba.platform.util.StringUtil;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.collections.comparators.NullComparator;

@Entity
@Table(name = "tenant_app_param")
@NamedQueries({ 
	@NamedQuery(name = "TenantApplicationParameter.findById", query =   "SELECT t FROM TenantApplicationParameter t where t.tenantApplicationParameterId = :tenantApplicationParameterId") 	
})
public class TenantApplicationParameter implements CreateableModifiableEntity<TenantApplicationParameter>, Versionable, Comparable<TenantApplicationParameter>, PostInsertAuditable, PostUpdateAuditable, PreDeleteAuditable {

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="tenant_app_param_id", unique=true, nullable=false)
	private Integer tenantApplicationParameterId;
	
	@Column(name="parameter_name", unique=true, nullable=false, length=50)
	private String name;

	@Column(name="parameter_value", unique=true, nullable=true, length=250)
	private String value;
	
	@Column(name="parameter_value_text", unique=true, nullable=true)
	private String valueText;

	private static final int VALUE_MAX_SIZE = 250;

	@Column(name="created_by", nullable=false)
	private Integer createdBy;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="created_ts", nullable=false)
	private Date createdTimestamp;
	
	@Column(name="modified_by")
	private Integer modifiedBy;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="modified_ts")
	private Date modifiedTimestamp;
	
	@Column(name="tenant_app_id", nullable=false)
	private Integer tenantAppId;
	
	@Column(name="version_number", nullable=false)
	private Integer versionNumber;

	// Returns a new instance with all fields copied from that. For null input it returns an empty
	// instance.
	public static final TenantApplicationParameter fromTenantApplicationParameter(TenantApplicationParameter that) {
		return (new TenantApplicationParameter()).copyFrom(that);
	}

	@Override
	public int compareTo(TenantApplicationParameter that) {
		
		// Any parameter sorts before null, so null entries end up last in a sorted list.
		if ( that == null ) return -1;
		
		// The no-argument NullComparator ranks null above any non-null value and compares other
		// values by their natural ordering. For example, tenant app ids 3 and null give a negative
		// result, so the parameter with id 3 comes first.
		int tenantAppIdComparison = (new NullComparator()).compare(this.getTenantAppId(), that.getTenantAppId());
		if ( tenantAppIdComparison != 0 ) return tenantAppIdComparison;
		
		int nameComparison = (new NullComparator()).compare(this.getName(), that.getName());
		if ( nameComparison != 0 ) return nameComparison;

		// Example: two parameters with the same app id and name but versions 1 and 2 sort version
		// 1 first. The value decides only when the versions are equal.
		int versionComparison = (new NullComparator()).compare(this.getVersionNumber(), that.getVersionNumber());
		if ( versionComparison != 0 ) return versionComparison;

		// Compares through getValue, so a long value held in valueText is compared by its text
		// rather than by the emptied short column.
		return (new NullComparator()).compare(this.getValue(), that.getValue());
	}

	@Override
	public TenantApplicationParameter copyFrom(TenantApplicationParameter that) {
		if ( that != null ) {
			this.tenantApplicationParameterId = that.tenantApplicationParameterId;
			this.name = that.name;
			this.value = that.value;
			this.valueText = that.valueText;
			this.createdBy = that.createdBy;
			this.createdTimestamp = that.createdTimestamp;
			this.modifiedBy = that.modifiedBy;
			this.modifiedTimestamp = that.modifiedTimestamp;
			this.tenantAppId = that.tenantAppId;
			this.versionNumber = that.versionNumber;
		}
		return this;
	}

	public Integer getCreatedBy() {
		return createdBy;
	}

	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	public Integer getModifiedBy() {
		return modifiedBy;
	}

	public Date getModifiedTimestamp() {
		return modifiedTimestamp;
	}

	public String getName() {
		return name;
	}

	public Integer getTenantAppId() {
		return tenantAppId;
	}

	public Integer getTenantApplicationParameterId() {
		return tenantApplicationParameterId;
	}

	// When StringUtil.isEmpty reports the short column empty, the text column is returned instead.
	// For example, after setValue with a 150-character string, value is "" and this method returns
	// the full text.
	public String getValue() {
		return StringUtil.isEmpty(this.value) ? this.valueText : this.value;
	}

	public String getValueText() {
		return this.valueText;
	}

	public Integer getVersionNumber() {
		return versionNumber;
	}

	@Override
	public Integer primaryKey() {
		return getTenantApplicationParameterId();
	}

	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedTimestamp(Date createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedTimestamp(Date modifiedTimestamp) {
		this.modifiedTimestamp = modifiedTimestamp;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTenantAppId(Integer tenantAppId) {
		this.tenantAppId = tenantAppId;
	}

	public void setTenantApplicationParameterId(Integer tenantApplicationParameterId) {
		this.tenantApplicationParameterId = tenantApplicationParameterId;
	}

	// Values longer than 100 characters go to the text column and leave the short column empty.
	public void setValue(String value) {
		// Example: a 101-character string goes to valueText, and value becomes "". A string of
		// exactly 100 characters stays in value. This branch leaves valueText as it was, and
		// getValue returns the short value whenever it is non-empty.
		if(null != value && value.length()> 100) {
			setValueText(value);
			this.value = "";
		} else {		
			this.value = value;
		}
	}

    // Writes only the text column. Unlike setValue, it does not clear value, so getValue returns
    // this text only while value is empty.
    public void setValueText(String value) {
            this.valueText = value;
    }

	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TenantApplicationParameter [");
		if (tenantApplicationParameterId != null)
			builder.append("tenantApplicationParameterId=").append(tenantApplicationParameterId).append(", ");
		if (name != null)
			builder.append("name=").append(name).append(", ");
		// Prints the raw fields rather than getValue, so a long value shows as an empty value=
		// entry alongside the valueText= entry.
		if (value != null)
			builder.append("value=").append(value).append(", ");
		if (valueText != null)
			builder.append("valueText=").append(valueText).append(", ");
		if (createdBy != null)
			builder.append("createdBy=").append(createdBy).append(", ");
		if (createdTimestamp != null)
			builder.append("createdTimestamp=").append(createdTimestamp).append(", ");
		if (modifiedBy != null)
			builder.append("modifiedBy=").append(modifiedBy).append(", ");
		if (modifiedTimestamp != null)
			builder.append("modifiedTimestamp=").append(modifiedTimestamp).append(", ");
		if (tenantAppId != null)
			builder.append("tenantAppId=").append(tenantAppId).append(", ");
		if (versionNumber != null)
			builder.append("versionNumber=").append(versionNumber);
		builder.append("]");
		return builder.toString();
	}

}
