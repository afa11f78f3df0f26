/*
 * Builds a hierarchical graph representation of the include dependencies of one C++ source file.
 * The constructor stores the source file. internalRun gathers that file plus every compilation
 * unit fragment nested beneath it, passes the set to the software system's graph representation
 * extension, and stores the result with setRepresentation.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateRepresentationCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CreateIncludeDependenciesRepresentationCommand extends CreateRepresentationCommand<GraphRepresentation>
{
    /**
     * The file the graph is built around; the constructor asserts it is non-null.
     */
    private final CppSourceFile m_sourceForRepresentation;

    public CreateIncludeDependenciesRepresentationCommand(ISoftwareSystemProvider provider, CppSourceFile sourceForRepresentation)
    {
        super(provider);

        assert sourceForRepresentation != null : "Parameter 'sourceForRepresentation' of method 'CreateIncludeDependenciesRepresentationCommand' must not be null";
        m_sourceForRepresentation = sourceForRepresentation;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_INCLUDE_DEPENDENCIES_REPRESENTATION;
    }

    /**
     * Depth-first walk that adds each fragment before its own child fragments. It follows only
     * children of type CompilationUnitFragment, so fragments below other element types are not
     * reached. A fragment reached twice is kept once by the set.
     */
    private void collectChildCompilationUnitFragments(NamedElement parent, Set<NamedElement> namedElements)
    {
        assert parent != null : "Parameter 'parent' of method 'collectChildCompilationUnitFragments' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'collectChildCompilationUnitFragments' must not be null";

        for (CompilationUnitFragment fragment : parent.getChildren(CompilationUnitFragment.class))
        {
            namedElements.add(fragment);
            collectChildCompilationUnitFragments(fragment, namedElements);
        }
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // Insertion order is kept, so the source file comes first, followed by its fragments in
        // walk order.
        final Set<NamedElement> elementsForIncludeDependencies = new LinkedHashSet<>();
        elementsForIncludeDependencies.add(m_sourceForRepresentation);
        collectChildCompilationUnitFragments(m_sourceForRepresentation, elementsForIncludeDependencies);

        // Uses an empty second element set, no additional focus, hierarchical layout, only
        // include-dependency endpoints and no extra representation properties.
        setRepresentation(getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class).createRepresentation(workerContext,
                elementsForIncludeDependencies, Collections.emptySet(), FocusMode.NO_ADDITIONAL, PresentationMode.HIERARCHICAL,
                EndpointType.INCLUDE_DEPENDENCY, EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class), true, -1));
    }
}
