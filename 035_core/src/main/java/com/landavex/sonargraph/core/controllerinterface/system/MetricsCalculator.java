/*
 * Declares one operation that computes a chosen set of metric descriptors for a single named
 * element of a software system. It builds on the IMetricAccessor and IMetricsProvider contracts
 * that it extends.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Set;

/**
 * Provides access to metrics.
 */
public interface MetricsCalculator extends IMetricAccessor, IMetricsProvider
{
    /**
     * Returns nothing. The boolean chooses whether dependencies are included, and the originator
     * is handed in with the request.
     */
    void calculateMetrics(SoftwareSystem system, Set<IMetricDescriptor> metricDescriptors, NamedElement element, boolean withDependencies,
            IOriginator originator);
}
