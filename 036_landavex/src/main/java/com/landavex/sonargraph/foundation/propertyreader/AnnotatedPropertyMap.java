/*
 * Builds, for one class, a lookup from derived property names to public parameterless getters
 * marked with Property or IntProperty, then reads those properties from instances by reflection.
 * The constructor walks the public methods, derives each name and asks findPropertyAnnotation,
 * which also fills the table of undefined int values as a side effect, so both maps are complete
 * once construction ends. getPropertyValue then invokes the stored getter and hides values treated
 * as empty, while getPropertyType and propertySet answer from the same getter map.
 */
package com.landavex.sonargraph.foundation.propertyreader;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnnotatedPropertyMap
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnnotatedPropertyMap.class);

    /**
     * Maps each property name to its getter and its isAlwaysShown flag; insertion order follows
     * the order getMethods returns, and a later method with the same derived name replaces the
     * earlier entry.
     */
    private final Map<String, StrictPair<Method, Boolean>> m_getterMap = new LinkedHashMap<>();
    /**
     * Holds the undefinedValue of each IntProperty getter, keyed by property name; a getter result
     * equal to it is reported as null.
     */
    private final Map<String, Integer> m_undefinedIntValueMap = new HashMap<>();

    /**
     * Returns the Property or IntProperty annotation of the method, checking Property first, or
     * else of the method with the same name and parameter types in the superclass, climbing one
     * class per recursive call until an annotation is found, there is no superclass, or the
     * superclass has no such method.
     */
    private Annotation findPropertyAnnotation(final Method method, final String propertyName)
    {
        assert method != null : "Parameter 'method' of method 'findPropertyAnnotation' must not be null";
        assert propertyName != null : "Parameter 'propertyName' of method 'findPropertyAnnotation' must not be null";

        final Property prop = method.getAnnotation(Property.class);
        if (prop != null)
        {
            return prop;
        }

        final IntProperty intProp = method.getAnnotation(IntProperty.class);
        if (intProp != null)
        {
            // Recorded here because this is where the IntProperty is seen; it is stored under the
            // name derived from the subclass method even when the annotation sits on a superclass
            // method.
            m_undefinedIntValueMap.put(propertyName, Integer.valueOf(intProp.undefinedValue()));
            return intProp;
        }

        final Class<?> superClass;
        Method superMethod = method;
        try
        {
            // Look for the annotation on the overridden method of the superclass
            superClass = method.getDeclaringClass().getSuperclass();
            if (superClass == null)
            {
                return null;
            }
            superMethod = superClass.getMethod(method.getName(), method.getParameterTypes());
        }
        catch (final NoSuchMethodException e)
        {
            return null;
        }
        catch (final SecurityException ex)
        {
            assert false : ex.toString();
        }

        assert superMethod != null : "'method' of method 'findPropertyAnnotation' must not be null";
        return findPropertyAnnotation(superMethod, propertyName);
    }

    public AnnotatedPropertyMap(final Class<?> cls)
    {
        assert cls != null : "Parameter 'cls' of method 'AnnotatedPropertyMap' must not be null";

        for (final Method nextMethod : cls.getMethods())
        {
            final Class<?>[] paramTypes = nextMethod.getParameterTypes();
            // Only methods without parameters can be getters, so methods taking arguments are
            // never registered.
            if (paramTypes.length < 1)
            {
                final String name = nextMethod.getName();

                final int prefixLength;
                // Examples: getName gives name, isVisible gives isVisible, and size gives size.
                if (name.startsWith("get"))
                {
                    prefixLength = "get".length();
                }
                else if (name.startsWith("is"))
                {
                    // The 'is' prefix stays part of the property name
                    prefixLength = 0;
                }
                else
                {
                    prefixLength = -1;
                }

                final String propertyName;
                if (prefixLength == -1)
                {
                    propertyName = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                }
                else
                {
                    propertyName = Character.toLowerCase(name.charAt(prefixLength)) + name.substring(prefixLength + 1);
                }

                final Annotation annotation = findPropertyAnnotation(nextMethod, propertyName);
                if (annotation != null)
                {
                    final Boolean isAlwaysShown;
                    if (annotation instanceof Property)
                    {
                        isAlwaysShown = ((Property) annotation).isAlwaysShown();
                    }
                    else // Must be handled like any other value
                    {
                        // IntProperty carries no display flag, so its empty or false results are
                        // always hidden.
                        isAlwaysShown = Boolean.FALSE;
                    }
                    m_getterMap.put(propertyName, new StrictPair<>(nextMethod, isAlwaysShown));
                }
            }
        }
    }

    public Object getPropertyValue(final Object element, final String propertyName)
    {
        assert element != null : "Parameter 'element' of method 'getPropertyValue' must not be null";
        assert propertyName != null : "Parameter 'propertyName' of method 'getPropertyValue' must not be null";

        final StrictPair<Method, Boolean> methodAndDisplayFlag = m_getterMap.get(propertyName);
        if (methodAndDisplayFlag == null)
        {
            return null;
        }
        final Method method = methodAndDisplayFlag.getFirst();
        final boolean alwaysShown = methodAndDisplayFlag.getSecond().booleanValue();
        try
        {
            method.setAccessible(true);
            // Guards the invoke call below, which passes no arguments; the constructor registers
            // only parameterless methods.
            if (method.getParameterCount() > 0)
            {
                return null;
            }

            Object result = method.invoke(element);
            // Empty strings and false count as empty values and are returned only for properties
            // marked always shown, otherwise null.
            if ("".equals(result) || Boolean.FALSE.equals(result))
            {
                return alwaysShown ? result : null;
            }

            final Integer undefinedValue = m_undefinedIntValueMap.get(propertyName);
            // Example: with undefinedValue -1, a getter returning -1 yields null; only an Integer
            // result can equal the stored Integer.
            if (undefinedValue != null && undefinedValue.equals(result))
            {
                return null;
            }
            // Ordinary values are returned as they are; only IStandardEnumeration results are
            // turned into their presentation name.
            if (!(result instanceof IStandardEnumeration))
            {
                return result;
            }

            // An unspecified enumeration value falls through to the final return null.
            if (!((IStandardEnumeration) result).isUnspecifiedValue())
            {
                result = ((IStandardEnumeration) result).getPresentationName();
                return result;
            }
        }
        catch (final Throwable ex)
        {
            // Any failure in the getter or in reflective access is logged and reported as null
            // instead of being thrown.
            LOGGER.error(ExceptionUtility.collectAll(ex));
            return null;
        }
        return null;
    }

    /**
     * Returns the declared return type of the getter, or null for an unknown name; note that
     * getPropertyValue may return a presentation name string for enumeration-typed properties.
     */
    public Class<?> getPropertyType(final String name)
    {
        assert name != null : "Parameter 'name' of method 'getPropertyType' must not be null";

        final StrictPair<Method, Boolean> methodAndDisplayFlag = m_getterMap.get(name);
        if (methodAndDisplayFlag == null)
        {
            return null;
        }
        final Method method = methodAndDisplayFlag.getFirst();
        assert method != null : "Method must not be null for property '" + name + "'";
        return method.getReturnType();
    }

    public Set<String> propertySet()
    {
        // Read-only view of the property names, in the getter map's insertion order.
        return Collections.unmodifiableSet(m_getterMap.keySet());
    }
}
