/*
 * Makes Java system metrics and a Java element visitor available to scripts. The constructor sets
 * the inherited m_factory to a JavaFactoryVisitor, registers star imports on the ScriptApi so
 * scripts can use the Java model, script controller, plugin and API classes without qualified
 * names, and binds this object as the script variable javaAccess typed as IScriptJavaAccess.
 * createVisitor hands the same factory to each new JavaVisitor, and each metric getter reads one
 * JavaMetricId at CoreMetricLevel.SYSTEM for the inherited m_element.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.java.api.script.controller.IJavaVisitor;
import com.landavex.sonargraph.languageprovider.java.api.script.controller.IScriptJavaAccess;
import com.landavex.sonargraph.languageprovider.java.controller.system.api.JavaFactoryVisitor;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;

public final class JavaAccess extends CoreAccess implements IScriptJavaAccess
{
    public JavaAccess(Installation installation, SoftwareSystem softwareSystem, IMetricIdProvider metricIdProvider, ScriptApi api)
    {
        super(installation, softwareSystem, metricIdProvider, api);
        // Assigned before the script variable is defined, so by the time javaAccess is bound the
        // factory is already in place for createVisitor and the metric getters.
        m_factory = new JavaFactoryVisitor(installation, softwareSystem);

        api.addStarImport("com.landavex.sonargraph.languageprovider.java.api.model");
        api.addStarImport("com.landavex.sonargraph.languageprovider.java.api.script.controller");
        api.addStarImport("com.landavex.sonargraph.plugin.java");
        /* Also import the API classes */
        api.addStarImport("com.landavex.sonargraph.api.java");

        api.defineScriptVariable("javaAccess", this, IScriptJavaAccess.class);
    }

    @Override
    public IJavaVisitor createVisitor()
    {
        // Each call returns a new JavaVisitor, and every one of them uses this access object's
        // factory.
        return new JavaVisitor(m_factory);
    }

    @Override
    public Integer getByteCodeInstructionsMetric()
    {
        // The object from getMetricValue is only cast, so a null value is returned as null and a
        // value of another runtime type fails with a ClassCastException.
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
        // Relative cyclicity is read as a Float, the only non-Integer metric here.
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
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        // Reads the component-level dependencies-to-remove id, distinct from the parser-level id
        // read by the getter above.
        return (Integer)m_factory.getMetricValue((NamedElement)m_element, CoreMetricLevel.SYSTEM, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }
}
