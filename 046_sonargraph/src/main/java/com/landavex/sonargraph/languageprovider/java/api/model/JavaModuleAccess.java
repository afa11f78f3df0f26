/*
 * Presents a Java module to API callers: its enabled class root directories and a set of
 * module-level package metrics. Each metric getter asks the shared access factory for the value
 * stored for this module at the MODULE metric level under one Java metric id. It then casts that
 * value to Integer or Float, depending on the metric. Directory paths become access objects
 * through the same factory. Visitors that support Java modules get their specific callback, and
 * others get the generic one.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaMetricId;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the API access to a Java module.
 */
public final class JavaModuleAccess extends ModuleAccess implements IJavaModuleAccess
{
    public JavaModuleAccess(JavaModule element)
    {
        super(element);
    }

    @Override
    public List<IDirectoryAccess> getClassRootDirectories()
    {
        // Builds a new list on each call, in the order of getClassRootDirectoryPaths. Disabled
        // paths are skipped, so a module whose paths are all disabled gives an empty list.
        final List<IDirectoryAccess> result = new ArrayList<IDirectoryAccess>();
        for (RootDirectoryPath rootDirectoryPath : ((JavaModule) m_element).getClassRootDirectoryPaths())
        {
            if (rootDirectoryPath.isEnabled())
            {
                result.add((IDirectoryAccess) m_factory.createAccessObject(rootDirectoryPath));
            }
        }
        return result;
    }

    @Override
    public Integer getBiggestPackageCycleGroupMetric()
    {
        // If the stored value has another type, the cast throws ClassCastException. A null value
        // passes the cast and is returned as null. The same holds for every metric getter below.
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
        // This value is read as a Float, unlike the absolute cyclicity above, so the metric must
        // be stored as a Float for the cast to succeed.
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
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_PARSER_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Integer getPackageDependenciesToRemoveMetric()
    {
        // Uses the component dependencies-to-remove id, while the getter above uses the parser
        // one. The two getters differ only in that metric id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE,
                JavaMetricId.JAVA_COMPONENT_DEPENDENCIES_TO_REMOVE_PACKAGES);
    }

    @Override
    public Float getAveragePublicVisibility()
    {
        // Another Float metric, under the same cast and null rules as the other getters.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.MODULE, JavaMetricId.JAVA_AVERAGE_PACKAGE_PUBLIC_VISIBILITY);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors without the Java module interface go to the generic dispatch in ModuleAccess.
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
