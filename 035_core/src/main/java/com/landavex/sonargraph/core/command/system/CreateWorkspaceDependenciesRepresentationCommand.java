/*
 * Builds a hierarchical graph representation whose endpoints are the software system's workspace
 * dependencies. The static collector asks the system's workspace extension for its relevant
 * workspace dependency elements and gathers them into a set of named elements. internalRun hands
 * that set to the graph representation extension and stores the returned graph with
 * setRepresentation. The collector has package visibility and needs only a controller, so other
 * code in this package can gather the same input without running the command.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class CreateWorkspaceDependenciesRepresentationCommand extends CreateRepresentationCommand<GraphRepresentation>
{
    /**
     * Returns a new hash set, so equal elements collapse into one entry, and an empty collection
     * from the extension yields an empty set. Each element is cast to NamedElement. The assertion
     * in the loop checks this only when assertions are enabled; without them, an element that is
     * not a NamedElement fails with a ClassCastException at the cast.
     */
    static Set<NamedElement> collectElementsForWorkspaceDependenciesRepresentation(ISoftwareSystemController controller)
    {
        assert controller != null : "Parameter 'controller' of method 'collectElementsForWorkspaceDependenciesRepresentation' must not be null";

        final Set<NamedElement> elements = new HashSet<>();

        final Collection<IWorkspaceDependencyElement> workspaceDependencyElements = controller.getSoftwareSystem()
                .getExtension(IWorkspaceExtension.class).getRelevantWorkspaceDependencyElements();
        assert workspaceDependencyElements != null : "Parameter 'workspaceDependencyElements' of method 'internalRun' must not be null";

        for (IWorkspaceDependencyElement element : workspaceDependencyElements)
        {
            assert element != null && element instanceof NamedElement : "Unexpected class in method 'internalRun': " + element;
            elements.add((NamedElement) element);
        }
        return elements;
    }

    public CreateWorkspaceDependenciesRepresentationCommand(ISoftwareSystemProvider controller)
    {
        super(controller);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_WORKSPACE_DEPENDENCIES_REPRESENTATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The controller comes from the base class. The set gathered here is the whole element
        // input to the representation, which is built in hierarchical presentation mode.
        final Set<NamedElement> input = collectElementsForWorkspaceDependenciesRepresentation(getController());

        // The collected elements are the only input. No parser dependency types are selected, as
        // the endpoints are workspace dependencies, and there is no additional focus and no
        // representation property.
        setRepresentation(
                getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class).createRepresentation(workerContext,
                        input, Collections.<CoreParserDependencyType> emptySet(), FocusMode.NO_ADDITIONAL, PresentationMode.HIERARCHICAL,
                        EndpointType.WORKSPACE_DEPENDENCY, EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class), true, -1));
    }
}
