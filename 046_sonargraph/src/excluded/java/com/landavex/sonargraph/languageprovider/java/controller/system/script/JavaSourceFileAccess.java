/*
 * Gives scripts read access to the dependency, coupling, instability and fan-in/fan-out metrics of
 * one Java compilation unit. Each getter passes the wrapped element and the COMPONENT metric level
 * to the inherited metric factory, using a core metric id rather than a Java-specific one, then
 * casts the value to Integer or Float to match the interface. The Module and System suffixes pair
 * each measurement with the id for that scope, so each pair of variants differs only in the id
 * passed. Nothing is cached, and visitor dispatch follows the same pattern as the other Java
 * access wrappers.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.SourceFileAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaSourceFileAccess;

public final class JavaSourceFileAccess extends SourceFileAccess implements IJavaSourceFileAccess
{
    protected JavaSourceFileAccess(JavaCompilationUnit element)
    {
        super(element);
    }

    @Override
    public Integer getNumberOfTypesModuleMetric()
    {
        // Every getter in this wrapper passes COMPONENT as the level, so a newly added getter
        // should pass the same level to stay consistent with the rest. A null from the factory
        // passes through the cast unchanged.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES_MODULE);
    }

    @Override
    public Float getInstabilityModuleMetric()
    {
        // Instability is fractional, hence the Float cast. For the same compilation unit, this
        // module-scoped value and the system-scoped one below are looked up independently.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    @Override
    public Float getInstabilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    @Override
    public Integer getNumberOfIncomingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    @Override
    public Integer getNumberOfIncomingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    @Override
    public Integer getNumberOfOutgoingDependenciesModuleMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    @Override
    public Integer getNumberOfOutgoingDependenciesSystemMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }

    @Override
    public Integer getDependsUponModuleMetric()
    {
        // Depends-upon and used-from are the outgoing and incoming counterparts of each other,
        // each offered for module and for system scope.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_MODULE);
    }

    @Override
    public Integer getDependsUponSystemMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM);
    }

    @Override
    public Integer getUsedFromModuleMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_MODULE);
    }

    @Override
    public Integer getUsedFromSystemMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_SYSTEM);
    }

    @Override
    public Integer getPhysicalCohesioneMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COHESION);
    }

    @Override
    public Integer getPhysicalCouplingMetric()
    {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COUPLING);
    }

    @Override
    public Float getFanInVisibilityModuleMetric()
    {
        // Fan-in and fan-out are returned as Float rather than Integer, so these four casts must
        // stay Float to match the interface and the stored values.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_MODULE);
    }

    @Override
    public Float getFanOutVisibilityModuleMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_MODULE);
    }

    @Override
    public Float getFanInVisibilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_SYSTEM);
    }

    @Override
    public Float getFanOutVisibilitySystemMetric()
    {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_SYSTEM);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Visitors that implement the source-file visitor get the Java-specific callback. All
        // others are passed to the inherited accept, so generic visitors still see the object as
        // an ordinary source file.
        if (visitor instanceof IJavaSourceFileAccess.IVisitor)
        {
            ((IJavaSourceFileAccess.IVisitor) visitor).visitJavaSourceFileAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
