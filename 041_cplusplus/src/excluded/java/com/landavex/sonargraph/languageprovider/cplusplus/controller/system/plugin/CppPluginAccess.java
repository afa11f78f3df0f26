/*
 * Exposes system-wide C++ metrics to plugins through IPluginCppAccess. The constructor hands the
 * software system and metric accessor to the superclass with false, and builds a CppFactoryVisitor
 * over the same two objects into m_factory. Every metric getter then makes the same call: it asks
 * m_factory for the value stored for m_element at CoreMetricLevel.SYSTEM under one
 * CPlusPlusMetricId, and casts the value to Integer or Float. The getters form a namespace group
 * and a directory group that mirror each other. A value whose runtime type differs from the cast
 * raises ClassCastException, while a null value passes through the cast as null.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.d;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.api.CppFactoryVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusMetricId;
import com.landavex.sonargraph.plugin.api.cplusplus.IPluginCppAccess;

public final class CppPluginAccess extends d implements IPluginCppAccess
{
    /**
     * Factory and superclass share one system and accessor, so the lookups below read the same
     * metrics the base class was built with.
     */
    public CppPluginAccess(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor)
    {
        super(softwareSystem, metricAccessor, false);
        m_factory = new CppFactoryVisitor(softwareSystem, metricAccessor);
    }

    @Override
    public String getLanguageIdentifier()
    {
        // The identifier is the language singleton's presentation name, so it changes only if that
        // name does.
        return CppLanguage.INSTANCE.getPresentationName();
    }

    @Override
    protected IStructureItem getStructureItem()
    {
        // The superclass obtains the C++ structure item for programming elements from here.
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public Integer getBiggestNamespaceCycleGroupMetric()
    {
        // m_element is cast to NamedElement for every lookup, so any other element type fails here
        // with ClassCastException before the metric is read.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_BIGGEST_NAMESPACE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicNamespacesMetric()
    {
        // Ignored cyclic namespaces have their own metric id, separate from the
        // CPP_CYCLIC_NAMESPACES count read above.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_IGNORED_CYCLIC_NAMESPACES);
    }

    @Override
    public Integer getNumberOfNamespaceCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_NAMESPACE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfNamespacesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_NAMESPACES);
    }

    @Override
    public Integer getBiggestDirectoryCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_BIGGEST_DIRECTORY_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_CYCLIC_DIRECTORIES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_IGNORED_CYCLIC_DIRECTORIES);
    }

    @Override
    public Integer getNumberOfDirectoryCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_DIRECTORY_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfDirectoriesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_DIRECTORIES);
    }

    @Override
    public Integer getNamespaceCyclicityMetric()
    {
        // Cyclicity is read as Integer, but relative cyclicity below is read as Float; each cast
        // must match the type the accessor stores for that id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_NAMESPACES);
    }

    @Override
    public Float getNamespaceRelativeCyclicityMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_NAMESPACES);
    }

    @Override
    public Integer getNamespaceStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_NAMESPACES);
    }

    @Override
    public Integer getNamespaceParserDependenciesToRemoveMetric()
    {
        // This reads the parser-level count, which differs from the next getter.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getNamespaceDependenciesToRemoveMetric()
    {
        // Despite the method name, this reads the COMPONENT_DEPENDENCIES_TO_REMOVE id for
        // namespaces, not the parser-level one.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_NAMESPACES);
    }

    @Override
    public Integer getDirectoryCyclicityMetric()
    {
        // The directory getters mirror the namespace ones one for one, swapping in the
        // *_DIRECTORIES ids.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, CPlusPlusMetricId.CPP_CYCLICITY_DIRECTORIES);
    }

    @Override
    public Float getDirectoryRelativeCyclicityMetric()
    {
        // As with namespaces, only relative cyclicity is cast to Float.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_RELATIVE_CYCLICITY_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_STRUCTURAL_DEBT_INDEX_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryParserDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_PARSER_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }

    @Override
    public Integer getDirectoryDependenciesToRemoveMetric()
    {
        // As with namespaces, the plain dependencies-to-remove getter reads the component-level
        // id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM,
                CPlusPlusMetricId.CPP_COMPONENT_DEPENDENCIES_TO_REMOVE_DIRECTORIES);
    }
}
