/*
 * Exposes Java system metrics to plugins: the constructor sets the inherited m_factory to a
 * JavaFactoryVisitor for the given installation and software system, and each metric getter asks
 * that factory for one JavaMetricId at CoreMetricLevel.SYSTEM on the inherited m_element. The
 * language identifier is the presentation name of JavaLanguage. The getters only cast the returned
 * object, so a metric the factory returns as null arrives as null, and a value of another runtime
 * type fails with a ClassCastException.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.plugin;

import com.landavex.sonargraph.core.controller.system.plugin.PluginLanguageBasedAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.java.controller.system.api.JavaFactoryVisitor;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;
import com.landavex.sonargraph.plugin.java.IPluginJavaAccess;

public final class PluginJavaAccess extends PluginLanguageBasedAccess implements IPluginJavaAccess
{
    public PluginJavaAccess(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem, false);
        // Replaces the inherited m_factory with a Java-specific factory, so every metric getter
        // below resolves Java metric ids through it.
        m_factory = new JavaFactoryVisitor(installation, softwareSystem);
    }

    @Override
    public String getLanguageIdentifier()
    {
        return JavaLanguage.INSTANCE.getPresentationName();
    }

    @Override
    public Integer getByteCodeInstructionsMetric()
    {
        // m_element is cast to NamedElement, and the value is read at system level, so every
        // getter in this class reports one whole-system value rather than a per-package or
        // per-type one.
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_BYTE_CODE_INSTRUCTIONS);
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfPackagesMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PACKAGES);
    }

    @Override
    public Integer getPackageCyclicityMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_CYCLICITY_PACKAGES);
    }

    @Override
    public Float getPackageRelativeCyclicityMetric()
    {
        // Relative cyclicity is the one metric read as a Float; all the others in this class are
        // cast to Integer.
        return (Float)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES);
    }

    @Override
    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    @Override
    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        // Parser dependencies and component dependencies to remove use separate metric ids, so
        // these last two getters read different entries from the same factory.
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
