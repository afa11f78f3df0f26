/*
 * Extends IMetricsProvider with one call that updates metrics for a software system.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Set;

public interface MetricsController extends IMetricsProvider
{
    /**
     * Takes a set of metric descriptors, a named element and a modification trigger, and returns
     * nothing; unlike most controller calls it takes no IWorkerContext.
     */
    void updateMetrics(SoftwareSystem softwareSystem, Set<IMetricDescriptor> descriptors, NamedElement namedElement, IModificationTrigger modificationTrigger);
}
