/*
 * Converts enum sets to delimited strings of constant names and back, with concatEnumValues and
 * parseEnumValues sharing COMMA so one's output parses into the other's input.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.util.EnumSet;

public final class EnumUtility
{
    private EnumUtility()
    {
    }

    public static String concat(final EnumSet<?> enumSet, final String delimiter)
    {
        assert enumSet != null : "Parameter 'enumSet' of method 'concat' must not be null";
        assert delimiter != null : "Parameter 'delimiter' of method 'concat' must not be null";

        StringBuilder sb = new StringBuilder("");

        // The flag puts the delimiter only between names, e.g. {A, B} with ";" gives "A;B"; an
        // empty set gives "".
        boolean first = true;
        // EnumSet iterates in declaration order, so output order is stable.
        for (Enum<?> next : enumSet)
        {
            if (first != true)
            {
                sb.append(delimiter);
            }

            sb.append(next.name());
            first = false;
        }

        return sb.toString();
    }

    private static final String COMMA = ",";

    public static String concatEnumValues(final EnumSet<?> enumSet)
    {
        return EnumUtility.concat(enumSet, COMMA);
    }

    public static <E extends Enum<E>> EnumSet<E> parseEnumValues(final String string, final Class<E> clazz)
    {
        assert string != null : "Parameter 'string' of method 'parseEnumValues' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'parseEnumValues' must not be null";

        EnumSet<E> result = EnumSet.noneOf(clazz);

        String[] elements = string.split(COMMA);

        for (String element : elements)
        {
            // Trimming lets "A, B" parse like "A,B"; unmatched pieces such as "X" or "" are
            // skipped silently.
            element = element.trim();

            // The match is exact and case-sensitive.
            for (E nextEnumValue : EnumSet.allOf(clazz))
            {
                if (nextEnumValue.name().equals(element))
                {
                    result.add(nextEnumValue);
                    break;
                }
            }
        }
        return result;
    }
}
