/*
 * Offers the cycle element metrics view for a selection inside one cycle group when the
 * ARCHITECTURE feature is available. Partitioned cycle group nodes are rejected, so only nodes
 * based directly on an analyzer cycle group qualify.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

public final class CycleElementMetricsViewShowInViewSupport extends CycleAuxiliaryViewShowInViewSupport
{
    CycleElementMetricsViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    protected boolean isAvailable()
    {
        return (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE));
    }

    @Override
    protected boolean supportsPartitionedCycles()
    {
        return false;
    }
}
