/*
 * Exposes C# namespace-cycle and namespace-dependency metrics for a single module. Each getter
 * reads from MetricValueReader at CoreMetricLevel.MODULE with a C# metric id and casts the result.
 * These are the same metric ids that CSharpAccess reads at system level, so a script can compare
 * one module's figure with the figure for the whole system.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ModuleAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.MetricValueReader;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.metrics.CSharpMetricId;

public final class CSharpModuleAccess extends ModuleAccess
{
    protected CSharpModuleAccess(Module element)
    {
        super(element);
    }

    /**
     * Each getter casts m_element to NamedElement, so the wrapped module must be one. A null value
     * from the reader passes through the cast, while a value of another type throws
     * ClassCastException.
     */
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_IGNORED_CYCLIC_NAMESPACES);
    }

    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACE_CYCLE_GROUPS);
    }

    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_NAMESPACES);
    }

    public Integer getNamespaceCyclicityMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_CYCLICITY_NAMESPACES);
    }

    /**
     * The only getter in this class that returns Float. The stored value for this id must be a
     * Float, or the cast fails.
     */
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_RELATIVE_CYCLICITY_NAMESPACES);
    }

    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        // Reads the component-dependencies id, whereas the getter above it reads the
        // parser-dependencies id. The two are separate metrics even though their getter names are
        // close.
        return (Integer)MetricValueReader.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, CSharpMetricId.CS_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }
}
