/*
 * Wraps a plugin's own dependency kind as a parser dependency type, pairing it with the core
 * parser type chosen for its generic kind and with the id of the plugin that created it. Standard
 * and presentation names are derived from the kind's constant name through StringUtility, so two
 * instances with the same kind report the same names.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.plugin.api.IDependencyKind;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;

public class GenericDependencyType implements IStandardEnumeration, IParserDependencyType
{
    private final String m_pluginId;
    private final IParserDependencyType m_genericType;
    private final IDependencyKind m_kind;

    /**
     * Only pluginId is left unchecked and may be null; kind and genericType are required by the
     * assertions.
     */
    public GenericDependencyType(String pluginId, IDependencyKind kind, IParserDependencyType genericType)
    {
        assert kind != null : "Parameter 'kind' of method 'GenericDependencyType' must not be null";
        assert genericType != null : "Parameter 'genericType' of method 'GenericDependencyType' must not be null";
        m_genericType = genericType;
        m_kind = kind;
        m_pluginId = pluginId;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(m_kind.name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(m_kind.name());
    }

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        return m_genericType;
    }

    @Override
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
