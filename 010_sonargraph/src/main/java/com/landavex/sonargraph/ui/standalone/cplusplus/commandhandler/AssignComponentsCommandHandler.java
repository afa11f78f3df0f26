/*
 * Lets the user assign the selected C++ components that can still be assigned to a target module.
 * canExecute enables the command only for a present selection in a C++ system that holds at least
 * one assignable component. execute gathers those components, wraps them in an Interaction and
 * runs AssignUnboundComponentsToModuleCommand through the UI adapter. The command then calls back
 * into the Interaction to collect its data, read the navigation state and report its result.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.AssignUnboundComponentsToModuleCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.IComponentAssignmentProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.NamedElementSelectionDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class AssignComponentsCommandHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Callback the command uses for user input: it holds the components chosen in execute, puts
     * them into the command data and asks for the target module with a selection dialog.
     */
    private static final class Interaction implements AssignUnboundComponentsToModuleCommand.IInteraction
    {
        private final List<CppComponent> m_selection;

        private Interaction(List<CppComponent> selection)
        {
            // The list must hold at least one component; execute passes the assignable part of the
            // selection, which canExecute checked to be non-empty.
            assert selection != null && !selection.isEmpty() : "Parameter 'selection' of method 'Interaction' must not be empty";
            m_selection = selection;
        }

        @Override
        public INavigationState getNavigationState()
        {
            return ViewNavigationManager.getInstance().getCurrentNavigationState();
        }

        @Override
        public void processOperationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public boolean collect(final AssignUnboundComponentsToModuleCommand.AssignUnboundComponentsData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            data.setComponents(m_selection);

            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            // The same extension that filtered the selection also supplies the modules offered as
            // targets.
            final IComponentAssignmentProvider cap = provider.getSoftwareSystem()
                    .getExtension(IComponentAssignmentProvider.class);

            // The module is written into data only when the user closes the dialog with OK.
            UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
            {
                @Override
                public void run()
                {
                    NamedElementSelectionDialog<CPlusPlusModule> dialog = new NamedElementSelectionDialog<>(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            "Select Target Module",
                            cap.getValidTargetModules());
                    int reply = dialog.open();
                    if (reply == Window.OK)
                    {
                        data.setModule(dialog.getSelection());
                    }
                }
            });
            // The result tells the command whether to go on: it is false after a cancelled dialog
            // unless data already held a module.
            return data.hasModule();
        }
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CPlusPlusCommandId.ASSIGN_UNBOUND_COMPONENTS;
    }

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The entry is offered in every context menu whatever the view or selection; whether it
        // can actually run is decided by canExecute.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                return true;
            }
        };
    }

    @CanExecute
    public boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)
    WorkbenchViewSelection selection)
    {
        // The selection is injected as optional, so a missing selection disables the command, as
        // does an unavailable handler.
        if (selection == null || !isAvailable())
        {
            return false;
        }

        ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        if (!provider.hasSoftwareSystem())
        {
            return false;
        }

        // Identity check against the C++ language singleton; a system in any other language
        // disables the command before the C++ extension is looked up.
        if (provider.getSoftwareSystem().getLanguage() != CPlusPlusLanguage.INSTANCE)
        {
            return false;
        }

        IComponentAssignmentProvider cap = provider.getSoftwareSystem()
                .getExtension(IComponentAssignmentProvider.class);

        // Enabled only if at least one selected element is assignable; for example, three selected
        // elements with none assignable give an empty list, and the method returns false.
        return !cap.getAssignableComponents(selection.getElements()).isEmpty();
    }

    @Execute
    public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION)
    WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";

        final IComponentAssignmentProvider cap = provider.getSoftwareSystem()
                .getExtension(IComponentAssignmentProvider.class);

        // The assignable subset is computed again here, so it reflects the selection at execution
        // time.
        final Interaction interaction = new Interaction(cap.getAssignableComponents(selection.getElements()));
        // The command receives the system provider and the interaction, and it uses the
        // interaction for input, navigation state and result reporting.
        UserInterfaceAdapter.getInstance().run(new AssignUnboundComponentsToModuleCommand(WorkbenchRegistry.getInstance().getProvider(), interaction));
    }
}
