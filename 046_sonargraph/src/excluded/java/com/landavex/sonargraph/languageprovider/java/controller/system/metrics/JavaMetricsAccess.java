package com.landavex.sonargraph.languageprovider.java.controller.system.metrics;

import com.landavex.sonargraph.core.controller.system.plugin.AbstractPluginAccess;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.java.controller.system.api.JavaFactoryVisitor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.element.JavaStructureItem;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

/**
 * Exposes system-level Java metrics to plugins through IPluginJavaAccess. Each getter asks the
 * factory visitor built in the constructor for one metric id at CoreMetricLevel.SYSTEM for the
 * current element, then casts the returned Object to the declared wrapper type. The language
 * identifier and the root structure item bind this access object to the Java model.
 */
public final class JavaMetricsAccess extends AbstractPluginAccess implements IPluginJavaAccess
{
    public JavaMetricsAccess(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, false);
        // The factory must exist before any getter runs, because every metric read goes through
        // it.
        m_factory = new JavaFactoryVisitor(installation, softwareSystem);
    }

    @Override
    public String getLanguageIdentifier()
    {
        // The presentation name of the Java language serves as the identifier, not a separate key.
        return JavaLanguage.INSTANCE.getPresentationName();
    }

    @Override
    protected IStructureItem getRootStructureItem()
    {
        // Marks the Java programming-element tree as the root that this access object works on.
        return JavaStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public Integer getByteCodeInstructionsMetric()
    {
        // Every getter casts m_element to NamedElement, so the element must be one. If
        // getMetricValue returns null, the cast yields null instead of failing. A value of another
        // wrapper type throws ClassCastException.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_BYTE_CODE_INSTRUCTIONS);
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PACKAGES);
    }

    @Override
    public Integer getPackageCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_CYCLICITY_PACKAGES);
    }

    @Override
    public Float getPackageRelativeCyclicityMetric()
    {
        // This is the only getter that reads a Float. All the others expect an Integer.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES);
    }

    @Override
    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    @Override
    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        // Reads the parser-level dependencies-to-remove id. The next getter reads the
        // component-level id instead, even though its name does not say so.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        // Backed by JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES, not by a parser-dependency id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
