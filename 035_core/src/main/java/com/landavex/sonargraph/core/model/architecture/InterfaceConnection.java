/*
 * An immutable value describing a link to a target interface, flagged as cycle-relevant and/or
 * deprecated. Two connections are equal only when both flags match and they point to the very same
 * Interface object.
 */
package com.landavex.sonargraph.core.model.architecture;

import java.util.Objects;

public final class InterfaceConnection
{
    /**
     * Both flags and the target are fixed at construction, so instances can be used safely as keys
     * in hash sets.
     */
    private final boolean m_isCycleRelevant;
    private final boolean m_isDeprecated;
    private final Interface m_targetInterface;

    public InterfaceConnection(boolean isCycleRelevant, boolean isDeprecated, Interface targetInterface)
    {
        assert targetInterface != null : "Parameter 'targetInterface' of method 'InterfaceConnection' must not be null"; //$NON-NLS-1$
        m_isCycleRelevant = isCycleRelevant;
        m_isDeprecated = isDeprecated;
        m_targetInterface = targetInterface;
    }

    public boolean isCycleRelevant()
    {
        return m_isCycleRelevant;
    }

    public boolean isDeprecated()
    {
        return m_isDeprecated;
    }

    public Interface getTargetInterface()
    {
        return m_targetInterface;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(Boolean.valueOf(m_isCycleRelevant), Boolean.valueOf(m_isDeprecated), m_targetInterface);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The exact class is compared rather than using instanceof. Because the class is final,
        // the two checks behave the same here.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        InterfaceConnection other = InterfaceConnection.class.cast(obj);
        // The target is compared by reference. hashCode hashes the same three fields, so equal
        // connections produce equal hash codes as long as Interface's hashCode is consistent with
        // identity.
        if (m_isCycleRelevant == other.m_isCycleRelevant && m_isDeprecated == other.m_isDeprecated && m_targetInterface == other.m_targetInterface)
        {
            return true;
        }
        return false;
    }
}
