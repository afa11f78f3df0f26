package com.landavex.foundation.propertyreader;

import java.util.Collection;

public interface IPropertyReader<T>
{

   /**
    * @param object the object from which a property should be read
    * @param property the property name
    * @return the corresponding value, null in case something went wrong.
    */
   Object readProperty(final T object, final String property);

   /**
    * @param property the property name
    * @return true if a property with the given name exists.
    */
   boolean hasProperty(final String property);

   /**
    * Builds the header of the first column from a title, extra text and the element count of the
    * input.
    */
   String getFirstColumnHeader(final String title, final String extraInfo, final Collection<?> input);
}
