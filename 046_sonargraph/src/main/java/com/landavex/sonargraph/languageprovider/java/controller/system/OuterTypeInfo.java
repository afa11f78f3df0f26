/*
 * Pairs a nested JavaType with the fully qualified name of its outer type under a root directory.
 * Two instances are equal when root, outer name and nested type all match, and the hash mixes the
 * same three parts.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

/**
 * Contains base information about inner types in order to establish
 * parent/child relationships between two types.
 */
final class OuterTypeInfo extends NestingInfo
{
    private final JavaType m_nestedType;
    private final String m_outerFqTypeName;

    OuterTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType nestedType, String outerFqTypeName)
    {
        super(rootDirectoryPath);
        assert nestedType != null : "Parameter 'nestedType' of method 'OuterTypeInfo' must not be null";
        // Both values must be given; the outer name is interned so repeated outer names share one
        // String.
        assert outerFqTypeName != null && outerFqTypeName.length() > 0 : "Parameter 'outerFqTypeName' of method 'OuterTypeInfo' must not be empty";

        m_nestedType = nestedType;
        m_outerFqTypeName = outerFqTypeName.intern();
    }

    String getOuterFqTypeName()
    {
        return m_outerFqTypeName;
    }

    JavaType getNestedType()
    {
        return m_nestedType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + super.hashCode();
        result = prime * result + m_outerFqTypeName.hashCode();
        // The nested type is hashed by its fully qualified name but compared in equals as a
        // JavaType. With root hash h, outer hash o and nested name hash n, the result is ((31 + h)
        // * 31 + o) * 31 + n in int arithmetic, with overflow wrapping around.
        result = prime * result + m_nestedType.getFqName().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        // The superclass checks the root directory first; only then are the outer name and nested
        // type compared.
        if (!super.equals(obj))
        {
            return false;
        }

        OuterTypeInfo other = (OuterTypeInfo) obj;
        if (m_outerFqTypeName.equals(other.m_outerFqTypeName) && m_nestedType.equals(other.m_nestedType))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Outer type: ").append(m_outerFqTypeName);
        builder.append("\n");
        builder.append("Nested type: ").append(m_nestedType.getFqName());
        return builder.toString();
    }
}
