/*
 * Marker interface with no members; a type opts in by implementing it.
 */
package com.selnenia.dcba.platform.core.entity;

public interface PostInsertAuditable {
}
