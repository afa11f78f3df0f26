/*
 * Renders EDG parser objects as text by reflection. renderFields calls each public no-argument
 * getter not declared by CObject or Object. renderObject prints the class name, hash code, source
 * position and those fields. A static depth counter gives nested calls a short single-line form,
 * and getters named as a plural of their result's class are followed through next().
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CObjectRenderer
{
    //Nested objects (depth > 1) are rendered in a short, single-line form
    private static int s_recursionCounter = 0;

    /**
     * Compares lowercase names: 'entry' matches 'entries', and 'field' matches 'fields' or
     * 'fieldlist'. A singular ending in 'y' is tested only against the 'ies' form.
     */
    private static boolean isPlural(String singularName, String pluralName)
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

    private static boolean isPlural(Class<?> clazz, String pluralName)
    {
        // Tests the class and each superclass up to but excluding EDG.CObject, so a getter named
        // after any base class also counts as plural.
        for (; clazz != EDG.CObject.class; clazz = clazz.getSuperclass())
        {
            if (isPlural(clazz.getSimpleName().toLowerCase(), pluralName))
            {
                return true;
            }
        }
        return false;
    }

    public static String renderObject(EDG.CObject obj)
    {
        StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName());
        // Raised on entry and lowered before return, so a call made while another renderObject is
        // running sees a value above 1.
        ++s_recursionCounter;
        if (s_recursionCounter <= 1)
        {
            sb.append(": ").append(obj.hashCode()).append('\n');
            EDG.SourceCorrespondence sc = obj.sourceCorresp();
            if (sc != null)
            {
                sb.append(sc.name()).append(": ").append(sc.declPosition().getPosition()).append('\n');
            }
            for (Object fieldValue : renderFields(obj))
            {
                sb.append(fieldValue).append('\n');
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
        --s_recursionCounter;
        return sb.toString();
    }

    public static Object[] renderFields(Object obj)
    {
        Map<String, Object> fields = new TreeMap<>();
        // getMethods includes inherited public methods, and the TreeMap orders the entries by
        // method name.
        for (Method m : obj.getClass().getMethods())
        {
            Class<?> declaringClass = m.getDeclaringClass();
            if (declaringClass != EDG.CObject.class && declaringClass != Object.class && m.getParameterTypes().length == 0)
            {
                String name = m.getName();
                if (!name.equals("toString") && !name.contains("_"))
                {
                    // A getter whose invocation fails is left out of the map without notice.
                    try
                    {
                        Object value = m.invoke(obj);
                        // For a getter 'parameters' returning a Parameter, that object and each
                        // object returned by successive next() calls are collected until next()
                        // returns null.
                        if (value instanceof EDG.CObject && isPlural(value.getClass(), name.toLowerCase()))
                        {
                            Class<?> valueClass = value.getClass();
                            List<Object> values = new ArrayList<>();
                            values.add(value);
                            Method nextMethod;
                            try
                            {
                                // Without a next() method, the NoSuchMethodException branch stores
                                // only the first object; an exception thrown inside next() reaches
                                // the outer catch and drops the whole field.
                                nextMethod = valueClass.getMethod("next");
                                for (;;)
                                {
                                    value = nextMethod.invoke(value);
                                    if (value == null)
                                    {
                                        break;
                                    }
                                    values.add(value);
                                }
                                fields.put(name, values);
                            }
                            catch (NoSuchMethodException e)
                            {
                                fields.put(name, value);
                            }
                        }
                        else
                        {
                            fields.put(name, value);
                        }
                    }
                    catch (IllegalAccessException | InvocationTargetException e)
                    {
                    }
                }
            }
        }
        // Each element is a Map.Entry, so appending it prints 'name=value'.
        return fields.entrySet().toArray();
    }
}
