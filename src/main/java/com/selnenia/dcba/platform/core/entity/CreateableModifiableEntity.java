/*
 * An identifiable entity that also records who created and last modified it and when, as Integer
 * user ids and Dates, and can copy state from another T.
 */
package com.selnenia.dcba.platform.core.entity;

import java.util.Date;

public interface CreateableModifiableEntity<T> extends IdentifiableEntity {

    @Override
    Integer primaryKey();

    Date getCreatedTimestamp();

    void setCreatedTimestamp(Date createdTimestamp);

    Integer getCreatedBy();

    void setCreatedBy(Integer createdBy);

    Date getModifiedTimestamp();

    void setModifiedTimestamp(Date modifiedTimestamp);

    Integer getModifiedBy();

    void setModifiedBy(Integer modifiedBy);

    T copyFrom(T t);
}
