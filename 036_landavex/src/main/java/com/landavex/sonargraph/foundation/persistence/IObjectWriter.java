/*
 * Declares the write side of the persistence contract. Each method stores one keyed value, which
 * can be a primitive, a string, an enum constant, an int or string array, a reference to a
 * persistable object, or owned objects. Every method may fail with IOException.
 */
package com.landavex.sonargraph.foundation.persistence;

import java.io.IOException;

public interface IObjectWriter
{

    void writeByte(String key, byte value) throws IOException;

    void writeShort(String key, short value) throws IOException;

    void writeInt(String key, int value) throws IOException;

    void writeLong(String key, long value) throws IOException;

    void writeFloat(String key, float value) throws IOException;

    void writeDouble(String key, double value) throws IOException;

    void writeBoolean(String key, boolean value) throws IOException;

    void writeString(String key, String value) throws IOException;

    void writeObjectReference(String attributeName, IPersistable object) throws IOException;

    <T extends IPersistable> void writeOwnedObjects(String attributeName, T[] objects) throws IOException;
    
    default void writeOwnedObject(String attributeName, IPersistable object) throws IOException
    {
        // Wraps the object in a one-element array, so a null object becomes an array holding null
        // rather than a null array. The reader's readOwnedObject returns a value only when it gets
        // back exactly one element.
        writeOwnedObjects(attributeName, new IPersistable[] {object});
    }

    void writeEnumConstant(String key, Enum<?> enumConstant) throws IOException;

    void writeOther(String attributeName, Object obj) throws IOException;

    /**
     * Writes an array of references to persistable objects.
     * @param attributeName - Identifier for array used to restore it
     * @param objects - Referenced objects to write
     */
    void writeObjectReferenceArray(String attributeName, IPersistable[] objects) throws IOException;

    void writeStringArray(String attributeName, String[] values) throws IOException;
    
    void writeIntArray(String attributeName, int[] values) throws IOException;
    
}
