/*
 * Builds internal cache key strings of the form prefix:key:hashCode, where the one-letter prefix
 * (i index, m meta, r range info, t tag) keeps different key kinds apart. For example,
 * makeMetaKey("abc") gives "m:abc:96354" and makeIndexKey("abc", 3) gives "i:3:abc:96354". A null
 * key or tag throws NullPointerException at hashCode().
 */
package com.selnenia.dcba.platform.core.cache.util;

public final class InternalKeyGenerator
{
	private static final int DEFAULT_STRING_BUFFER_SIZE = 128;

	public static String makeIndexKey(String key, int index)
	{
		StringBuilder strBuff = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);

		strBuff.append("i:");
		strBuff.append(index).append(":");
		strBuff.append(key).append(":");
		strBuff.append(key.hashCode());
		return strBuff.toString();
	}

	public static String makeMetaKey(String key)
	{
		StringBuilder strBuff = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);

		strBuff.append("m:");
		strBuff.append(key).append(":");
		strBuff.append(key.hashCode());
		return strBuff.toString();
	}

	public static String makeRangeInfoKey(String key)
	{
		StringBuilder strBuff = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);

		strBuff.append("r:");
		strBuff.append(key).append(":");
		strBuff.append(key.hashCode());
		return strBuff.toString();
	}

	public static String makeTagKey(String tag)
	{
		StringBuilder strBuff = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);

		strBuff.append("t:");
		strBuff.append(tag).append(":");
		strBuff.append(tag.hashCode());
		return strBuff.toString();
	}
}
