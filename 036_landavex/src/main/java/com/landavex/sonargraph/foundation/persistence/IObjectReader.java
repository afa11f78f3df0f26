package com.landavex.sonargraph.foundation.persistence;

import java.util.function.Consumer;

public interface IObjectReader
{
    /**
     * Short, matching the type of ObjectPersistence.VERSION.
     */
    short getVersion();
    
    /**
     * Boxed return types let these readers return null as well as a value.
     */
    Boolean readBoolean(String attributeName);
   
    Integer readInt(String attributeName);
    
    Short readShort(String attributeName);
    
    Long readLong(String attributeName);

    Float readFloat(String attributeName);
    
    String readString(String attributeName);
    
    <T extends IPersistable> void readObjectReference(String attributeName, Class<T> expectedClass, Consumer<T> setter) throws RestoreException;
    
   
    <T> void readOther(String attributeName, Class<T> expectedClass, Consumer<T> setter) throws RestoreException;
    
    /**
     * Returns the enum constant of the specified enum type associated to the named attribute in the current object.
     * @param attributeName - Name of the attribute
     * @param enumClass - Type of the enum to return.
     * @return The enum constant of the specified enum type associated to the named attribute in the current object.
     */
    <T extends Enum<?>> T readEnumConstant(String attributeName, Class<T> enumClass);

    <T extends IPersistable> T getCurrentParent(Class<T> parentClass);
    
    <T> T getVariable(String variableName, Class<T> expectedType) throws RestoreException;
    
    String[] readStringArray(String attributeName);
    
    <T extends IPersistable> T[] readOwnedObjects(String attributeName, Class<T> expectedClass);
    
    /**
     * Returns the element only when exactly one owned object was read; null, empty or multiple
     * results all give null.
     */
    default <T extends IPersistable> T readOwnedObject(String attributeName, Class<T> expectedClass)
    {
        IPersistable[] result = readOwnedObjects(attributeName, expectedClass);
        if (result != null && result.length == 1 )
        {
            // Unchecked cast; it relies on readOwnedObjects having returned objects of
            // expectedClass.
            return (T) result[0];
        }
        return null;
    }
    
    int[] readIntArray(String attributeName);
    
    /**
     * Reads an array of object references.
     */
    <T extends IPersistable> T[] readObjectReferenceArray(String attributeName, Class<T> expectedClass) throws RestoreException;


}
