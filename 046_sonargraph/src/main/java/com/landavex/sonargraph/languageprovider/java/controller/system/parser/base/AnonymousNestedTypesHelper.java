/*
 * Collects the anonymous types nested directly in a given type and returns them in the numeric
 * order of their name suffix. Only children that are anonymous, not flagged SYNTHETIC and have
 * line number -1 are kept. The private constructor leaves the class usable only through its static
 * method.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.ArrayList;
import java.util.List;

public final class AnonymousNestedTypesHelper
{
    private AnonymousNestedTypesHelper()
    {
    }

    private static int getAnonymousTypeIndex(JavaType type)
    {
        final var name = type.getName();
        final int dollarPos = name.lastIndexOf('$');
        assert dollarPos > 0;
        // The suffix after the last '$' is parsed as a decimal index, so "Outer$3" yields 3. A
        // name whose suffix is not a plain integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(name.substring(dollarPos + 1));
    }

    public static List<JavaType> getNestedAnonymousTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getNestedAnonymousTypes' must not be null";

        final var allNestedTypes = type.getChildren(JavaType.class);
        final List<JavaType> nestedAnonymousTypes = new ArrayList<>(allNestedTypes.size());

        for (final var nextNestedType : allNestedTypes)
        {
            if (nextNestedType.isAnonymous() && !nextNestedType.hasFlag(JavaElementFlag.SYNTHETIC) && nextNestedType.getLineNumber() == -1)
            {
                nestedAnonymousTypes.add(nextNestedType);
            }
        }

        // Sorting is by parsed index, not by name text, so "Outer$2" comes before "Outer$10",
        // while a string comparison would reverse them.
        nestedAnonymousTypes.sort((t1, t2) -> {
            final int index1 = getAnonymousTypeIndex(t1);
            final int index2 = getAnonymousTypeIndex(t2);
            return index1 - index2;
        });

        return nestedAnonymousTypes;
    }
}
