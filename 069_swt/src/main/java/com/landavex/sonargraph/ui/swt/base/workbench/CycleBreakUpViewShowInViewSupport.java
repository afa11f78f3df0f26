/*
 * Offers the cycle break-up view for a selection inside one cycle group, only when the
 * CYCLE_BREAK_UP feature is available. Unlike the element metrics variant, it also accepts cycle
 * group nodes that were partitioned from a group.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

public final class CycleBreakUpViewShowInViewSupport extends CycleAuxiliaryViewShowInViewSupport
{
    CycleBreakUpViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    protected boolean isAvailable()
    {
        return (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP));

    }

    @Override
    protected boolean supportsPartitionedCycles()
    {
        return true;
    }
}
