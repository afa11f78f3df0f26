/*
 * Creates a new tree representation from a set of selected named elements, and runs in MODAL
 * activity mode. createResult turns an empty selection into an error. execute calls
 * TreeRepresentationController.createTreeRepresentation with an empty property set and the base
 * class's target index, then stores the result with setRepresentation. The static
 * removeTreeRepresentation resets a given tree through the same controller. The forceExecution
 * flag changes equals so that a forced command equals only itself.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;

import java.util.EnumSet;
import java.util.Set;

public final class CreateTreeRepresentationFromSelectionCommand extends RepresentationCommand<TreeRepresentation>
{
    public static final CommandId COMMAND_ID = CoreCommandId.CREATE_TREE_REPRESENTATION_FROM_SELECTION;

    /**
     * Needs a loaded software system. It resets the given tree through the controller and does not
     * depend on any command instance.
     */
    public static final void removeTreeRepresentation(ISoftwareSystemProvider provider, TreeRepresentation graphRepresentation)
    {
        assert provider != null : "Parameter 'provider' of method 'removeGraphRepresentation' must not be null";
        assert graphRepresentation != null : "Parameter 'graphRepresentation' of method 'removeGraphRepresentation' must not be null";
        assert provider.hasSoftwareSystem() : "No system";
        provider.getSoftwareSystem().getExtension(TreeRepresentationController.class).resetRepresentation(graphRepresentation);
    }

    /**
     * Held as given by the caller and passed straight to the controller. The set must be non-empty
     * for createResult to succeed.
     */
    private final Set<NamedElement> namedElements;
    private final Set<IParserDependencyType> dependencyTypesForEdges;
    private final FocusMode focusMode;
    private final PresentationMode presentationMode;
    /**
     * When true, equals falls back to identity. Two commands built from the same arguments then
     * never compare equal.
     */
    private final boolean forceExecution;

    public CreateTreeRepresentationFromSelectionCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter adapter, Set<NamedElement> forNamedElements,
            Set<IParserDependencyType> dependencyTypesForEdges, FocusMode focusMode, PresentationMode presentationMode, boolean forceExecution)
    {
        super(controller, adapter);
        assert forNamedElements != null : "Parameter 'forNamedElements' of method 'CreatePhysicalTreeCommand' must not be null";
        assert dependencyTypesForEdges != null : "Parameter 'dependencyTypesForEdges' of method 'CreateTreeRepresentationFromSelectionCommand' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'CreateTreeRepresentationFromSelectionCommand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateTreeRepresentationFromSelectionCommand' must not be null";
        this.namedElements = forNamedElements;
        this.dependencyTypesForEdges = dependencyTypesForEdges;
        this.focusMode = focusMode;
        this.presentationMode = presentationMode;
        this.forceExecution = forceExecution;
    }

    @Override
    public final CommandId getId()
    {
        return COMMAND_ID;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public Result createResult()
    {
        Result result = super.createResult();

        // An empty selection turns an otherwise successful result into an error. A result that
        // already failed is returned unchanged.
        if (result.isSuccess() && namedElements.isEmpty())
        {
            result.addErrorMessage("No named elements specified");
        }

        return result;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performRun' must not be null";

        // The tree is always created with no RepresentationProperty flags. The model-update and
        // navigation commands instead pass the properties their callers chose.
        final EnumSet<NodeAndEdgeRepresentation.RepresentationProperty> properties = EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class);
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class).createTreeRepresentation(workerContext, namedElements, dependencyTypesForEdges,
                focusMode, presentationMode, properties, getTargetIndex()));
    }

    @Override
    public boolean equals(Object other)
    {
        // With forceExecution set, a separately built command with identical arguments is still
        // unequal, so anything that compares commands by equals treats each one as distinct.
        // Without the flag, equality is left to RepresentationCommand.
        if (forceExecution)
        {
            if (this == other)
            {
                return true;
            }
            return false;
        }
        return super.equals(other);
    }
}
