/*
 * Builds readable text dumps of EDG CObject instances by reflection. describe prints the class
 * name, hash code and declared source name and position, then one name=value line per property
 * from collectProperties. The static nestingDepth counter makes any call made while another
 * describe is still running print only a one-line summary. collectProperties calls each public
 * no-argument getter. When a getter's name is the plural of the returned object's class name, it
 * follows that object's next() chain into a list.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class ObjectRenderer
{
    /**
     * Incremented on entry to describe and decremented on exit; a value of 1 means the outermost
     * call.
     */
    private static int nestingDepth = 0;

    /**
     * Compares lowercased names: entry matches entries only, while scope matches scopes or
     * scopelist.
     */
    private static boolean isPluralOf(String singularName, String pluralName)
    {
        if (singularName.endsWith("y"))
        {
            return pluralName.equals(singularName.substring(0, singularName.length() - 1) + "ies");
        }
        else if (pluralName.equals(singularName + "s") || pluralName.equals(singularName + "list"))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks the class and each superclass up to, but not including, EDG.CObject, so the argument
     * must be a CObject subclass.
     */
    private static boolean hasPluralNameInHierarchy(Class<?> clazz, String pluralName)
    {
        while (clazz != EDG.CObject.class)
        {
            if (isPluralOf(clazz.getSimpleName().toLowerCase(), pluralName))
            {
                return true;
            }
            clazz = clazz.getSuperclass();

        }
        return false;
    }

    public static String describe(EDG.CObject obj)
    {
        StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName());
        ++nestingDepth;

        if (nestingDepth <= 1)
        {
            sb.append(": ").append(obj.hashCode()).append('\n');
            EDG.SourceCorrespondence sc = obj.sourceCorresp();
            if (sc != null)
            {
                sb.append(sc.name()).append(": ").append(sc.declPosition().getPosition()).append('\n');
            }

            for (Object o : collectProperties(obj))
            {
                sb.append(o).append('\n');
            }
        }
        else
        {
            sb.append(": ").append(obj.hashCode()).append(": ");
            EDG.SourceCorrespondence sc = obj.sourceCorresp();
            if (sc != null)
            {
                sb.append(sc.name()).append(": ").append(sc.declPosition().getPosition());
            }
        }

        --nestingDepth;
        return sb.toString();
    }

    /**
     * Collects the values of all public parameterless getters, sorted by name.
     * Linked CObject chains reached through a plural-named getter are collected as lists via their next() method.
     */
    public static Object[] collectProperties(Object obj)
    {
        // TreeMap keeps properties sorted by getter name, which gives a stable output order.
        Map<String, Object> fields = new TreeMap<String, Object>();

        for (Method m : obj.getClass().getMethods())
        {
            Class<?> declaringClass = m.getDeclaringClass();
            // getMethods also returns inherited public methods; those declared by CObject and
            // Object are skipped so only model-specific getters appear.
            if (declaringClass == EDG.CObject.class || declaringClass == Object.class)
            {
                continue;
            }
            if (m.getParameterTypes().length != 0)
            {
                continue;
            }
            String name = m.getName();
            if (name.equals("toString") || name.contains("_"))
            {
                continue;
            }

            try
            {
                Object value = m.invoke(obj);
                if (value instanceof EDG.CObject)
                {
                    // For example, a getter named fields returning an object of class Field starts
                    // a list: Field, its next(), and so on until next() returns null.
                    if (hasPluralNameInHierarchy(value.getClass(), name.toLowerCase()))
                    {
                        Class<?> valueClass = value.getClass();
                        List<Object> values = new ArrayList<>();

                        values.add(value);
                        try
                        {
                            Method nextMethod = valueClass.getMethod("next");
                            while (true)
                            {
                                Object nextValue = nextMethod.invoke(value);
                                if (nextValue == null)
                                {
                                    fields.put(name, values);
                                    break;
                                }
                                else
                                {
                                    values.add(nextValue);
                                    value = nextValue;
                                }
                            }
                        }
                        catch (NoSuchMethodException ex)
                        {
                            // Without a next method, the single value is stored as is.
                            fields.put(name, value);
                        }
                    }
                    else
                    {
                        fields.put(name, value);
                    }
                }
                else
                {
                    fields.put(name, value);
                }
            }
            catch (IllegalAccessException | InvocationTargetException ex)
            {
                // A getter that throws or cannot be accessed is left out of the result.
                continue;
            }
        }

        Set<Entry<String, Object>> set = fields.entrySet();
        // Each element is a Map.Entry, whose toString gives the name=value form that describe
        // prints.
        return set.toArray();
    }
}
