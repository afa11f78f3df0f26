/*
 * Dependency type contributed by a plugin, pairing a plugin identifier and a dependency kind with
 * the generic parser dependency type it corresponds to. Its standard and presentation names come
 * only from the kind's constant name, so the plugin identifier does not affect them.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public final class PluginDependencyType implements IParserDependencyType, IStandardEnumeration
{
    private final String m_pluginId;
    private final IParserDependencyType m_genericType;
    private final IDependencyKind m_kind;

    public PluginDependencyType(String pluginId, IDependencyKind kind, IParserDependencyType genericType)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'GenericDependencyType' must not be empty";
        assert kind != null : "Parameter 'kind' of method 'GenericDependencyType' must not be null";
        assert genericType != null : "Parameter 'genericType' of method 'GenericDependencyType' must not be null";
        m_genericType = genericType;
        m_kind = kind;
        m_pluginId = pluginId;
    }

    @Override
    public String getStandardName()
    {
        // Converts the kind's constant name through StringUtility; two plugins using the same kind
        // therefore get the same standard name.
        return StringUtility.convertConstantNameToStandardName(m_kind.name());
    }

    @Override
    public String getPresentationName()
    {
        // Uses the same kind constant name, converted to its presentation form.
        return StringUtility.convertConstantNameToPresentationName(m_kind.name());
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }

    public String getPluginId()
    {
        return m_pluginId;
    }

    @Override
    public IDependencyKind getKind()
    {
        return m_kind;
    }
}
