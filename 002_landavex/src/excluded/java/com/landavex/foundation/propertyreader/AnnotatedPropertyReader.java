package com.landavex.foundation.propertyreader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnnotatedPropertyReader
{
   /**
    * One AnnotatedPropertyMap per concrete class, built on first use; the map is unsynchronized.
    */
   private final Map<Class<?>, AnnotatedPropertyMap> m_readerMap = new HashMap<Class<?>, AnnotatedPropertyMap>();

   private AnnotatedPropertyMap getMapFor(final Class<?> cls)
   {
      AnnotatedPropertyMap map = m_readerMap.get(cls);
      if (map == null)
      {
         map = new AnnotatedPropertyMap(cls);
         m_readerMap.put(cls, map);
      }
      return map;
   }

   /**
    * Allows to read properties from any object which has getters annotated with @Property or @IntProperty
    * 
    * @param vm VirtualModel, only used if the getter has a parameter
    * @param obj the object from which the property should be read
    * @param propertyName the name of the property
    * @param expectedType the expected property value type
    * @return null in case the property does not exist at all
    */
   public <T> T getProperty(final Object vm, final Object obj, final String propertyName, final Class<T> expectedType)
   {
      assert obj != null : "'obj' must not be null";
      // Unchecked cast; expectedType is not used to check the value.
      return (T) getMapFor(obj.getClass()).getPropertyValue(vm, obj, propertyName);
   }

   public Object getPropertyType(final Class<?> cls, final String propertyName)
   {
      return getMapFor(cls).getPropertyType(propertyName);
   }

   /**
    * False also for values read as null: empty strings, false, undefined int values, unspecified
    * enumerations.
    */
   public boolean hasProperty(final Object vm, final Object obj, final String propertyName)
   {
      return getProperty(vm, obj, propertyName, Object.class) != null;
   }

   /**
    * Values read as null are left out, so the result can hold fewer keys than the class has
    * properties.
    */
   public Map<String, Object> getProperties(final Object vm, final Object obj)
   {
      assert obj != null : "'obj' must not be null";
      final Map<String, Object> result = new LinkedHashMap<>();
      final AnnotatedPropertyMap map = getMapFor(obj.getClass());
      for (final String key : map.propertySet())
      {
         final Object val = map.getPropertyValue(vm, obj, key);
         if (val != null)
         {
            result.put(key, val);
         }
      }
      return result;
   }
}
