/*
 * Exposes an entity's Integer primary key; the DAO base treats null as unsaved.
 */
package com.selnenia.dcba.platform.core.entity;

public interface IdentifiableEntity {
    Integer primaryKey();
}
