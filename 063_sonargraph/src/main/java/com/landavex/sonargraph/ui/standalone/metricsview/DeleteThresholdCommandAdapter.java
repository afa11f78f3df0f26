/*
 * Adds a delete entry for a metric threshold to the composite command menu. The entry is offered
 * only for a single selected element with a metric descriptor whose threshold exists and is not
 * script based. Applying it looks the threshold up again and runs an UpdateThresholdsCommand with
 * that threshold in the removal list, without any confirmation dialog.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.UpdateThresholdsCommand;
import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.List;

public final class DeleteThresholdCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return UpdateThresholdsCommand.ID;
    }

    /**
     * A null return means not applicable, so the entry is hidden. For example, a metric with no
     * threshold, or with a script threshold, yields null, while one ordinary threshold yields an
     * Applicable labelled "Threshold".
     */
    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (elements.size() == 1)
        {
            // The last argument is false here, and the result is checked for null before use,
            // because the single element may not carry a metric descriptor.
            final IHasMetricDescriptor hasMetricDescriptor = CommandHandler.getSingleSelection(IHasMetricDescriptor.class, elements, false);
            if (hasMetricDescriptor != null)
            {
                final IMetricThreshold threshold = provider.getSoftwareSystem().getExtension(IThresholdProvider.class)
                        .getThreshold(hasMetricDescriptor.getMetricDescriptor());
                // Script thresholds are excluded; the create handler's error message states that
                // such thresholds are defined in the script itself.
                if (threshold != null && !threshold.isScriptThreshold())
                {
                    return new Applicable("Threshold");
                }
            }
        }
        return null;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        // The threshold is fetched again at apply time rather than carried over from applicable,
        // so the command removes whatever threshold is registered for the metric at this moment.
        final IHasMetricDescriptor hasMetricDescriptor = CommandHandler.getSingleSelection(IHasMetricDescriptor.class, elements, true);
        final IThresholdProvider thresholdProvider = provider.getSoftwareSystem().getExtension(IThresholdProvider.class);
        final IMetricThreshold threshold = thresholdProvider.getThreshold(hasMetricDescriptor.getMetricDescriptor());

        assert threshold != null : "Parameter 'threshold' of method 'apply' must not be null";

        final List<IMetricThreshold> removed = new ArrayList<>();
        removed.add(threshold);
        // The threshold is placed in the last list argument, with the add and modify slots null.
        final UpdateThresholdsCommand cmd = new UpdateThresholdsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
        {
            @Override
            public void process(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'process' must not be null";
                // Passes the command's outcome to the user interface adapter, which presents it.
                UserInterfaceAdapter.getInstance().process(result);
            }

            @Override
            public INavigationState getNavigationState()
            {
                return ViewNavigationManager.getInstance().getCurrentNavigationState();
            }
        }, null, null, removed);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
