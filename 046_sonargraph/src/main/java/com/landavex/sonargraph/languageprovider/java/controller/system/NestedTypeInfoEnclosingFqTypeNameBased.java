/*
 * Records a nested type whose enclosing type is known only by its fully qualified name, adding
 * that name to the data held by NestedTypeInfo. The constructor hands the shared fields to the
 * superclass first and then stores the enclosing name. Equality, hashing and the text form each
 * extend the superclass result with that name, so two infos match only when both the inherited
 * fields and the enclosing name agree.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

final class NestedTypeInfoEnclosingFqTypeNameBased extends NestedTypeInfo
{
    private final String enclosingFqTypeName;

    NestedTypeInfoEnclosingFqTypeNameBased(final RootDirectoryPath rootDirectoryPath, final String fqEnclosingTypeName, final String fqNestedTypeName,
            final String nestedTypeShortName, final boolean isSynthetic, final boolean isStatic)
    {
        super(rootDirectoryPath, fqNestedTypeName, nestedTypeShortName, isSynthetic, isStatic);

        // These checks run only when assertions are enabled. They require both names to be
        // non-empty and different from each other, since a type cannot enclose itself.
        assert fqEnclosingTypeName != null && fqEnclosingTypeName.length() > 0 : "Parameter 'fqEnclosingTypeName' of method 'NestedTypeInfoEnclosingFqTypeNameBased' must not be empty";
        assert fqNestedTypeName != null && fqNestedTypeName.length() > 0 : "Parameter 'fqNestedTypeName' of method 'NestedTypeInfoEnclosingFqTypeNameBased' must not be empty";
        assert !fqEnclosingTypeName.equals(fqNestedTypeName) : "fq names must not be equal of method 'NestedTypeInfoEnclosingFqTypeNameBased'";

        this.enclosingFqTypeName = fqEnclosingTypeName;
    }

    String getEnclosingTypeName()
    {
        return enclosingFqTypeName;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + super.hashCode();
        result = prime * result + enclosingFqTypeName.hashCode();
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
        // Comparing exact classes means this never equals a NestedTypeInfoEnclosingTypeBased, even
        // when every name matches.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        final NestedTypeInfoEnclosingFqTypeNameBased other = (NestedTypeInfoEnclosingFqTypeNameBased) obj;
        return enclosingFqTypeName.equals(other.enclosingFqTypeName);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Enclosing: ").append(enclosingFqTypeName);
        return builder.toString();
    }
}
