/*
 * Nested type info that knows its outer type only by fully qualified name, adding that name to the
 * superclass's equality, hash code and text output.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

final class NestedTypeInfoOuterFqTypeNameBased extends NestedTypeInfo
{
    private final String m_outeFqTypeName;

    NestedTypeInfoOuterFqTypeNameBased(RootDirectoryPath rootDirectoryPath, String outerFqTypeName, String nestedFqTypeName, String nestedTypeShortName,
            boolean isSynthetic, boolean isStatic)
    {
        super(rootDirectoryPath, nestedFqTypeName, nestedTypeShortName, isSynthetic, isStatic);
        // Outer and nested names must be present and differ, since a type cannot be its own outer
        // type; the outer name is interned so equal names share one String instance.
        assert outerFqTypeName != null && outerFqTypeName.length() > 0 : "Parameter 'outerFqTypeName' of method 'NestedTypeInfoOuterFqTypeNameBased' must not be empty";
        assert !outerFqTypeName.equals(nestedFqTypeName) : "fq names must not be equal of method 'NestedTypeInfoOuterFqTypeNameBased'";

        m_outeFqTypeName = outerFqTypeName.intern();
    }

    String getOuterFqTypeName()
    {
        return m_outeFqTypeName;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the superclass hash with the outer name using the usual 31 multiplier; this
        // matches equals, which also compares both parts.
        result = prime * result + super.hashCode();
        result = prime * result + m_outeFqTypeName.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass means instances of other NestedTypeInfo subclasses never equal this
        // one, even when their names are the same.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        NestedTypeInfoOuterFqTypeNameBased other = (NestedTypeInfoOuterFqTypeNameBased) obj;

        return m_outeFqTypeName.equals(other.m_outeFqTypeName);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Outer type: ").append(m_outeFqTypeName);
        return builder.toString();
    }
}
