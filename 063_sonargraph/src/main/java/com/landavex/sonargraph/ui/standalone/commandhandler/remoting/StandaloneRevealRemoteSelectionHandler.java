/*
 * Reveals in the navigation view the elements named by a pending selection request from a
 * connected IDE. canExecute is true only when a software system is loaded and clearable and the
 * remote selection extension reports a pending selection. execute runs a
 * DetermineNamedElementsToSelectCommand. Its interaction reports a failure, warns about names it
 * could not match, and has the matched elements selected in the navigation view.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.remoting.DetermineNamedElementsToSelectCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.SelectionData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class StandaloneRevealRemoteSelectionHandler extends CommandHandlerWithCorrespondingCommand
{
    @CanExecute
    public boolean canExecute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // getSoftwareSystem is called only after this check confirms a system is present.
        if (!provider.hasSoftwareSystem())
        {
            return false;
        }
        if (provider.getSoftwareSystem().isClearable())
        {
            final IRemoteSelectionProvider remoteElementSelectionProvider = provider.getInstallation().getExtension(
                    IRemoteSelectionProvider.class);
            return remoteElementSelectionProvider.hasRemoteSelection();
        }
        else
        {
            return false;
        }
    }

    @Execute
    @SuppressWarnings("static-method")
    public void execute(final IEclipseContext eclipseContext, final EPartService partService)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";

        final DetermineNamedElementsToSelectCommand command = new DetermineNamedElementsToSelectCommand(WorkbenchRegistry.getInstance()
                .getProvider(), new DetermineNamedElementsToSelectCommand.IInteraction()
                {
                    @Override
                    public void handleSelection(OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> result)
                    {
                        // A failed result goes to the UI adapter unchanged, and nothing is
                        // selected.
                        if (result.isFailure())
                        {
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                        else
                        {
                            // The first list holds the resolved selection data and the second
                            // holds the names that could not be resolved. Both can be non-empty at
                            // once, so a warning and a selection can both happen.
                            final StrictPair<List<SelectionData>, List<String>> elements = result.getOutcome();
                            if (!elements.getSecond().isEmpty())
                            {
                                UserInterfaceAdapter
                                .getInstance()
                                .warning(
                                        "Missing Elements",
                                        "Elements from remote selection request could not be found in Sonargraph system:\n"
                                                + elements.getSecond().stream().collect(Collectors.joining(",\n")));
                            }

                            // When nothing was resolved, no view is opened or changed.
                            if (!elements.getFirst().isEmpty())
                            {
                                UserInterfaceAdapter
                                .getInstance()
                                .displayUiElement(
                                        () -> {
                                            // The selection data is mapped to its element to
                                            // select. The null and empty-list arguments to
                                            // showInView leave only these elements as what the
                                            // navigation view should show.
                                            final List<Element> toSelect = elements.getFirst().stream()
                                                    .map(e -> e.getElementToSelect()).collect(Collectors.toList());
                                            ShowInViewSelectionAdapter.showInView(eclipseContext, partService,
                                                    ViewId.NAVIGATION_VIEW, null, Collections.emptyList(), toSelect, false);
                                        });
                            }
                        }
                    }
                });
        UserInterfaceAdapter.getInstance().run(command);
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // This identifier ties the handler to the core command that resolves the remote selection
        // into elements.
        return CoreCommandId.DETERMINE_ELEMENTS_TO_SELECT;
    }
}
