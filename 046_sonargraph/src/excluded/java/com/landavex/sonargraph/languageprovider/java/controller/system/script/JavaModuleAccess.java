/*
 * Exposes the package-level structure metrics of a Java module to scripts. Each getter passes the
 * wrapped element, the MODULE metric level and one Java metric id to the metric factory inherited
 * from the base access class, then casts the result to the Integer or Float the interface
 * promises. No state is kept beyond what the superclass holds, so every call queries the factory
 * again. The accept method gives Java-aware visitors their module-specific callback and hands all
 * other visitors to the inherited module dispatch.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ModuleAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.metrics.JavaMetricId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaModuleAccess;

public final class JavaModuleAccess extends ModuleAccess implements IJavaModuleAccess
{
    protected JavaModuleAccess(JavaModule element)
    {
        super(element);
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // The cast only works if the factory holds this metric as an Integer. A null result passes
        // through the cast unchanged, so callers must handle a null Integer.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_BIGGEST_PACKAGE_CYCLE_GROUP);
    }

    @Override
    public Integer getNumberOfCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfIgnoredCyclicPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_IGNORED_CYCLIC_PACKAGES);
    }

    @Override
    public Integer getNumberOfPackageCycleGroupsMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_PACKAGE_CYCLE_GROUPS);
    }

    @Override
    public Integer getNumberOfPackagesMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_PACKAGES);
    }

    @Override
    public Integer getPackageCyclicityMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_CYCLICITY_PACKAGES);
    }

    @Override
    public Float getPackageRelativeCyclicityMetric()
    {
        // Relative cyclicity is read as a Float, unlike the count-based getters, so this cast has
        // to match how this metric id is stored.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_RELATIVE_CYCLICITY_PACKAGES);
    }

    @Override
    public Integer getPackageStructuralDebtIndexMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_STRUCTURAL_DEBT_INDEX_PACKAGES);
    }

    @Override
    public Integer getPackageParserDependenciesToRemoveMetric()
    {
        // This getter and the next one differ only in the metric id, parser-level versus
        // component-level dependencies to remove, and both are read at MODULE level.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Float getAveragePublicVisibility()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_AVERAGE_PACKAGE_PUBLIC_VISIBILITY);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // The narrower Java visitor interface is checked first so that Java-aware visitors can
        // tell a Java module from any other module. Plain visitors fall through to the inherited
        // dispatch.
        if (visitor instanceof IJavaModuleAccess.IVisitor)
        {
            ((IJavaModuleAccess.IVisitor) visitor).visitJavaModuleAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
