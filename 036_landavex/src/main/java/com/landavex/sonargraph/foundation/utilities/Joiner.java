/*
 * Joins the elements of an array or collection into one string with a separator, ", " unless
 * given, converting each element through a ToString function, Object::toString unless given. Both
 * private workers write the first element without a separator and put the separator before every
 * later one, so empty input gives "" and a single element gives only its text.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.Collection;
import java.util.Iterator;

public final class Joiner
{
    private static <T> String join(T[] list, ToString<T> converter, String separator)
    {
        assert list != null : "Parameter 'list' of method 'join' must not be null";
        assert converter != null : "Parameter 'converter' of method 'join' must not be null";
        assert separator != null : "Parameter 'separator' of method 'join' must not be null";

        StringBuilder builder = new StringBuilder();
        if (list.length > 0)
        {
            builder.append(converter.convert(list[0]));
            for (int i = 1; i < list.length; i++)
            {
                builder.append(separator).append(converter.convert(list[i]));
            }
        }
        return builder.toString();
    }

    private static <T> String join(Collection<T> cltn, ToString<T> converter, String separator)
    {
        assert cltn != null : "Parameter 'cltn' of method 'join' must not be null";
        assert converter != null : "Parameter 'converter' of method 'join' must not be null";
        assert separator != null : "Parameter 'separator' of method 'join' must not be null";

        StringBuilder builder = new StringBuilder();
        Iterator<T> iter = cltn.iterator();
        if (iter.hasNext())
        {
            builder.append(converter.convert(iter.next()));
            while (iter.hasNext())
            {
                builder.append(separator).append(converter.convert(iter.next()));
            }
        }
        return builder.toString();
    }

    /**
     * For example, the array {1, 2, 3} gives "1, 2, 3".
     */
    public static <T> String join(T[] list)
    {
        return join(list, Object::toString, ", ");
    }

    public static <T> String join(Collection<T> cltn, ToString<T> converter)
    {
        return join(cltn, converter, ", ");
    }

    public static <T> String join(Collection<T> cltn)
    {
        return join(cltn, Object::toString, ", ");
    }

    public static <T> String join(Collection<T> cltn, String separator)
    {
        return join(cltn, Object::toString, separator);
    }

    /**
     * Functional interface, so lambdas and method references such as Object::toString can serve as
     * converters.
     */
    public interface ToString<T>
    {
        String convert(T value);
    }
}
