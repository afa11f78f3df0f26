/*
 * Holds a Java type nested inside another type, together with the fully qualified name of that
 * outer type, on top of the root directory path kept by NestingInfo. Equality and hashing cover
 * the inherited state as well as both fields.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

/**
 * This class contains an instance of a JavaType that is nested in another type
 * and the fully qualified name of the outer type.
 */
final class NestedTypeInfo2 extends NestingInfo
{
    private final JavaType nestedType;
    private final String outerFqTypeName;

    /**
     * The outer name must be fully qualified and non-empty, and the nested type non-null; these
     * rules are checked only by assertions.
     */
    NestedTypeInfo2(RootDirectoryPath rootDirectoryPath, JavaType nestedType, /*not a simple name*/String outerFqTypeName)
    {
        super(rootDirectoryPath);

        assert nestedType != null : "Parameter 'nestedType' of method 'OuterTypeInfo' must not be null";
        assert outerFqTypeName != null && outerFqTypeName.length() > 0 : "Parameter 'outerFqTypeName' of method 'OuterTypeInfo' must not be empty";
        this.nestedType = nestedType;
        // Interning makes equal outer names share one String instance.
        this.outerFqTypeName = outerFqTypeName.intern();
    }

    String getOuterFqTypeName()
    {
        return outerFqTypeName;
    }

    JavaType getNestedType()
    {
        return nestedType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The inherited hash is mixed in first, then the outer name, then the nested type's fully
        // qualified name.
        result = prime * result + super.hashCode();
        result = prime * result + outerFqTypeName.hashCode();
        result = prime * result + nestedType.getFqName().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The exact class is compared, so an instance of a subclass never equals this one.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        // The inherited NestingInfo state must match before the two fields are compared.
        if (!super.equals(obj))
        {
            return false;
        }
        final NestedTypeInfo2 other = (NestedTypeInfo2) obj;
        if (!outerFqTypeName.equals(other.outerFqTypeName) || !nestedType.equals(other.nestedType))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // The result is the inherited text followed by two lines, "Outer type: …" and "Nested
        // type: …".
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Outer type: ").append(outerFqTypeName);
        builder.append("\n");
        builder.append("Nested type: ").append(nestedType.getFqName());
        return builder.toString();
    }
}
