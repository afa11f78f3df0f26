/*
 * Nested type info that holds its outer type as a JavaType; equality, hash code and text output
 * add the outer type to the superclass's fields.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

final class NestedTypeInfoOuterTypeBased extends NestedTypeInfo
{
    private final JavaType m_outerType;

    NestedTypeInfoOuterTypeBased(RootDirectoryPath rootDirectoryPath, JavaType outerType, String nestedFqTypeName, String nestedTypeShortName,
            boolean isSynthetic, boolean isStatic)
    {
        super(rootDirectoryPath, nestedFqTypeName, nestedTypeShortName, isSynthetic, isStatic);
        assert outerType != null : "Parameter 'outerType' of method 'NestedTypeInfoOuterTypeBased' must not be null";
        // A nested name equal to the outer type's own fully qualified name is rejected.
        assert !outerType.getFqName().equals(nestedFqTypeName) : "fq names must not be equal of method 'NestedTypeInfoOuterTypeBased'";
        m_outerType = outerType;
    }

    JavaType getOuterType()
    {
        return m_outerType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + super.hashCode();
        // The outer type enters the hash through its fully qualified name, while equals compares
        // the JavaType objects, so equal infos need outer types with equal fully qualified names.
        result = prime * result + m_outerType.getFqName().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass keeps other NestedTypeInfo subclasses unequal even when names and
        // root match.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        NestedTypeInfoOuterTypeBased other = (NestedTypeInfoOuterTypeBased) obj;

        return m_outerType.equals(other.m_outerType);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Outer type: ").append(m_outerType.getFqName());
        return builder.toString();
    }
}
