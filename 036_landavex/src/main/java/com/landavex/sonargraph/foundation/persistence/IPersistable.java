package com.landavex.sonargraph.foundation.persistence;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public interface IPersistable
{
    /**
     * @return - The type of this object for persistence
     */
    default String getPersistableType()
    {
        // The fully qualified class name, so renaming or moving a class changes the type string
        // that gets persisted.
        return this.getClass().getName();
    }

    /**
     * Called by persistence framework to write all attributes of an object.
     * Overriding this method is not required.
     */
    default void writeAttributes(IObjectWriter writer) throws IOException
    {
        //do nothing by default
    }

    /**
     * Called by persistence framework to read all attributes of an object.
     * Overriding this method is not required.
     */
    default void readAttributes(IObjectReader reader) throws IOException,
            RestoreException
    {
        // do nothing by default
    }

    /**
     * Must return all children that should be written out to persistence.
     * @return - Result may not be null!
     */
    default List<? extends IPersistable> getPersistableChildren()
    {
        return Collections.emptyList();
    }

    /**
     * Calls getPersistableChildren, so that method returning null would throw a
     * NullPointerException here.
     */
    default boolean hasPersistableChildren()
    {
        if (getPersistableChildren().size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * @return True if the current object should be persisted.
     */
    default boolean persist()
    {
        // Return false to leave an object out of persistence.
        return true;
    }

    /**
     * Links this object to its parent.
     */
    default void linkParent(IPersistable parent)
    {
        //do nothing by default
    }

    /**
     * @return True if the given object holds the same persistent state as this one.
     */
    default boolean isEqualTo(final Object obj)
    {
        return equals(obj);
    }
}
