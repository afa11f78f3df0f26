/*
 * Base for named references to installation profiles that carry a setting scope. Equality and
 * hashing use only the concrete class and the scope, so two refs of the same class and scope are
 * equal whatever getName returns.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SettingScope;

public abstract class AbstractInstallationProfileRef
{
    private SettingScope m_scope;

    public AbstractInstallationProfileRef(SettingScope scope)
    {
        assert scope != null : "Parameter 'scope' of method 'InstallationProfileRef' must not be null";
        m_scope = scope;
    }

    public abstract String getName();

    public SettingScope getScope()
    {
        return m_scope;
    }

    public void setScope(SettingScope scope)
    {
        // Unlike the constructor, this setter does not assert non-null; hashCode maps a null scope
        // to 0.
        m_scope = scope;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_scope == null) ? 0 : m_scope.hashCode());
        return result;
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
        // Because classes are compared, refs of different subclasses are never equal, even with
        // the same scope; the scope itself is compared by identity.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        AbstractInstallationProfileRef other = (AbstractInstallationProfileRef) obj;
        if (m_scope != other.m_scope)
        {
            return false;
        }
        return true;
    }
}
