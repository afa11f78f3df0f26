/*
 * An ignore rule for an access to a member, which adds an optional type name to the base class's
 * member name matching and identity. When no type name is set, match tests the joined text
 * "type.member" against the inherited matching. When a type name is set, the target type must
 * equal it exactly and only the member name goes through the inherited matching. equals and
 * hashCode extend the base versions with the type name, treating two null names as equal.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public abstract class IgnoreMemberAccess extends IgnoreJavaElementAccess
{
    private final String m_typeName;

    protected IgnoreMemberAccess(final NamedElement parent, final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType,
            final String typeName, final String memberName)
    {
        super(parent, dependencyContext, dependencyType, memberName);
        m_typeName = typeName;
    }

    public final String getTypeName()
    {
        return m_typeName;
    }

    public final boolean match(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String toTypeName,
            final String toMemberName)
    {
        assert toTypeName != null : "Parameter 'toTypeName' of method 'match' must not be null";
        assert toMemberName != null : "Parameter 'toMemberName' of method 'match' must not be null";

        if (m_typeName == null)
        {
            // For example, type "a.B" and member "run" are matched as "a.B.run".
            return match(dependencyContext, dependencyType, toTypeName + "." + toMemberName);
        }
        return m_typeName.equals(toTypeName) && match(dependencyContext, dependencyType, toMemberName);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // A null type name adds 0, in line with equals treating two nulls as equal.
        result = prime * result + ((m_typeName == null) ? 0 : m_typeName.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        final IgnoreMemberAccess other = (IgnoreMemberAccess) obj;
        if (m_typeName == null)
        {
            return other.m_typeName == null;
        }
        return m_typeName.equals(other.m_typeName);
    }
}
