/*
 * Adds an edit entry for a metric threshold to the composite command menu. The entry is offered
 * under the same rule as delete: one selected metric element with an existing threshold that is
 * not script based. Applying it clones the current threshold and lets a dialog edit the clone. On
 * OK, the lower bound, upper bound and severity are copied back onto the original, which is then
 * passed as modified to an UpdateThresholdsCommand.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.UpdateThresholdsCommand;
import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.MetricThreshold;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.settings.ThresholdDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;

public final class EditThresholdCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public Type getType()
    {
        return Type.EDIT;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return UpdateThresholdsCommand.ID;
    }

    /**
     * Uses the same test as the delete adapter. It returns null, which hides the entry, unless
     * exactly one element with a metric descriptor has a threshold that is not script based.
     */
    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (elements.size() == 1)
        {
            final IHasMetricDescriptor hasMetricDescriptor = CommandHandler.getSingleSelection(IHasMetricDescriptor.class, elements, false);
            if (hasMetricDescriptor != null)
            {
                final IMetricThreshold threshold = provider.getSoftwareSystem().getExtension(IThresholdProvider.class)
                        .getThreshold(hasMetricDescriptor.getMetricDescriptor());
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
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        final IHasMetricDescriptor hasMetricDescriptor = CommandHandler.getSingleSelection(IHasMetricDescriptor.class, elements, true);
        final IThresholdProvider thresholdProvider = provider.getSoftwareSystem().getExtension(IThresholdProvider.class);
        // The threshold is looked up again here instead of being reused from applicable, so the
        // edit starts from the current registered threshold.
        final IMetricThreshold threshold = thresholdProvider.getThreshold(hasMetricDescriptor.getMetricDescriptor());

        assert threshold != null : "Parameter 'threshold' of method 'apply' must not be null";

        // The cast requires the stored threshold to be a MetricThreshold instance; any other
        // implementation would throw a ClassCastException here.
        final IMetricThreshold clone = (IMetricThreshold) ((MetricThreshold) threshold).clone();

        //Edit a clone so the original threshold is only changed once the dialog is confirmed
        final ThresholdDialog dialog = new ThresholdDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Edit Threshold",
                provider.getSoftwareSystem(), clone);
        // On cancel the clone is simply dropped, and the original threshold and the system are
        // left untouched.
        if (dialog.open() == Window.OK)
        {
            final List<IMetricThreshold> modified = new ArrayList<>();

            // Only these three values are copied back; anything else the dialog changed on the
            // clone is lost. For example, if the upper bound was 10 and the user entered 20, the
            // original's upper bound becomes 20 before the command runs.
            threshold.setLowerThreshold(clone.getLowerThreshold());
            threshold.setUpperThreshold(clone.getUpperThreshold());
            threshold.setSeverity(clone.getSeverity());

            // The original instance returned by the provider is passed, not the clone.
            modified.add(threshold);
            final UpdateThresholdsCommand cmd = new UpdateThresholdsCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
            {
                @Override
                public void process(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'process' must not be null";
                    // Passes the command's outcome to the user interface adapter, which presents
                    // it.
                    UserInterfaceAdapter.getInstance().process(result);
                }

                @Override
                public INavigationState getNavigationState()
                {
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }
            }, null, modified, null);
            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }
}
