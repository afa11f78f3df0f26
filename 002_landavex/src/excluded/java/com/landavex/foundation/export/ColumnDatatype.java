/*
 * Datatypes that an ExportData column can hold. Each one checks whether a cell value fits it and
 * orders two values when rows are sorted.
 */
package com.landavex.foundation.export;

import java.util.Date;

public enum ColumnDatatype
{
    TEXT, NUMBER, DATE;

    /**
     * Null fits every type. Otherwise TEXT needs a String, NUMBER any Number and DATE a Date.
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
     * Puts a null before any value and treats two nulls as equal, then compares non-null values by
     * the type's natural order.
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
                assert o1 instanceof Number && o2 instanceof Number : "expected Numbers, got " + o1.getClass() + " and " + o2.getClass();
                // Both values are converted to float first, so Integer, Long and Double values can
                // be mixed, and the ordering has float precision.
                final Float f1 = ((Number) o1).floatValue();
                final Float f2 = ((Number) o2).floatValue();
                assert f1 != null && f2 != null : "expected subclasses of Number that have a float value";
                return f1.compareTo(f2);

            case DATE:
                assert o1 instanceof Date && o2 instanceof Date : "expected Dates";
                return ((Date) o1).compareTo((Date) o2);
        }
        return 0;
    }

}
