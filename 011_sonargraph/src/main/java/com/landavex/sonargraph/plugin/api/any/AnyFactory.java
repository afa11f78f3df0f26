package com.landavex.sonargraph.plugin.api.any;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory to create the different Any objects depending on the object passed as argument.
 */
public class AnyFactory
{
    /**
     * Factory method to create a concrete Any object.
     * 
     * @param object Any object to wrap into an Any. May be null.
     * @return Any object or null if object is null
     */
    public static Any createFrom(Object object)
    {
        final Any any;
        if (object == null)
        {
            any = null;
        }
        else if (object instanceof String)
        {
            any = new StringAny((String) object);
        }
        else if (object instanceof Number)
        {
            // Also Double or other numbers are all converted to a long value!
            Number number = (Number) object;
            // Fractions are truncated, so 2.7 becomes LongAny 2.
            any = new LongAny(number.longValue());
        }
        else if (object instanceof List<?>)
        {
            List<?> objectList = (List<?>) object;
            List<Any> anyList = new ArrayList<>(objectList.size());
            for (Object item : objectList)
            {
                // Recursive: nested lists become nested ListAny, and null items stay as null
                // entries.
                anyList.add(createFrom(item));
            }
            any = new ListAny(anyList);
        }
        else
        {
            // Unsupported types yield null; the assertion only fires when assertions are enabled.
            any = null;
            assert false : "Cannot create any from " + object.getClass().getName();
        }
        return any;
    }

}
