/*
 * Lets the user create a threshold for one selected metric from a workbench view. The menu item is
 * enabled only when a software system is open, exactly one element carrying a metric descriptor is
 * selected, and no threshold exists yet for that metric. On execution, metrics supplied by the
 * script runner are rejected with an error message. Otherwise a dialog is opened, and on OK the
 * threshold it produced is handed to an UpdateThresholdsCommand that runs through the user
 * interface adapter. That command reports its result and reads the navigation state through an
 * inner callback.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.UpdateThresholdsCommand;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IHasMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.settings.ThresholdDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public final class CreateThresholdHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The contributor answers true for every view and selection, so the entry always appears
        // in context menus and canExecute alone decides whether it is enabled.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true;
            }
        };
    }

    /**
     * Shares the UpdateThresholdsCommand id with the edit and delete adapters, since all three
     * change thresholds through that one command.
     */
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return UpdateThresholdsCommand.ID;
    }

    /**
     * Returns true only if every nested check passes and the provider reports no threshold for the
     * metric. For example, a selection of two metric rows gives false, and one metric row that
     * already has a threshold also gives false.
     */
    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection,
            @Optional MMenuItem menuItem)
    {
        if (isAvailable(menuItem) && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            // The order matters: the null and size checks run before get(0), so an empty or
            // missing selection never reaches the list access or the cast.
            if (selection != null && selection.size() == 1 && (selection.getElements().get(0) instanceof IHasMetricDescriptor))
            {
                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                // A null lookup result means the metric has no threshold yet, which is the only
                // case in which creating one is offered.
                final IMetricThreshold threshold = provider.getSoftwareSystem().getExtension(IThresholdProvider.class)
                        .getThreshold(((IHasMetricDescriptor) selection.getElements().get(0)).getMetricDescriptor());
                if (threshold == null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // Execution relies on canExecute having passed, so a single metric element is expected
        // here.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";

        final IHasMetricDescriptor hasMetricDescriptor = getSingleSelection(IHasMetricDescriptor.class, selection.getElements(), true);
        final IMetricDescriptor metric = hasMetricDescriptor.getMetricDescriptor();
        // canExecute does not look at the providing analyzer, so the item can be enabled for a
        // script metric and stop here with an error message before any dialog opens.
        if (metric.getProvidingAnalyzerId() == CoreAnalyzerId.SCRIPT_RUNNER)
        {
            UserInterfaceAdapter.getInstance().error("Cannot define threshold on script based metric",
                    "Script metric thresholds can only be defined in the script itself");
            return;
        }

        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";
        // The dialog is parented to the main application window and receives the open software
        // system and the metric; its threshold is read only after the user confirms.
        final ThresholdDialog dialog = new ThresholdDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "New Threshold",
                WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem(), metric);
        // Cancelling the dialog returns without running a command, so existing thresholds stay as
        // they were.
        if (dialog.open() == Window.OK)
        {
            final List<IMetricThreshold> added = new ArrayList<>();
            added.add(dialog.getThreshold());
            // The new threshold goes into the first list argument and the other two are null. The
            // edit adapter fills the middle list instead, and the delete adapter fills the last
            // one.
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
                    // Supplies the navigation state that is current when the command asks for it.
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }
            }, added, null, null);
            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }
}
