/*
 * Maps one name/value row of tenant_user_param to a JPA entity tied to a TenantUser through its
 * user reference; it holds a short value, an optional large text value, audit fields and a version
 * number. TenantUser creates and reads these records, while copyFrom and the static
 * fromTenantUserParam build field-by-field copies. compareTo orders params by owning user id, then
 * name, version and value, and ignores the key and audit fields. getUserId and compareTo read
 * through the user reference and so need it set, while toString skips the user id when the
 * reference is null.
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
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.collections.comparators.NullComparator;

@Entity
@Table(name="tenant_user_param")
@org.hibernate.annotations.Entity(dynamicUpdate=true)
@NamedQueries(
		@NamedQuery(name="TenantUserParam.findById", query="SELECT t FROM TenantUserParam t where t.tenantUserParamId = :tenantUserParamId")
		)
public class TenantUserParam implements  CreateableModifiableEntity<TenantUserParam>, Comparable<TenantUserParam>, Versionable<TenantUserParam>, Serializable,PostInsertAuditable,PostUpdateAuditable,PreDeleteAuditable{
	private static final long serialVersionUID = 1L;

	//=============================
	//fromTenantUserParam
	//=============================	
	public static final TenantUserParam fromTenantUserParam(TenantUserParam that) {
		// Returns a fresh instance filled by copyFrom; a null argument gives an instance whose
		// fields are all null.
		return new TenantUserParam().copyFrom(that);
	}	
	
	//=============================
	//compareTo
	//=============================
	@Override
	public int compareTo(TenantUserParam that) {
		//ignore the primary key
		if ( that == null ) return -1;
		
		// A null argument has already returned -1, which places this before null. Each step uses
		// the commons-collections NullComparator, which puts null after any non-null value and
		// otherwise uses natural order; a tie moves on to the next field. For example, with the
		// same user id 7 and names "A" and "B", the name step returns a negative number and
		// version and value are never compared. getUserId dereferences user on both sides, so each
		// param needs its user set.
		int AppIdComparison = new NullComparator().compare(this.getUserId(), that.getUserId());
		if (AppIdComparison == 0) {
			int nameComparison = new NullComparator().compare(this.getParameterName(), that.getParameterName());
			if (nameComparison == 0) {
				int versionComparison = new NullComparator().compare(this.getVersionNumber(), that.getVersionNumber());
				if (versionComparison == 0) {
					// Value is the last tiebreak. parameterValueText is not compared, so two
					// params that differ only in that field compare as 0.
					return new NullComparator().compare(this.getParameterValue(), that.getParameterValue());
				}
				else 
					return versionComparison;
			}
			else 
				return nameComparison;
		}
		else 
			return AppIdComparison;
	}	

	//=============================
	//copyFrom
	//=============================	
	
	@Override
	public TenantUserParam copyFrom(TenantUserParam that) {
        // A null source leaves this object unchanged and still returns this, so the call can be
        // chained. Fields are assigned by reference, so the copy shares the source's Date objects
        // and TenantUser, and it carries the same tenantUserParamId.
        if (that != null) {            
			this.tenantUserParamId = that.tenantUserParamId  ;
			this.parameterName = that.parameterName  ;
			this.parameterValue = that.parameterValue  ;
			this.parameterValueText = that.parameterValueText  ;
			this.createdBy = that.createdBy  ;
			this.createdTimestamp = that.createdTimestamp  ;
			this.modifiedBy = that.modifiedBy  ;
			this.modifiedTimestamp = that.modifiedTimestamp  ;
			this.user = that.user  ;
        }
        return this;
	}
	
	//=============================
	//getCreatedBy
	//=============================
	 
	@Column(name="created_by", nullable=false)
	private Integer createdBy;
	
	/**
	 * Integer rather than int, so a value not yet set reads as null; TenantUser.addParameter fills
	 * it from the user's int createdBy through autoboxing.
	 */
	@Override
	public Integer getCreatedBy() {
		return createdBy;
	}	

	//=============================
	//getCreatedTimestamp
	//=============================
	  
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="created_ts", nullable=false)
	private Date createdTimestamp;
		
	@Override
	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	//=============================
	//getModifiedBy
	//=============================
	 
	@Column(name="modified_by")
	private Integer modifiedBy;
	@Override
	public Integer getModifiedBy() {
		return modifiedBy;
	}	

	//=============================
	//getModifiedTimestamp
	//=============================
	 
	@Temporal( TemporalType.TIMESTAMP)
	@Column(name="modified_ts")
	private Date  modifiedTimestamp;
	
	@Override
	public Date getModifiedTimestamp() {
		return modifiedTimestamp;
	}	
	
	//=============================
	//getParameterName
	//=============================
	@Column(name="parameter_name", nullable=false)
	private String parameterName;
	
	public String getParameterName() {
		return parameterName;
	}	
	
	
	//=============================
	//getParameterValue
	//=============================
	@Column(name="parameter_value", nullable=false)
	private String parameterValue;
	
	public String getParameterValue() {
		return parameterValue;
	}	
	
	//=============================
	//getParameterValueText
	//=============================
	@Lob
	@Column(name="parameter_value_text")
	private String parameterValueText;
	public String getParameterValueText() {
		return parameterValueText;
	}	
	
	
	//=============================
	//getTenantUserParamId
	//=============================
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name="tenant_user_param_id", unique=true, nullable=false)
	private Integer tenantUserParamId;
	
	/**
	 * Null until the database assigns the IDENTITY key at insert.
	 */
	public Integer getTenantUserParamId() {
		return tenantUserParamId;
	}	
	
	//=============================
	//getUserId
	//=============================
	public Integer getUserId() {
		// Delegates to the owning user, so it throws NullPointerException when user is unset. It
		// returns the user's current id, which is 0 for a user that has not been saved yet.
		return user.getUserId();
	}	
	
	//=============================
	//getVersionNumber
	//=============================	
	    
	@Column(name="version_number")
	private Integer versionNumber;
	@Override
	public Integer getVersionNumber() {
		return versionNumber;
	}	
	
	//=============================
	//primaryKey
	//=============================
	
	@Override
	public Integer primaryKey() {
		// Returns the same Integer as getTenantUserParamId, which is null before insert.
		return getTenantUserParamId();
	}		

	//=============================
	//setCreatedBy
	//=============================
	
	@Override
	public void setCreatedBy(Integer createdBy) {
		this.createdBy = createdBy;
	}	
	
	//=============================
	//setCreatedTimestamp
	//=============================
	@Override
	public void setCreatedTimestamp(
			Date createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}	
	
	//=============================
	//setModifiedBy
	//=============================	
	@Override
	public void setModifiedBy(Integer modifiedBy) {
		this.modifiedBy = modifiedBy;
	}		
	
	//=============================
	//setModifiedTimestamp
	//=============================
	@Override
	public void setModifiedTimestamp(
			Date modifiedTimestamp) {
		this.modifiedTimestamp = modifiedTimestamp;
	}	
	
	//=============================
	//setParameterName
	//=============================
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}		
	//=============================
	//setParameterValue
	//=============================
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}			
	//=============================
	//setParameterValueText
	//=============================
	public void setParameterValueText(String parameterValueText) {
		this.parameterValueText = parameterValueText;
	}	
	//=============================
	//setTenantUserParamId
	//=============================
	public void setTenantUserParamId(Integer tenantUserParamId) {
		this.tenantUserParamId = tenantUserParamId;
	}	

	//=============================
	//setUser
	//=============================
	public void setUser(TenantUser user) {
		// Sets the owning side of the relation: this reference is what JPA writes to user_id,
		// since TenantUser.parameters is mapped by it. It does not add this param to the user's
		// set; TenantUser.addParameter does both.
		this.user = user;
	}	
	
	//=============================
	//setVersionNumber
	//=============================
	
	@Override
	public void setVersionNumber(Integer versionNumber) {
		this.versionNumber = versionNumber;
	}
	//=============================
	//toString
	//=============================
	@Override
	public String toString() {
		// Appends only the non-null fields; for name "SSOStatus", value "Y" and version 1 with all
		// else null, the result is "TenantUserParam [parameterName=SSOStatus, parameterValue=Y,
		// versionNumber=1]".
		StringBuilder builder = new StringBuilder();
		builder.append("TenantUserParam [");
		if (this.tenantUserParamId != null) {
			builder.append("tenantUserParamId=").append(this.tenantUserParamId).append(", ");
		}
		if (this.parameterName != null) {
			builder.append("parameterName=").append(this.parameterName).append(", ");
		}
		if (this.parameterValue != null) {
			builder.append("parameterValue=").append(this.parameterValue).append(", ");
		}
		if (this.parameterValueText != null) {
			builder.append("parameterValueText=").append(this.parameterValueText).append(", ");
		}
		if (this.createdBy != null) {
			builder.append("createdBy=").append(this.createdBy).append(", ");
		}
		if (this.createdTimestamp != null) {
			builder.append("createdTimestamp=").append(this.createdTimestamp).append(", ");
		}
		if (this.modifiedBy != null) {
			builder.append("modifiedBy=").append(this.modifiedBy).append(", ");
		}
		if (this.modifiedTimestamp != null) {
			builder.append("modifiedTimestamp=").append(this.modifiedTimestamp).append(", ");
		}
		if (this.user != null) {
			// Checks user first because getUserId would dereference a null user.
			builder.append("userId=").append(this.getUserId()).append(", ");
		}
		if (this.versionNumber != null) {
			builder.append("versionNumber=").append(this.versionNumber);
		}
		builder.append("]");
		return builder.toString();
	}
	
	//=============================
	//attributes
	//=============================

	@ManyToOne
	@JoinColumn(name = "user_id")
	private TenantUser user;
	
}
