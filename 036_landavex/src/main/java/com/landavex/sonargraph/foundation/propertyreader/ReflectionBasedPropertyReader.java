/*
 * Maps each property name of a class to a public no-argument getter, found once by reflection when
 * the reader is built, so that values can later be read from any instance by name. Both getX and
 * isX methods count. readProperty looks up the stored getter and invokes it on the given object,
 * and hasProperty checks the same map.
 */
package com.landavex.sonargraph.foundation.propertyreader;

import gnu.trove.map.hash.THashMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read properties using reflection.
 */
public final class ReflectionBasedPropertyReader
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ReflectionBasedPropertyReader.class);
    /**
     * The key is the derived property name, plus the raw method name for isX getters; a later
     * method with the same key replaces an earlier one.
     */
    private final Map<String, Method> m_getterMap = new THashMap<>();

    public ReflectionBasedPropertyReader(Class<?> cls)
    {
        assert cls != null : "Parameter 'cls' of method 'AnnotatedPropertyMap' must not be null";

        // getMethods includes inherited public methods, so Object.getClass yields the property
        // "class".
        for (final Method nextMethod : cls.getMethods())
        {
            final Class[] paramTypes = nextMethod.getParameterTypes();
            // Only methods without parameters can be called as getters.
            if (paramTypes.length < 1)
            {
                final String name = nextMethod.getName();

                /*
                 * Besides getX methods, isX methods are accepted as getters as well.
                 */
                int prefixLength;
                if (name.startsWith("get") && name.length() > "get".length())
                {
                    prefixLength = "get".length();
                }
                else if (name.startsWith("is") && name.length() > "is".length())
                {
                    prefixLength = "is".length();
                }
                else
                {
                    continue;
                }

                // For example, getFooBar gives prefix length 3 and key "fooBar", while isOpen
                // gives "open".
                final String propertyName = Character.toLowerCase(name.charAt(prefixLength)) + name.substring(prefixLength + 1);
                m_getterMap.put(propertyName, nextMethod);
                if (prefixLength == "is".length())
                {
                    /* Also store the property with "is" prefix to recognize it when
                     * being asked via hasProperty or readProperty with "isX" instead of "X".
                     */
                    m_getterMap.put(name, nextMethod);
                }
            }
        }
    }

    public Object readProperty(Object obj, String propertyName)
    {
        assert obj != null : "Parameter 'obj' of method 'readProperty' must not be null";
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'readProperty' must not be empty";

        final Method getter = m_getterMap.get(propertyName);
        // An unknown name and a getter returning null both give null, so callers use hasProperty
        // to tell them apart.
        if (getter == null)
        {
            return null;
        }

        Object result = null;
        getter.setAccessible(true);
        try
        {
            result = getter.invoke(obj);
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
        {
            LOGGER.error("Cannot access property '" + propertyName + "' of class " + obj.getClass().getName(), e);
        }

        return result;
    }

    public boolean hasProperty(String propertyName)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'hasProperty' must not be empty";
        // Both "open" and "isOpen" match an isOpen getter.
        return m_getterMap.containsKey(propertyName);
    }
}
