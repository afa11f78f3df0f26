/*
 * Exposes the C# namespace-cycle and namespace-count metrics of a module. Each getter asks the
 * shared factory for one metric value of the wrapped module at the module metric level, keyed by a
 * C# metric id. The untyped result is cast to Integer, or to Float for relative cyclicity. A null
 * from the factory passes through as null. A value of the other numeric type makes the cast throw
 * ClassCastException.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpMetricId;

public final class CSharpModuleAccess extends ModuleAccess
{
    public CSharpModuleAccess(final Module element)
    {
        super(element);
    }

    /**
     * The first four getters report the size and number of namespace cycle groups and how many
     * namespaces are cyclic or ignored as cyclic; each reads its own id.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }
    
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_CYCLIC_NAMESPACES);
    }
    
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES);
    }
    
    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS);
    }
    
    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACES);
    }
    
    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_CYCLICITY_NAMESPACES);
    }
    
    /**
     * This is the only Float getter in the class. Its cast must match the type the factory stores
     * for this id, or ClassCastException is thrown.
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES);
    }
    
    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }
    
    /**
     * Reads the parser-dependency id, which is separate from the component-dependency id used by
     * the next getter.
     */
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }
    
    /**
     * Reads CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES, so the result can differ from the
     * parser-dependency count above.
     */
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

}
