package com.landavex.sonargraph.api.model.any;

import com.landavex.sonargraph.plugin.api.any.Any;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class to create instances of Any.
 */
public class AnyFactory
{
    /**
     * Static factory method to create any object.
     * 
     * @param object of one of the supported types (e.g. String, Long, List of anys).
     * @return an instance of {@link Any}.
     */
    public static Any createFrom(final Object object)
    {
        // Null in gives null out, so a null item inside a list becomes a null entry in the
        // resulting ListAny.
        if (object == null)
        {
            return null;
        }

        if (object instanceof String)
        {
            return new StringAny((String) object);
        }

        // Every Number type becomes a LongAny. longValue drops any fraction, so 3.7 becomes 3.
        if (object instanceof Number)
        {
            Number n = (Number) object;
            return new LongAny(n.longValue());
        }

        if (object instanceof List<?>)
        {
            List<?> list = (List<?>) object;
            List<Any> result = new ArrayList<>(list.size());
            for (Object item : list)
            {
                result.add(createFrom(item));
            }
            return new ListAny(result);
        }

        // Unsupported types fail this assertion when assertions are enabled and return null
        // otherwise.
        assert false : "Cannot create any from " + object.getClass().getName();
        return null;
    }

}
