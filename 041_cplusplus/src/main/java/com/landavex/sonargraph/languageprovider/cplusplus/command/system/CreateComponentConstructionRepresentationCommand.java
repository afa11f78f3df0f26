/*
 * Builds a graph representation of how one C,C++ component is constructed. The component's
 * children become the starting elements and USES parser dependencies form the dependency type set
 * passed along. A predicate singles out DECLARES dependencies that start inside a header. The
 * resulting GraphRepresentation is stored through setRepresentation from the base command.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateRepresentationCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.Collections;
import java.util.EnumSet;

public class CreateComponentConstructionRepresentationCommand extends CreateRepresentationCommand<GraphRepresentation>
{
    /**
     * Set once in the constructor and asserted non-null, and the run reads only its children.
     */
    private final CppComponent m_component;

    public CreateComponentConstructionRepresentationCommand(ISoftwareSystemProvider provider, CppComponent component)
    {
        super(provider);

        assert component != null : "Parameter 'component' of method 'CreateComponentCreationRepresentationCommand' must not be null";
        m_component = component;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_COMPONENT_CONSTRUCTION_REPRESENTATION;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // The predicate is true only when getParent(CppHeader.class) on the dependency's from
        // element is non-null and the dependency type is CppDependencyType.DECLARES.
        // PARSER_DEPENDENCY endpoints and HIERARCHICAL mode are fixed here, and the trailing true
        // and -1 match the values the include-dependencies command passes.
        setRepresentation(getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class).createRepresentation(workerContext,
                m_component.getChildren(), Collections.singleton(CoreParserDependencyType.USES),
                sc -> (sc.getFrom().getParent(CppHeader.class) != null && sc.getDependencyType() == CppDependencyType.DECLARES),
                FocusMode.NO_ADDITIONAL, PresentationMode.HIERARCHICAL, EndpointType.PARSER_DEPENDENCY,
                EnumSet.noneOf(NodeAndEdgeRepresentation.RepresentationProperty.class), true, -1));
    }
}
