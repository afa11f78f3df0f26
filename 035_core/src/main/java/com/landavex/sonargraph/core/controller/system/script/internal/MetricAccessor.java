/*
 * Declares the lookups that MetricAccess delegates to, each taking the software system first: a
 * single value for an element, optionally at a given metric level, and a list of values for one
 * metric descriptor.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.List;

public interface MetricAccessor extends IExtension
{
    Number getMetricValueAtLevel(SoftwareSystem softwareSystem, NamedElement element, IMetricLevel level, IMetricId id);

    Number getMetricValue(SoftwareSystem softwareSystem, NamedElement element, IMetricId id);

    /**
     * MetricAccess does not call this list lookup; it forwards only the two single-value lookups.
     */
    List<? extends IMetricValue> getMetricValues(SoftwareSystem softwareSystem, IMetricDescriptor metricDescriptor,
            boolean includeZeroValues);
}
