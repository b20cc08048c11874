package com.selnenia.dcba.platform.security.key.dao;

import com.selnenia.dcba.platform.security.key.db.entity.UserPkiKey;

import org.springframework.stereotype.Repository;

/**
 * DAO of the keys of type UserPkiKey. UserPkiKey is no entity, so the stored keys it finds are
 * those of its entity subclasses, and only instances of those can be saved.
 */
@Repository
public class UserKeyDao extends AbstractPKIDao<UserPkiKey> {

	public UserKeyDao() {
		super(UserPkiKey.class);
	}
}
