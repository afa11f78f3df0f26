/*
 * Collects the anonymous nested types of a type that are not synthetic and have line number -1.
 * They are sorted by the numeric suffix after the last '$'.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.ArrayList;
import java.util.List;

public final class AnonymousTypes
{
    private AnonymousTypes()
    {
    }

    private static int getAnonymousTypeIndex(JavaType type)
    {
        String name = type.getName();
        int dollarPos = name.lastIndexOf('$');
        assert dollarPos > 0;
        // Example: "Outer$12" yields 12. A suffix that is not a number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(name.substring(dollarPos + 1));
    }

    public static List<JavaType> getNestedAnonymousTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getNestedAnonymousTypes' must not be null";

        List<JavaType> allNestedTypes = type.getChildren(JavaType.class);
        List<JavaType> nestedAnonymousTypes = new ArrayList<JavaType>(allNestedTypes.size());
        for (JavaType nextNestedType : allNestedTypes)
        {
            if (nextNestedType.isAnonymous() && !nextNestedType.hasFlag(JavaElementFlag.SYNTHETIC)
                    && nextNestedType.getLineNumber() == -1)
            {
                nestedAnonymousTypes.add(nextNestedType);
            }
        }

        // Sorting by number puts $10 after $9, whereas string order would put it right after $1.
        nestedAnonymousTypes.sort((t1, t2) -> {
            return getAnonymousTypeIndex(t1) - getAnonymousTypeIndex(t2);
        });

        return nestedAnonymousTypes;
    }
}
