/*
 * Records a nested type whose enclosing type is already resolved to a JavaType, holding that
 * object alongside the data kept by NestedTypeInfo. The constructor passes the shared fields to
 * the superclass and then stores the enclosing type. Equals, hashCode and toString each build on
 * the superclass result and add the enclosing type: its fully qualified name for hashing and text,
 * and the object itself for equality.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

final class NestedTypeInfoEnclosingTypeBased extends NestedTypeInfo
{
    private final JavaType enclosingType;

    NestedTypeInfoEnclosingTypeBased(final RootDirectoryPath rootDirectoryPath, final JavaType enclosingType, final String fqNestedTypeName,
            final String nestedTypeShortName, final boolean isSynthetic, final boolean isStatic)
    {
        super(rootDirectoryPath, fqNestedTypeName, nestedTypeShortName, isSynthetic, isStatic);

        // These checks run only when assertions are enabled. The enclosing type must be present,
        // and its fully qualified name must differ from the nested name, because a type cannot
        // enclose itself.
        assert enclosingType != null : "Parameter 'enclosingType' of method 'NestedTypeInfoEnclosingTypeBased' must not be null";
        assert fqNestedTypeName != null && fqNestedTypeName.length() > 0 : "Parameter 'fqNestedTypeName' of method 'NestedTypeInfoEnclosingTypeBased' must not be empty";
        assert !enclosingType.getFqName().equals(fqNestedTypeName) : "fq names must not be equal of method 'NestedTypeInfoEnclosingTypeBased'";

        this.enclosingType = enclosingType;
    }

    JavaType getEnclosingType()
    {
        return enclosingType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + super.hashCode();
        result = prime * result + enclosingType.getFqName().hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Comparing exact classes means this never equals the name-based variant, even when the
        // names are identical.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        final NestedTypeInfoEnclosingTypeBased other = (NestedTypeInfoEnclosingTypeBased) obj;
        return enclosingType.equals(other.enclosingType);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Enclosing: ").append(enclosingType.getFqName());
        return builder.toString();
    }
}
