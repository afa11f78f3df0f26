package com.landavex.sonargraph.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory to create {@link Any} instances.
 * 
 */
public final class AnyFactory
{
    /**
     * Static helper only; the private constructor keeps it from being instantiated.
     */
    private AnyFactory()
    {
    }

    /**
     * Create an {@link Any} instance from an {@link Object}.
     * 
     * @param object that may contain a primitive or a List of Objects that contain primitives.
     * @return an {@link Any} instance or null, if the object cannot be represented. In an assert build an exception will be thrown.
     */
    public static Any createFrom(Object object)
    {
        if (object == null)
        {
            return null;
        }
        if (object instanceof String)
        {
            return new StringAny((String)object);
        }

        // Every Number is narrowed through longValue, so a Double 2.7 becomes a LongAny of 2 and
        // the fraction is lost.
        if (object instanceof Number)
        {
            final Number n = (Number)object;
            return new LongAny(n.longValue());
        }

        // Lists are converted item by item and recursively, so nested lists become nested ListAny
        // instances and a null item stays null in the result.
        if (object instanceof List<?>)
        {
            @SuppressWarnings("unchecked")
            final List<Object> list = (List<Object>)object;
            final List<Any> result = new ArrayList<>(list.size());
            for (final Object item : list)
            {
                result.add(createFrom(item));
            }
            return new ListAny(result);
        }

        // Reached only for unsupported types: with assertions enabled this throws, otherwise the
        // caller gets null.
        assert false : "Cannot create any from " + object.getClass().getName();
        return null;
    }
}
