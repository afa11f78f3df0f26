/*
 * Command handler that creates a finding from dependencies selected in the architectural view.
 * canExecute enables it only when the selection holds dependencies for which the software system's
 * architectural view extension allows finding creation. execute asks that extension for initial
 * finding properties and shows them in FindingPropertiesDialog. On OK, it runs a
 * CreateFindingCommand whose interaction supplies those same properties and passes the result to
 * the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateFindingCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateFindingCommand.CreateFindingData;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateFindingCommand.ICreateFindingInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingProperties;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;

public final class CreateFindingHandler extends ArchitecturalViewHandler
{
    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_ARCHITECTURAL_VIEW_FINDING;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The entry always reads "Create Finding..." in the finding menu group, ignoring the view,
        // the selection and the default label.
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(@SuppressWarnings("unused") IWorkbenchView workbenchView, @SuppressWarnings("unused") List<Element> currentSelection,
                    @SuppressWarnings("unused") String defaultLabel)
            {
                return "Create Finding...";
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.FINDING;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // Returns true only if mayBeExecuted accepts the selection, the all-assignable filter
        // yields a non-empty dependency list, and the extension reports creation as possible for
        // it; every other path returns false.
        if (mayBeExecuted(selection))
        {
            final List<ArchitecturalViewDependency> dependencies = getMultipleSelectionIfAllAreAssignable(ArchitecturalViewDependency.class,
                    selection.getElements());
            if (!dependencies.isEmpty() && WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class).isCreateFindingPossible(dependencies))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        // These assertions rely on canExecute having gated the call: a software system must exist
        // and the selection must contain at least one dependency.
        final List<ArchitecturalViewDependency> dependencies = getMultipleSelection(ArchitecturalViewDependency.class, selection.getElements());
        assert dependencies != null && !dependencies.isEmpty() : "'dependencies' of method 'execute' must not be empty";

        // The same properties instance is given to the dialog and later to the command's collect
        // step.
        final ArchitecturalViewFindingProperties properties = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class).createFindingProperties(dependencies);
        assert properties != null : "'properties' of method 'execute' must not be null";

        final FindingPropertiesDialog dialog = new FindingPropertiesDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), properties);

        // Any dialog result other than OK ends the method without creating or running a command.
        if (Window.OK == dialog.open())
        {
            final CreateFindingCommand command = new CreateFindingCommand(WorkbenchRegistry.getInstance().getProvider(), new ICreateFindingInteraction()
            {
                @Override
                public boolean collect(CreateFindingData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    data.setProperties(properties);
                    return true;
                }

                @Override
                public void processCreateFindingResult(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processCreateFindingResult' must not be null";
                    // The adapter processes the result whether it signals success or failure.
                    UserInterfaceAdapter.getInstance().process(result);
                }
            });
            // The command is handed to the user interface adapter to run; the interaction above
            // supplies its data and receives its result.
            UserInterfaceAdapter.getInstance().run(command);
        }
    }
}
