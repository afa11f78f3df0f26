/*
 * Decides whether one Java dependency on a named target should be ignored. The target check comes
 * from the superclass and is then narrowed by an optional dependency context and an optional
 * dependency type. A null in either field acts as a wildcard, so a rule with both null matches on
 * the target alone. Equality and hashing add both optional fields to what the superclass compares.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public abstract class IgnoreJavaElementAccess extends IgnoreElementAccess
{
    private final IJavaDependencyContext m_dependencyContext;
    private final IJavaDependencyType m_dependencyType;

    protected IgnoreJavaElementAccess(final NamedElement parent, final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String relativePath)
    {
        super(parent, relativePath);
        m_dependencyContext = dependencyContext;
        m_dependencyType = dependencyType;
    }

    /**
     * The superclass target match must succeed first, and then each non-null stored field must
     * equal the given argument. A null dependencyContext argument only matches a rule whose stored
     * context is also null.
     */
    public final boolean match(final IJavaDependencyContext dependencyContext, final IJavaDependencyType dependencyType, final String to)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'ignore' must not be null";

        if (super.match(to))
        {
            // With no context or type restriction, the target match alone decides the result.
            if (m_dependencyContext == null && m_dependencyType == null)
            {
                return true;
            }

            // Compares by reference, not equals, so only the same context instance passes. For
            // example, a rule with context A and type null rejects context B but accepts A with
            // any type.
            if (m_dependencyContext != null && m_dependencyContext != dependencyContext)
            {
                return false;
            }

            if (m_dependencyType != null && m_dependencyType != dependencyType)
            {
                return false;
            }

            return true;
        }
        return false;
    }

    public final IJavaDependencyContext getDependencyContext()
    {
        return m_dependencyContext;
    }

    public final IJavaDependencyType getDependencyType()
    {
        return m_dependencyType;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((m_dependencyContext == null) ? 0 : m_dependencyContext.hashCode());
        result = prime * result + ((m_dependencyType == null) ? 0 : m_dependencyType.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Runs the superclass equality first so the target part is compared before the fields
        // below. The exact runtime classes must also match, so two different subclasses with equal
        // fields are never equal.
        if (!super.equals(obj) || getClass() != obj.getClass())
        {
            return false;
        }
        final IgnoreJavaElementAccess other = (IgnoreJavaElementAccess)obj;
        if (m_dependencyContext == null)
        {
            if (other.m_dependencyContext != null)
            {
                return false;
            }
        }
        else if (!m_dependencyContext.equals(other.m_dependencyContext))
        {
            return false;
        }
        if (m_dependencyType == null)
        {
            if (other.m_dependencyType != null)
            {
                return false;
            }
        }
        else if (!m_dependencyType.equals(other.m_dependencyType))
        {
            return false;
        }
        return true;
    }
}
