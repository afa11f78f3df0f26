/*
 * Turns the public getters of one class into named properties by reflection and reads their values
 * from instances. The constructor scans the class once and keeps each getter whose own
 * declaration, or a superclass declaration with the same signature, carries @Property or
 * @IntProperty. getPropertyValue then invokes the stored getter and turns values meaning "not set"
 * into null.
 */
package com.landavex.foundation.propertyreader;

import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.IStandardEnumeration;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AnnotatedPropertyMap {

   private static final Logger LOGGER = LoggerFactory.getLogger(AnnotatedPropertyMap.class);

   /**
    * Property name to getter, filled only by the constructor; iteration order follows the order in
    * which getMethods returned the getters.
    */
   private final Map<String, Method> m_getterMap = new LinkedHashMap<String, Method>();

   private final Map<String, Integer> m_undefinedIntValueMap = new HashMap<>();

   private Annotation findPropertyAnnotation(final Method method, final String propertyName)
   {
      assert method != null : "Parameter 'method' of method 'findPropertyAnnotation' must not be null";
      final Annotation prop = method.getAnnotation(Property.class);
      if (prop != null)
      {
         return prop;
      }
      else
      {
         final IntProperty intProp = method.getAnnotation(IntProperty.class);
         if (intProp != null)
         {
            m_undefinedIntValueMap.put(propertyName, intProp.undefinedValue());
            return intProp;
         }
         Method m = method;
         try
         {
            // Interfaces and Object have no superclass, which ends the search without an
            // annotation.
            final Class<?> superClass = method.getDeclaringClass().getSuperclass();
            if (superClass == null)
            {
               return null;
            }
            m = superClass.getMethod(method.getName(), method.getParameterTypes());
         }
         catch (final NoSuchMethodException ex)
         {
            return null;
         }
         catch (final SecurityException ex)
         {
            assert false : ex.toString();
         }
         assert m != null : "'method' of method 'findPropertyAnnotation' must not be null";
         return findPropertyAnnotation(m, propertyName);
      }
   }

   public AnnotatedPropertyMap(final Class<?> cls)
   {
      assert cls != null : "Parameter 'cls' of method 'AnnotatedPropertyMap' must not be null";
      for (final Method m : cls.getMethods())
      {
         final String name = m.getName();
         int prefixLength = -1;
         if (name.startsWith("get"))
         {
            prefixLength = 3;
         }
         if (name.startsWith("is"))
         {
            // Nothing is stripped for an is-getter, so isEnabled keeps the property name
            // isEnabled.
            prefixLength = 0;
         }
         if (prefixLength != -1)
         {
            @SuppressWarnings("rawtypes")
            final Class[] paramTypes = m.getParameterTypes();
            // Accept getters without parameters or with a single virtual model parameter
            if (paramTypes.length != 1
                  || paramTypes[0].getName()
                        .equals("com.landavex.sonargraph.core.model.element.Element$IVirtualModel"))
            {
               if (paramTypes.length <= 1)
               {
                  // Example: getName has prefix length 3, so 'N' is lowercased and "ame" appended,
                  // giving name.
                  final String propertyName = Character.toLowerCase(name.charAt(prefixLength))
                        + name.substring(prefixLength + 1);
                  if (findPropertyAnnotation(m, propertyName) != null)
                  {
                     m_getterMap.put(propertyName, m);
                  }
               }
            }
         }
      }
   }

   public Object getPropertyValue(final Object vm, final Object element, final String propertyName)
   {
      final Method method = m_getterMap.get(propertyName);
      assert method != null : "'method' of method 'getPropertyValue' must not be null";
      try
      {
         // Lets invoke succeed even when the getter's declaring class is not public.
         method.setAccessible(true);
         final Object result;
         // Only a getter with one parameter receives vm; parameterless getters ignore it.
         if (method.getParameterCount() == 1)
         {
            assert vm != null : "'vm' cannot be null here";
            result = method.invoke(element, vm);
         }
         else
         {
            result = method.invoke(element);
         }

         // Empty strings and false count as no value, so the reader's getProperties leaves them
         // out.
         if (("".equals(result)) || Boolean.FALSE.equals(result))
         {
            return null;
         }

         // Example: with undefinedValue -1 recorded for a property, a getter returning -1 yields
         // null, while other ints pass through.
         final Integer undefinedValue = m_undefinedIntValueMap.get(propertyName);
         if (undefinedValue != null && undefinedValue.equals(result))
         {
            return null;
         }

         // Enumeration values are returned as their presentation name string rather than the
         // constant.
         if (result instanceof IStandardEnumeration)
         {
            if (((IStandardEnumeration) result).isUnspecifiedValue())
            {
               return null;
            }
            return ((IStandardEnumeration) result).getPresentationName();
         }
         return result;
      }
      catch (final Throwable ex)
      {
         // Any failure, including an exception thrown by the getter, is logged and returned as
         // null, the same as no value.
         LOGGER.error(ExceptionUtility.collectAll(ex));
         return null;
      }
   }

   /**
    * Declared return type of the getter, or null for a name with no annotated getter.
    */
   public Class<?> getPropertyType(final String name)
   {
      final Method method = m_getterMap.get(name);
      if (method == null)
      {
         return null;
      }
      return method.getReturnType();
   }

   public Set<String> propertySet()
   {
      return m_getterMap.keySet();
   }
}
