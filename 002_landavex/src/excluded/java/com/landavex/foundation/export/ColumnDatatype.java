/*
 * Defines the three kinds of value a column may hold, checks whether a value fits a kind, and
 * orders two values of that kind. Both the check and the ordering accept null: null fits every
 * kind and sorts before any non-null value.
 */
package com.landavex.foundation.export;

import java.util.Date;

public enum ColumnDatatype
{
    TEXT, NUMBER, DATE;

    /**
     * Returns true when object is null or an instance of the kind's Java class (String, Number or
     * Date). For example, NUMBER accepts an Integer but rejects a String.
     */
    public boolean checkObject(Object object)
    {
        switch (this)
        {
            case TEXT:
                if (object != null && !(object instanceof String))
                {
                    return false;
                }
                return true;
            case NUMBER:
                if (object != null && !(object instanceof Number))
                {
                    return false;
                }
                return true;
            case DATE:
                if (object != null && !(object instanceof Date))
                {
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * Orders nulls first: two nulls are equal and a null is smaller than any value. Non-null
     * values are compared by the natural order of their kind.
     */
    public int compareTo(Object o1, Object o2)
    {
        if (o1 == null && o2 == null)
        {
            return 0;
        }
        if (o2 == null)
        {
            return 1;
        }
        if (o1 == null)
        {
            return -1;
        }

        assert o1 != null && o2 != null : "unexpected null";
        switch (this)
        {
            case TEXT:
                assert o1 instanceof String && o2 instanceof String : "expected Strings";
                return ((String) o1).compareTo((String) o2);

            case NUMBER:
                // Integral numbers are compared as longs; other numbers are compared as doubles.
                assert o1 instanceof Number && o2 instanceof Number : "expected Numbers, got " + o1.getClass() + " and " + o2.getClass();
                if (isIntegral(o1) && isIntegral(o2))
                {
                    return Long.compare(((Number) o1).longValue(), ((Number) o2).longValue());
                }
                // Mixed or fractional numbers fall back to doubles; for example, Integer 3 against
                // Double 2.5 gives a positive result.
                final Double f1 = ((Number) o1).doubleValue();
                final Double f2 = ((Number) o2).doubleValue();
                assert f1 != null && f2 != null : "expected subclasses of Number that have a float value";
                return f1.compareTo(f2);

            case DATE:
                assert o1 instanceof Date && o2 instanceof Date : "expected Dates";
                return ((Date) o1).compareTo((Date) o2);
        }
        return 0;
    }

    /**
     * Only the four boxed integer types count here; any other Number subclass is compared as a
     * double.
     */
    private static boolean isIntegral(Object o)
    {
        return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
    }

}
