/*
 * Reads named bean properties from objects of type T through an adapter bean. The adapter is
 * wrapped once in a cglib BeanMap, and each read points the adapter at the object, looks the name
 * up and then detaches it.
 */
package com.landavex.foundation.propertyreader;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.StringUtility;

import java.util.Collection;

import net.sf.cglib.beans.BeanMap;

public final class BeanPropertyReader<T> implements IPropertyReader<T> {
	
	public static abstract class BeanAdapter<T> {
		
		protected abstract void setAdaptedObject(T dto);
		
		public String getFirstColumnHeader(final String title, final String extraInfo, final Collection<?> input) {
			assert (title != null) && (title.length() > 0) : "Parameter 'title' of method 'getFirstColumnHeader' must not be empty";
			assert (extraInfo != null) : "Parameter 'extraInfo' of method 'getFirstColumnHeader' must not be null";
			int size = 0;
			if (input != null) {
				size = input.size();
			}
			// Title, extra info, then a bracketed count with the word pluralized for it; a null
			// input counts as zero.
			return String.format("%s %s[%s %s]", title, extraInfo, NumberUtility.format(size), StringUtility.pluralize("element", size));
		}
	}
	
	private final BeanMap m_beanMap;
	private final BeanAdapter<T> m_beanAdapter;
	
	/** 
	 * @param adapter the bean adapter, must not be null
	 */
	public BeanPropertyReader(final BeanAdapter<T> adapter) {
		assert (adapter != null) : "'adapter' must not be null";
		// The BeanMap exposes the adapter's own bean properties, so valid names are those of the
		// adapter class, not of T.
		m_beanMap = BeanMap.create(adapter);
		m_beanAdapter = adapter;
	}
	
	@Override
	public String getFirstColumnHeader(final String title, final String extraInfo, final Collection<?> input) {
		return m_beanAdapter.getFirstColumnHeader(title, extraInfo, input);
	}
	
	@Override
	public Object readProperty(final T dto, final String property) {
		m_beanAdapter.setAdaptedObject(dto);
		final Object object = m_beanMap.get(property);
		// The adapter is shared state, so reads on one reader must not overlap; resetting it to
		// null stops it from holding the last object.
		m_beanAdapter.setAdaptedObject(null);
		return object;
	}
	
	@Override
	public boolean hasProperty(final String property) {
		return m_beanMap.containsKey(property);
	}
}
