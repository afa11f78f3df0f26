/*
 * Builds a hierarchical graph of include dependencies for one C++ source file. The command gathers
 * the file together with every compilation unit fragment nested beneath it, at any depth. It
 * passes that set to the software system's representation extension, which produces the graph that
 * setRepresentation stores.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CoreCommandId;
import com.landavex.sonargraph.core.command.system.CreateRepresentationCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IRepresentationExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class CreateIncludeDependenciesRepresentationCommand extends CreateRepresentationCommand<GraphRepresentation>
{
    private final CppSourceFile sourceFile;

    public CreateIncludeDependenciesRepresentationCommand(ISoftwareSystemProvider provider, IUserInterfaceAdapter userInterfaceAdapter,
            CppSourceFile sourceForRepresantation)
    {
        super(provider, userInterfaceAdapter);
        assert sourceForRepresantation != null : "Parameter 'sourceForRepresantation' of method 'CreateIncludeDependenciesRepresentationCommand' must not be null";
        this.sourceFile = sourceForRepresantation;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CoreCommandId.CREATE_INCLUDE_DEPENDENCIES_REPRESENTATION;
    }

    /**
     * Depth-first walk that adds each fragment child and then that fragment's own fragment
     * children, stopping at an element with none. Example: a file with fragments A and B, where A
     * holds A1, yields {file, A, A1, B}. Only CompilationUnitFragment children are followed, so
     * children of other types and anything below them are skipped.
     */
    private void collectChildCompilationUnitFragments(NamedElement parent, Set<NamedElement> namedElements)
    {
        assert parent != null : "Parameter 'parent' of method 'collectChildCompilationUnitFragments' must not be null";
        assert namedElements != null : "Parameter 'namedElements' of method 'collectChildCompilationUnitFragments' must not be null";

        for (final CompilationUnitFragment fragment : parent.getChildren(CompilationUnitFragment.class))
        {
            namedElements.add(fragment);
            collectChildCompilationUnitFragments(fragment, namedElements);
        }
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A set, so an element reached twice is kept once; the source file is added first so the
        // graph contains it even when it has no fragments.
        final Set<NamedElement> elementsForIncludeDependencies = new HashSet<>();
        elementsForIncludeDependencies.add(sourceFile);
        collectChildCompilationUnitFragments(sourceFile, elementsForIncludeDependencies);

        // Requests only include-dependency endpoints, with no extra focus elements, no additional
        // representation properties and the hierarchical presentation mode.
        setRepresentation(((IRepresentationExtension) getController().getSoftwareSystem().getExtension(IRepresentationExtension.class)).createRepresentation(workerContext,
                elementsForIncludeDependencies, Collections.emptySet(), FocusMode.NO_ADDITIONAL, PresentationMode.HIERARCHICAL, EndpointType.INCLUDE_DEPENDENCY,
                EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class), true, getCreationContext()));
    }
}
