/*
 * Contract for reading a named property from an object of type T.
 */
package com.landavex.sonargraph.foundation.propertyreader;

public interface IPropertyReader<T>
{
    Object readProperty(T obj, String propertyName);

    boolean hasProperty(String name);
}
