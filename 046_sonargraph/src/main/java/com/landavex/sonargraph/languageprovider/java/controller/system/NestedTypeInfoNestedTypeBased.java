/*
 * Nested type info built from an already known JavaType, whose fully qualified name becomes the
 * nested name handed to NestedTypeInfo.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

final class NestedTypeInfoNestedTypeBased extends NestedTypeInfo
{
    private final JavaType m_nestedType;

    NestedTypeInfoNestedTypeBased(RootDirectoryPath rootDirectoryPath, JavaType nestedType, String nestedTypeShortName, boolean isSynthetic, boolean isStatic)
    {
        // super must be the first statement, so the null guard has to sit inside the argument; the
        // assert below only runs after the superclass is built.
        super(rootDirectoryPath, (nestedType != null ? nestedType.getFqName() : ""), nestedTypeShortName, isSynthetic, isStatic);
        assert nestedType != null : "Parameter 'outerType' of method 'NestedTypeInfoOuterTypeBased' must not be null";
        m_nestedType = nestedType;
    }

    JavaType getNestedType()
    {
        return m_nestedType;
    }
}
