package com.landavex.foundation.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public final class CollectionUtility {
	
	private CollectionUtility() {/* only static methods */}
	
	/**
	 * Ignores order and does not count duplicates: [a, a, b] and [a, b, b] are equal in size and
	 * each contains all of the other, so this returns true.
	 */
	public static boolean collectionsContainSameElements(final Collection<?> c1, final Collection<?> c2) {
		assert c1 != null : "Parameter 'c1' of method 'collectionsContainSameElements' must not be null";
		assert c2 != null : "Parameter 'c2' of method 'collectionsContainSameElements' must not be null";
		
		// Cheap size check first, before the two containsAll passes.
		if (c1.size() != c2.size()) {
			return false;
		}
		
		if (!c1.containsAll(c2)) {
			return false;
		}
		
		if (!c2.containsAll(c1)) {
			return false;
		}
		
		return true;
	}
	
	/** 
	 * @param list of objects; 
	 * @param selectCondition condition which defines to consider an object for the list of returned objects.
	 * @return a list of objects for which the select condition is satisfied.
	 */
	public static <T> List<T> select(final List<T> list, final Predicate<T> selectCondition) {
		assert list != null : "Parameter 'collection' of method 'filter' must not be null";
		assert selectCondition != null : "Parameter 'selectCondition' of method 'select' must not be null";
		
		// Always a new list in the input order; an empty input gives an empty list.
		final List<T> selected = new ArrayList<>();
		
		for (final T t : list) {
			if (selectCondition.test(t)) {
				selected.add(t);
			}
		}
		
		return selected;
	}
	
	/**
	 * Maps a list of objects to another list of objects according to the functional mapping.
	 * 
	 * @param list the objects to be mapped.
	 * @param includeNull tells whether to add null references explicitly to the returned list.
	 * @param function the functional mapping.
	 * @return the collection of mapped objects with optional null references.
	 */
	public static <T, U> List<U> map(final List<T> list, final boolean includeNull, final Function<T, U> function) {
		assert list != null : "Parameter 'list' of method 'map' must not be null";
		assert function != null : "Parameter 'function' of method 'map' must not be null";
		
		final List<U> mappedElements = new ArrayList<>();
		
		for (final T t : list) {
			final U mapped = function.apply(t);
			// Null results are dropped unless includeNull is set, so the result can be shorter
			// than the input.
			if (mapped == null && !includeNull) {
				continue;
			}
			mappedElements.add(mapped);
		}
		
		return mappedElements;
	}
}
