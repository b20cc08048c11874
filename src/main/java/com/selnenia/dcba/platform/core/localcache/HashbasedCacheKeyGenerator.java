/*
 * Folds an argument list into one 64-bit key by walking it recursively: generateKey hands the
 * varargs array to deepHashCode, which mixes each element through the hashCode(Object) dispatcher
 * using result = 31 * result + elementHash, starting from 1. The dispatcher sends arrays,
 * iterables, maps and map entries back into the array and iterable walkers, and scalars to
 * per-type hashes, so nested structures are folded depth-first. Cycle tracking goes through
 * register and unregister, which share a per-thread identity map; with checkforCycles false they
 * touch nothing and register reports every element as new. The arithmetic wraps silently on long
 * overflow.
 */
package com.selnenia.dcba.platform.core.localcache;

import java.util.IdentityHashMap;
import java.util.Map;

public class HashbasedCacheKeyGenerator {

	/**
	 * Shared instance; its only instance state is checkforCycles, so concurrent callers share
	 * nothing else.
	 */
	public static final HashbasedCacheKeyGenerator INSTANCE = new HashbasedCacheKeyGenerator();

	/**
	 * One identity map per thread holds the objects currently on that thread's recursion path;
	 * identity rather than equals means two equal but distinct objects are not taken for a cycle.
	 */
	private static final ThreadLocal<Map<Object, Object>> REGISTRY = new ThreadLocal<Map<Object, Object>>() {
		@Override
		protected Map<Object, Object> initialValue() {
			return new IdentityHashMap<Object, Object>();
		}
	};

	/**
	 * Should Check for presence of cycles
	 */
	private boolean checkforCycles = false;

	/**
	 * Seed for every non-null sequence, so an empty array or collection hashes to 1 while null
	 * hashes to 0.
	 */
	private static final long INITIAL_HASH = 1;

	private static final long MULTIPLIER = 31;

	/**
	 * Example: generateKey("a") gives 31 * 1 + 97 = 128, since "a".hashCode() is 97; generateKey()
	 * with no arguments gives 1.
	 */
	public long generateKey(Object... data) {

		return deepHashCode(data);

	}

	private final long hashCode(final long[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final long element : a) {
			// Folds the 64-bit value to 32 bits by XOR of its two halves, the same folding
			// Long.hashCode uses.
			final int elementHash = (int) (element ^ (element >>> 32));
			result = MULTIPLIER * result + elementHash;
		}

		return result;
	}

	private final long hashCode(final int[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		// Example: {2, 3} gives 31 * 1 + 2 = 33, then 31 * 33 + 3 = 1026.
		for (final int element : a)
			result = MULTIPLIER * result + element;

		return result;
	}

	private final long hashCode(final short[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final short element : a)
			result = MULTIPLIER * result + element;

		return result;
	}

	private final long hashCode(final char[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final char element : a)
			result = MULTIPLIER * result + element;

		return result;
	}

	private final long hashCode(final byte[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final byte element : a)
			result = MULTIPLIER * result + element;

		return result;
	}

	private final long hashCode(final boolean[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final boolean element : a)
			result = MULTIPLIER * result + (element ? 1231 : 1237);

		return result;
	}

	private final long hashCode(final float[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final float element : a)
			result = MULTIPLIER * result + Float.floatToIntBits(element);

		return result;
	}

	private final long hashCode(final double[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final double element : a) {
			final long bits = Double.doubleToLongBits(element);
			result = MULTIPLIER * result + (int) (bits ^ (bits >>> 32));
		}

		return result;
	}

	private final long deepHashCode(final Object[] a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final Object element : a) {
			// An element may itself be an array or collection; hashCode(Object) recurses back into
			// this method for nested Object arrays.
			final long elementHash = hashCode(element);
			result = MULTIPLIER * result + elementHash;
		}

		return result;
	}

	private final long deepHashCode(Iterable<?> a) {
		if (a == null)
			return 0;

		long result = INITIAL_HASH;
		for (final Object element : a) {
			final long elementHash = hashCode(element);
			result = MULTIPLIER * result + elementHash;
		}

		return result;
	}

	private final long hashCode(Map.Entry<?, ?> e) {
		if (e == null)
			return 0;

		long result = INITIAL_HASH;
		// Key is mixed before value, so swapping them changes the hash.
		final long keyHash = hashCode(e.getKey());
		result = MULTIPLIER * result + keyHash;

		final long valueHash = hashCode(e.getValue());
		result = MULTIPLIER * result + valueHash;

		return result;
	}

	private final long hashCode(final Object element) {
		if (element == null) {
			return 0;
		}

		// With cycle checking on, an object already on this thread's path is hashed as 0 instead
		// of being walked again.
		if (!register(element)) {
			/*
			 * if an item was already in the registry we created a loop!
			 */
			return 0;
		}
		try {
			long elementHash = 0;
			// Order matters: Iterable is tested before Map, and maps are hashed through entrySet,
			// so the result follows the map's iteration order; a Class reaches getHashCode(Object)
			// by overload resolution.
			if (element instanceof Object[])
				elementHash = deepHashCode((Object[]) element);
			else if (element instanceof byte[])
				elementHash = hashCode((byte[]) element);
			else if (element instanceof short[])
				elementHash = hashCode((short[]) element);
			else if (element instanceof int[])
				elementHash = hashCode((int[]) element);
			else if (element instanceof long[])
				elementHash = hashCode((long[]) element);
			else if (element instanceof char[])
				elementHash = hashCode((char[]) element);
			else if (element instanceof float[])
				elementHash = hashCode((float[]) element);
			else if (element instanceof double[])
				elementHash = hashCode((double[]) element);
			else if (element instanceof boolean[])
				elementHash = hashCode((boolean[]) element);
			else if (element instanceof Class<?>)
				elementHash = getHashCode((Class<?>) element);
			else if (element instanceof Double)
				elementHash = getHashCode((Double) element);
			else if (element instanceof Enum<?>)
				elementHash = getHashCode((Enum<?>) element);
			else if (element instanceof Iterable<?>) { // Lists are iterables,
														// but they are quite
														// universal.
				elementHash = deepHashCode((Iterable<?>) element);
			} else if (element instanceof Map<?, ?>) { // treat maps as
														// Iterables.

				elementHash = deepHashCode(((Map<?, ?>) element).entrySet());
			} else if (element instanceof Map.Entry<?, ?>) {
				elementHash = hashCode((Map.Entry<?, ?>) element);
			} else {
				elementHash = getHashCode(element);
			}
			return elementHash;
		} finally {
			// Runs even when hashing throws, so the element leaves the per-thread registry and is
			// not later seen as a cycle.
			unregister(element);
		}
	}

	private long getHashCode(Double d) {
		// Keeps all 64 bits of the value rather than folding them as Double.hashCode does.
		return Double.doubleToLongBits(d);
	}

	private long getHashCode(Enum<?> d) {
		// Hashes the enum's class and constant name rather than the object, so the result does not
		// rest on identity hash codes.
		return hashCode(new Object[] { d.getClass(), d.name() });
	}

	private long getHashCode(Object d) {
		return d.hashCode();
	}

	protected final boolean register(Object element) {
		if (!checkforCycles) {
			return true;
		}
		Map<Object, Object> registry = REGISTRY.get();
		// put returns the previous mapping, so a non-null result means the element was already
		// registered.
		return registry.put(element, element) == null;
	}

	protected final void unregister(Object element) {
		if (!checkforCycles) {
			return;
		}
		Map<Object, Object> registry = REGISTRY.get();
		registry.remove(element);
	}
}
