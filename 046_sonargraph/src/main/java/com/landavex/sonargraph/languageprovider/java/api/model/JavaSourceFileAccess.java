/*
 * Exposes component-level metrics of a Java compilation unit to the scripting API and routes
 * visitors to a Java-specific callback. Each getter passes the wrapped element, cast to
 * NamedElement, to the inherited m_factory together with CoreMetricLevel.COMPONENT and one
 * CoreMetricId. It then casts the returned object to the type its interface method declares. The
 * class holds no state of its own: m_element and m_factory come from SourceFileAccess.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IJavaSourceFileAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;

public final class JavaSourceFileAccess extends SourceFileAccess implements IJavaSourceFileAccess
{
    /**
     * The compilation unit handed to the superclass becomes m_element, which every metric getter
     * casts to NamedElement before the lookup.
     */
    public JavaSourceFileAccess(JavaCompilationUnit element)
    {
        super(element);
    }

    @Override
    public Integer getNumberOfTypesMetric()
    {
        // The cast requires the stored value to be an Integer: a value of another Number type
        // raises ClassCastException, while a null result passes through the cast as null.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES);
    }

    @Override
    public Float getInstabilityModuleMetric()
    {
        // Float getters use the same lookup but need a Float value, since nothing converts it; an
        // Integer stored under this id would fail the cast.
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
        // Each Module and System pair differs only in the CoreMetricId passed, so the two getters
        // read two separately stored values for the same file.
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
        // The four fan-in and fan-out getters are Float-valued like instability, and they are
        // split into module and system ids in the same way.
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
        // A visitor implementing the Java source-file IVisitor receives this object through
        // visitJavaSourceFileAccess, and any other visitor is passed to SourceFileAccess.accept.
        // Only one of the two paths runs per call.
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
