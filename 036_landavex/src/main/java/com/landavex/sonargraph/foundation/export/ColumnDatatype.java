/*
 * Names the three kinds of values a table column may hold and gives each kind a type check and an
 * ordering. checkObject tests whether a value fits the kind, while compareTo orders two values
 * with nulls first, using isIntegral to choose exact long comparison or double comparison for
 * numbers.
 */
package com.landavex.sonargraph.foundation.export;

import java.util.Date;

public enum ColumnDatatype
{
    TEXT,
    NUMBER,
    DATE;

    /**
     * Null passes for every kind; a non-null value passes only when it is a String, Number or Date
     * matching the constant.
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
                break;
            case NUMBER:
                if (object != null && !(object instanceof Number))
                {
                    return false;
                }
                break;
            case DATE:
                if (object != null && !(object instanceof Date))
                {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public int compareTo(Object o1, Object o2)
    {
        // Two nulls are equal and a null sorts before any value, so ascending order lists empty
        // cells first.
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
                assert (o1 instanceof String && o2 instanceof String) : "expected Strings";
                return ((String)o1).compareTo((String)o2);
            case NUMBER:
                assert o1 instanceof Number && o2 instanceof Number : "expected Numbers, got " + o1.getClass() + " and " + o2.getClass();
                // Integral numbers are compared as longs; other numbers are compared as doubles.
                if (isIntegral(o1) && isIntegral(o2))
                {
                    // Longs keep large integers apart: 9007199254740993 and 9007199254740992
                    // become the same double but differ as longs.
                    return Long.compare(((Number)o1).longValue(), ((Number)o2).longValue());
                }
                // A mix such as an Integer and a Double falls back to doubles, where
                // Double.compareTo puts NaN above every value and -0.0 below 0.0.
                Double f1 = ((Number)o1).doubleValue();
                Double f2 = ((Number)o2).doubleValue();
                assert f1 != null && f2 != null : "expected subclasses of Number that have a float value";
                return f1.compareTo(f2);
            case DATE:
                assert (o1 instanceof Date && o2 instanceof Date) : "expected Dates";
                return ((Date)o1).compareTo((Date)o2);
            default:
                return 0;
        }
    }

    /**
     * Only these four boxed types count as integral, so BigInteger or AtomicLong values compare as
     * doubles.
     */
    private static boolean isIntegral(Object o)
    {
        return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
    }
}
