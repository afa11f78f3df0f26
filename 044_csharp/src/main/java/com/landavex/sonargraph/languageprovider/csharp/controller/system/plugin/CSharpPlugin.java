/*
 * Exposes C# namespace metrics of a software system through the plugin access interface. The
 * constructor builds a CSharpFactoryVisitor for the given installation and system. Every metric
 * getter asks that factory for a system-level value of the inherited element field, keyed by a
 * CSharpMetricId, and casts the result to its declared boxed type. The getters share only the
 * factory and element fields, and they rely on the constructor having set the factory first.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginLanguageBasedAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.api.CSharpFactoryVisitor;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;
import com.landavex.sonargraph.plugin.csharp.IPluginCSharpAccess;

public class CSharpPlugin extends PluginLanguageBasedAccess implements IPluginCSharpAccess
{
    public CSharpPlugin(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, false);
        // m_factory is not declared in this class, so it is a superclass field, and it must be set
        // here because every getter below dereferences it.
        m_factory = new CSharpFactoryVisitor(installation, softwareSystem);
    }

    @Override
    public String getLanguageIdentifier()
    {
        return CSharpLanguage.INSTANCE.getPresentationName();
    }

    /**
     * Because of the cast, a stored value of another type throws ClassCastException, while a null
     * result passes through as null; the same holds for each getter below.
     */
    @Override
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_NAMESPACES);
    }

    @Override
    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_CYCLICITY_NAMESPACES);
    }

    /**
     * This is the only getter that casts to Float instead of Integer, so this metric must be
     * stored as a Float.
     */
    @Override
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES);
    }

    @Override
    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    /**
     * Uses the parser-dependencies id, whereas the following getter uses the
     * component-dependencies id.
     */
    @Override
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }
}
