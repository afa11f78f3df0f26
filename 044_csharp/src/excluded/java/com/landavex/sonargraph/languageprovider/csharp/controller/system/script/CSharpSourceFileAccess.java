package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.SourceFileAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;

/**
 * Metric getters for a C# source file. Every lookup uses CoreMetricLevel.COMPONENT with a core
 * metric id, so each value is read at component level rather than at a file-specific level.
 */
public final class CSharpSourceFileAccess extends SourceFileAccess {

    protected CSharpSourceFileAccess(final CSharpSourceFile element) {
        super(element);
    }

    /**
     * Provides the number of type module metrics value
     * @return The number of type module metrics value
     */
    public Integer getNumberOfTypesModuleMetric() {
        // The return type must match the stored value. A value of another type throws
        // ClassCastException at the cast, while null passes through unchanged.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_TYPES_MODULE);
    }

    /**
     * Provides the instability in the module metrics value
     * @return The instability in the module metrics value
     */
    public Float getInstabilityModuleMetric() {
        // Instability, fan-in and fan-out are read as Float. The counts, cohesion and coupling are
        // read as Integer.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_MODULE);
    }

    /**
     * Provides the instability in the system metrics value
     * @return The instability in the system metrics value
     */
    public Float getInstabilitySystemMetric() {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INSTABILITY_SYSYTEM);
    }

    /**
     * Provides the number of incoming dependencies in the module metrics value
     * @return The number of incoming dependencies in the module metrics value
     */
    public Integer getNumberOfIncomingDependenciesModuleMetric() {
        // Incoming, outgoing, depends-upon and used-from each come in a module and a system form.
        // The two forms use the same level and differ only in the metric id.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_MODULE);
    }

    /**
     * Provides the number of incoming dependencies in the system metrics value
     * @return The number of incoming dependencies in the system metrics value
     */
    public Integer getNumberOfIncomingDependenciesSystemMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_INCOMING_DEPENDENCIES_SYSTEM);
    }

    /**
     * Provides the number of outgoing dependencies in the module metrics value
     * @return The number of outgoing dependencies in the module metrics value
     */
    public Integer getNumberOfOutgoingDependenciesModuleMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_MODULE);
    }

    /**
     * Provides the number of outgoing dependencies in the system metrics value
     * @return The number of outgoing dependencies in the system metrics value
     */
    public Integer getNumberOfOutgoingDependenciesSystemMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_OUTGOING_DEPENDENCIES_SYSTEM);
    }

    /**
     * Provides the depends upon in module metrics value
     * @return The depends upon in module metrics value
     */
    public Integer getDependsUponModuleMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_MODULE);
    }

    /**
     * Provides the depends upon in system metrics value
     * @return The depends upon in system metrics value
     */
    public Integer getDependsUponSystemMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_DEPENDS_UPON_SYSTEM);
    }

    /**
     * Provides the used from in module metrics value
     * @return The used from in module metrics value
     */
    public Integer getUsedFromModuleMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_MODULE);
    }

    /**
     * Provides the used from in system metrics value
     * @return The used from in system metrics value
     */
    public Integer getUsedFromSystemMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_USED_FROM_SYSTEM);
    }

    /**
     * Provides the physical cohesion metrics value
     * @return The physical cohesion metrics value
     */
    public Integer getPhysicalCohesioneMetric() {
        // Both physical cohesion and physical coupling are read as Integer at component level.
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COHESION);
    }

    /**
     * Provides the physical coupling metrics value
     * @return The physical coupling metrics value
     */
    public Integer getPhysicalCouplingMetric() {
        return (Integer) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_PHYSICAL_COUPLING);
    }

    /**
     * Provides the fan in visibility in module metrics value
     * @return The fan in visibility in module metrics value
     */
    public Float getFanInVisibilityModuleMetric() {
        // The fan-in and fan-out visibility getters return Float, in module and system forms, and
        // differ only in the metric id.
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_MODULE);
    }

    /**
     * Provides the fan out visibility in module metrics value
     * @return The fan out visibility in module metrics value
     */
    public Float getFanOutVisibilityModuleMetric() {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_MODULE);
    }

    /**
     * Provides the fan in visibility in system metrics value
     * @return The fan in visibility in system metrics value
     */
    public Float getFanInVisibilitySystemMetric() {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_IN_SYSTEM);
    }

    /**
     * Provides the fan out visibility in system metrics value
     * @return The fan out visibility in system metrics value
     */
    public Float getFanOutVisibilitySystemMetric() {
        return (Float) m_factory.getMetricValue((NamedElement) m_element, CoreMetricLevel.COMPONENT, CoreMetricId.CORE_FAN_OUT_SYSTEM);
    }

}
