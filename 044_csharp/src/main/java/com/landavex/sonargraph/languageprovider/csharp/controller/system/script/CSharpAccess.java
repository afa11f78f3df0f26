/*
 * Script access object for C# systems. It adds C# namespace metric getters and C# visitors to the
 * core access. The constructor replaces the inherited factory with a CSharpFactoryVisitor,
 * registers C# star imports for scripts and binds itself as the script variable csharpAccess.
 * Every metric getter asks that factory for a system-level value of the current element,
 * identified by a CSharpMetricId, and casts the result to the boxed type the interface declares.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.api.script.controller.ICSharpVisitor;
import com.landavex.sonargraph.languageprovider.csharp.api.script.controller.IScriptCSharpAccess;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.api.CSharpFactoryVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;

public final class CSharpAccess extends CoreAccess implements IScriptCSharpAccess
{
    /**
     * The core constructor runs first, and m_factory is then overwritten, so createVisitor and all
     * the metric getters use the C# factory. The star imports let scripts name C# model, visitor,
     * plugin and API types without import statements. The script variable exposes this object only
     * through IScriptCSharpAccess.
     */
    public CSharpAccess(Installation installation, SoftwareSystem system, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        super(installation, system, metricIdProvider, api);

        m_factory = new CSharpFactoryVisitor(installation, system);

        api.addStarImport("com.landavex.sonargraph.languageprovider.csharp.api.model");
        api.addStarImport(ICSharpVisitor.class.getPackage().getName());
        api.addStarImport("com.landavex.sonargraph.plugin.csharp");
        api.addStarImport("com.landavex.sonargraph.api.csharp");
        api.defineScriptVariable("csharpAccess", this, IScriptCSharpAccess.class);
    }

    /**
     * Each call returns a new visitor that shares this object's factory, so this must run only
     * after the constructor has set m_factory.
     */
    @Override
    public ICSharpVisitor createVisitor()
    {
        return new CSharpVisitor(m_factory);
    }

    /**
     * The inherited m_element is cast to NamedElement and must be one when this is called. If
     * getMetricValue returns null, the getter returns null; a value of any type other than Integer
     * makes the cast throw ClassCastException.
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
     * This is the only getter that casts to Float, so the relative cyclicity value must be stored
     * as a Float and not an Integer.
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

    @Override
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    /**
     * Reads the component dependencies-to-remove metric, while the getter above reads the parser
     * one; both apply to namespaces.
     */
    @Override
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }
}
