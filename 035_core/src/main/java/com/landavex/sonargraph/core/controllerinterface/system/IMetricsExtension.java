/*
 * Adds to the metrics provider and accessor contracts a way to request values for a set of metric
 * descriptors on one element of a software system, optionally for its whole subtree.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Set;

public interface IMetricsExtension extends IMetricsProvider, IMetricAccessor
{
    /**
     * Returns void, so no requested values come back from this call itself.
     */
    void requestMetricValues(SoftwareSystem system, Set<IMetricDescriptor> descriptors, NamedElement element, boolean requestForSubtree,
            IOriginator originator);
}
