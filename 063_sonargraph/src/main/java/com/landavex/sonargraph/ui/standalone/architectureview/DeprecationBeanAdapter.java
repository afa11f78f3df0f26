/*
 * Exposes a deprecation's restriction text and ignored-dependency count as bean getters, reading
 * each from the wrapped aggregated dependency on every call.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.AggregatedDependencyDeprecation;
import com.landavex.sonargraph.ui.standalone.base.workbench.AggregatedDependencyBeanAdapter;

final class DeprecationBeanAdapter extends AggregatedDependencyBeanAdapter<AggregatedDependencyDeprecation>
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
