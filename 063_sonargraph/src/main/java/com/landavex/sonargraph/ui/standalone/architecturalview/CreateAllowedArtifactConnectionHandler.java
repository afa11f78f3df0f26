/*
 * Enables and runs the command that creates an allowed connection between two artifacts in the
 * architectural view. Two selection shapes are accepted: a single ArchitecturalViewDependency,
 * whose from and to ends are used, or exactly two ArtifactNodes in selection order. canExecute
 * asks the provider's isCreateAllowedArtifactConnectionPossible for either shape. execute takes
 * the provider's returned connection for a dependency, but builds an ArtifactNodeConnection
 * directly for two artifacts. The connection reaches the command through an interaction that also
 * passes the operation result on to UserInterfaceAdapter.process.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateAllowedArtifactConnectionCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateAllowedArtifactConnectionCommand.CreateAllowedArtifactConnectionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeConnection;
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

public final class CreateAllowedArtifactConnectionHandler extends ArchitecturalViewHandler
{
    /**
     * Prefix shared by every label variant. getLabel appends the quoted source and target names
     * when the selection shape is recognised.
     */
    private static final String LABEL = "Create Allowed Artifact Connection";

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                assert currentSelection != null && !currentSelection.isEmpty() : "Parameter 'currentSelection' of method 'getLabel' must not be empty";
                // A single selected element must be a dependency, and its from and to nodes name
                // the connection. For example, a dependency from node A to node B yields "Create
                // Allowed Artifact Connection 'A' -> 'B'", using each node's presentation name
                // with false passed.
                if (currentSelection.size() == 1)
                {
                    final Element selected = currentSelection.get(0);
                    assert selected != null && selected instanceof ArchitecturalViewDependency : "Unexpected class in method 'getLabel': "
                            + selected;
                    final ArchitecturalViewDependency dependency = (ArchitecturalViewDependency) selected;
                    return LABEL + " '" + dependency.getFrom().getPresentationName(false) + "' -> '"
                            + dependency.getTo().getPresentationName(false) + "'";

                }
                else if (currentSelection.size() == 2)
                {
                    // With two elements, the first is taken as the source and the second as the
                    // target. canExecute and execute use the same order, so the label shows the
                    // direction that will be created.
                    final Element from = currentSelection.get(0);
                    assert from != null && from instanceof ArtifactNode : "Unexpected class in method 'getLabel': " + from;
                    final Element to = currentSelection.get(1);
                    assert to != null && to instanceof ArtifactNode : "Unexpected class in method 'getLabel': " + to;
                    return LABEL + " '" + from.getPresentationName(false) + "' -> '" + to.getPresentationName(false) + "'";
                }
                else
                {
                    //should not happen, because already filtered beforehand, but in case menu changes
                    return LABEL;
                }
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }
        };
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_ALLOWED_ARCHITECTURAL_VIEW_ARTIFACT_CONNECTION;
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // The selection is @Optional and may be null. Its size and elements are read only after
        // mayBeExecuted accepts it.
        if (mayBeExecuted(selection))
        {
            if (selection.size() == 1)
            {
                final ArchitecturalViewDependency dependency = getSingleSelection(ArchitecturalViewDependency.class,
                        selection.getElements(), false);
                // A null result here means the single element was not taken as a dependency, and
                // the command stays disabled.
                if (dependency != null)
                {
                    final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                            .getExtension(IArchitecturalViewProvider.class);
                    // The provider answers with a connection or with null; only a non-null answer
                    // enables the command.
                    final ArtifactNodeConnection connection = provider.isCreateAllowedArtifactConnectionPossible(dependency.getFrom(),
                            dependency.getTo());
                    if (connection != null)
                    {
                        return true;
                    }
                }
            }
            else if (selection.size() == 2)
            {
                // An empty list disables the command. Otherwise entries 0 and 1 become the source
                // and target of the queried connection.
                final List<ArtifactNode> artifacts = getMultipleSelectionIfAllAreAssignable(ArtifactNode.class, selection.getElements());
                if (!artifacts.isEmpty())
                {
                    final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                            .getExtension(IArchitecturalViewProvider.class);
                    final ArtifactNodeConnection connection = provider.isCreateAllowedArtifactConnectionPossible(artifacts.get(0),
                            artifacts.get(1));
                    if (connection != null)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        // Declared final without an initializer, so each branch assigns it exactly once and the
        // anonymous interaction below can capture it.
        final ArtifactNodeConnection connection;
        if (selection.size() == 1)
        {
            // Unlike canExecute, this call passes true as its last argument.
            final ArchitecturalViewDependency dependency = getSingleSelection(ArchitecturalViewDependency.class, selection.getElements(),
                    true);
            assert dependency != null : "'dependency' of method 'execute' must not be null";
            final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);
            connection = provider.isCreateAllowedArtifactConnectionPossible(dependency.getFrom(), dependency.getTo());
            assert connection != null : "'connection' of method 'execute' must not be null";
        }
        else if (selection.size() == 2)
        {
            //both nodes are assignable as ensured by canExecute
            final List<ArtifactNode> artifacts = getMultipleSelectionIfAllAreAssignable(ArtifactNode.class, selection.getElements());
            assert artifacts != null && artifacts.size() == 2 : "'artifacts' of method 'execute' must contain 2 artifacts";
            // In the two-artifact branch, the connection is built directly from the selection
            // order instead of being taken from the provider as in the dependency branch.
            connection = new ArtifactNodeConnection(artifacts.get(0), artifacts.get(1));
        }
        else
        {
            assert false : "Unhandled selection: " + selection;
            // Assigning null keeps the final variable definitely assigned for the compiler. This
            // branch is reached only when the selection size is neither 1 nor 2.
            connection = null;
        }
        // The command gets the workbench provider and an interaction that both supplies the
        // prepared connection and receives the operation result.
        final CreateAllowedArtifactConnectionCommand command = new CreateAllowedArtifactConnectionCommand(WorkbenchRegistry
                .getInstance().getProvider(),
                new CreateAllowedArtifactConnectionCommand.ICreateAllowedArtifactConnectionInteraction()
                {
                    @Override
                    public boolean collect(final CreateAllowedArtifactConnectionData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        // The connection chosen above is handed over through setDependency, and
                        // collect returns true without asking the user anything.
                        data.setDependency(connection);
                        return true;
                    }

                    @Override
                    public void processCreateAllowedArtifactConnectionResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processCreateAllowedArtifactConnectionResult' must not be null";
                        // The outcome of creating the connection is passed to the UI adapter.
                        UserInterfaceAdapter.getInstance().process(result);
                    }
                });
        UserInterfaceAdapter.getInstance().run(command);
    }
}
