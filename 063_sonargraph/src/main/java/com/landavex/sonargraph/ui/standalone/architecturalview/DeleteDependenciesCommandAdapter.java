/*
 * Lets the user delete dependencies selected in an architectural view. `applicable` requires the
 * workbench to be in the software-system-opened state. It also requires the selection to consist
 * of `ArchitecturalViewDependency` objects and the `IArchitecturalViewProvider` extension to allow
 * the deletion; it then labels the action with the owning view file's path. `apply` filters the
 * same selection, hands it to `DeleteDependenciesCommand` through an interaction, and runs the
 * command via `UserInterfaceAdapter`. The interaction has no confirmation step; it only supplies
 * the dependencies and forwards the result.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteDependenciesCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteDependenciesCommand.DependenciesData;
import com.landavex.sonargraph.core.command.system.architecturalview.DeleteDependenciesCommand.IDeleteDependenciesInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class DeleteDependenciesCommandAdapter extends ArchitecturalViewCommandAdapter
{
    public DeleteDependenciesCommandAdapter()
    {
    }

    @Override
    public Type getType()
    {
        return CompositeCommandAdapter.Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_ARCHITECTURAL_VIEW_DEPENDENCIES;
    }

    @Override
    public Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        final Applicable applicable;

        // The open-system test uses the workbench state, not `provider.hasSoftwareSystem()`. The
        // `getSoftwareSystem` call below relies on that state meaning the provider has a system.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && !elements.isEmpty())
        {
            // An empty filter result means the selection is not made up of dependencies, and the
            // action is rejected.
            final List<ArchitecturalViewDependency> dependencies = CommandHandler
                    .getMultipleSelectionIfAllAreAssignable(ArchitecturalViewDependency.class, elements);

            if (!dependencies.isEmpty())
            {
                final IArchitecturalViewProvider architecturalViewProvider = provider.getSoftwareSystem()
                        .getExtension(IArchitecturalViewProvider.class);
                // Whether deletion is possible is decided entirely by the extension; false yields
                // null.
                if (architecturalViewProvider.isDeleteDependenciesPossible(dependencies))
                {
                    // A single view file is resolved for the whole dependency list and asserted
                    // non-null. The provider is therefore expected to find one owning file for any
                    // deletable selection.
                    final ArchitecturalViewFile file = architecturalViewProvider.getArchitecturalViewFile(dependencies);
                    assert file != null : "'file' of method 'applicable' must not be null";
                    if (dependencies.size() == 1)
                    {
                        // One dependency in a view at path p gives "Dependency In Architectural
                        // View [p]" with short name "Dependency". Two or more give the plural
                        // forms.
                        applicable = new Applicable("Dependency In Architectural View [" + file.getIdentifyingPath() + "]", "Dependency");
                    }
                    else
                    {
                        applicable = new Applicable("Dependencies In Architectural View [" + file.getIdentifyingPath() + "]", "Dependencies");
                    }
                }
                else
                {
                    applicable = null;
                }
            }
            else
            {
                applicable = null;
            }
        }
        else
        {
            applicable = null;
        }

        return applicable;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";
        // Unlike `applicable`, `apply` treats an empty selection as a precondition failure instead
        // of returning quietly.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        // The filter is repeated so `apply` works from the raw elements. It must give the same
        // non-empty list `applicable` saw.
        final List<ArchitecturalViewDependency> dependencies = CommandHandler.getMultipleSelectionIfAllAreAssignable(
                ArchitecturalViewDependency.class, elements);

        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'apply' must not be empty";

        // The anonymous interaction captures the filtered list. `collect` places that list into
        // the command's data object.
        final DeleteDependenciesCommand command = new DeleteDependenciesCommand(provider, new IDeleteDependenciesInteraction()
        {
            @Override
            public boolean collect(DependenciesData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setDependencies(dependencies);
                return true;
            }

            @Override
            public void processDeleteDependenciesResult(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processDeleteDependencyResult' must not be null";
                // The command's outcome goes to the UI adapter for handling.
                UserInterfaceAdapter.getInstance().process(result);
            }

        });

        // Running through `UserInterfaceAdapter` starts the command built above with this
        // interaction.
        UserInterfaceAdapter.getInstance().run(command);
    }
}
