/*
 * Reads property values and types from objects by delegating to an AnnotatedPropertyMap that is
 * built once per class and then cached. Every public method goes through getMapFor, with the
 * object's runtime class or the given class. The first call for a class creates its map, and later
 * calls reuse it.
 */
package com.landavex.sonargraph.foundation.propertyreader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnnotatedPropertyReader
{
    /**
     * The cache is keyed by the exact class and entries are never removed, so a subclass gets its
     * own map rather than its superclass's map.
     */
    private final Map<Class<?>, AnnotatedPropertyMap> m_readerMap = new HashMap<>();

    private AnnotatedPropertyMap getMapFor(Class<?> cls)
    {
        assert cls != null : "Parameter 'cls' of method 'getMapFor' must not be null";
        AnnotatedPropertyMap map = m_readerMap.get(cls);
        if (map == null)
        {
            map = new AnnotatedPropertyMap(cls);
            m_readerMap.put(cls, map);
        }
        return map;
    }

    public <T> T getProperty(Object obj, String propertyName, Class<T> expectedType)
    {
        assert obj != null : "'obj' must not be null";
        assert propertyName != null : "Parameter 'propertyName' of method 'getProperty' must not be null";
        assert expectedType != null : "Parameter 'expectedType' of method 'getProperty' must not be null";

        @SuppressWarnings("unchecked")
        final T cast = (T)getMapFor(obj.getClass()).getPropertyValue(obj, propertyName);
        return cast;
    }

    public Object getPropertyType(Class<?> cls, String propertyName)
    {
        assert cls != null : "Parameter 'cls' of method 'getPropertyType' must not be null";
        assert propertyName != null : "Parameter 'propertyName' of method 'getPropertyType' must not be null";
        return getMapFor(cls).getPropertyType(propertyName);
    }

    public boolean hasProperty(Object obj, String propertyName)
    {
        assert obj != null : "Parameter 'obj' of method 'hasProperty' must not be null";
        assert propertyName != null : "Parameter 'propertyName' of method 'hasProperty' must not be null";

        // A property whose value is null counts as absent, so this reports whether a non-null
        // value exists, not whether the property is defined.
        if (getProperty(obj, propertyName, Object.class) != null)
        {
            return true;
        }

        return false;
    }

    public Map<String, Object> getProperties(Object obj)
    {
        assert obj != null : "'obj' must not be null";

        // The order of the result follows the iteration order of propertySet(), and properties
        // whose value is null are left out.
        final Map<String, Object> result = new LinkedHashMap<>();
        final AnnotatedPropertyMap map = getMapFor(obj.getClass());
        for (final String key : map.propertySet())
        {
            final Object val = map.getPropertyValue(obj, key);
            if (val != null)
            {
                result.put(key, val);
            }
        }
        return result;
    }
}
