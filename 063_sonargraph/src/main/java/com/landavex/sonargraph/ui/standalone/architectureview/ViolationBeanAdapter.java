/*
 * Adapts an aggregated dependency violation for bean-style access, exposing its restriction text
 * and its count of ignored dependencies through getters that read from the wrapped dependency.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.AggregatedDependencyViolation;
import com.landavex.sonargraph.ui.standalone.base.workbench.AggregatedDependencyBeanAdapter;

final class ViolationBeanAdapter extends AggregatedDependencyBeanAdapter<AggregatedDependencyViolation>
{

    public String getRestriction()
    {
        return getAggregatedDependency().getRestriction();
    }

    public int getIgnoredDependencyCount()
    {
        return getAggregatedDependency().getIgnored();
    }
}
