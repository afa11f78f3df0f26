/*
 * Abstract command that builds a graph representation for a set of main nodes and stores it as the
 * command's representation. Subclasses supply only createRepresentation. runInContext first turns
 * the optional graph mode into extra representation properties. It then passes them on with the
 * inherited main nodes, dependency types, focus and presentation modes, the endpoint type and the
 * cycle-analysis flag. getDependencyNames adds this class's three settings to the inherited
 * execution info, so a logged run shows which endpoint, graph mode and cycle option were used.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Creates a new graph representation from a set of main nodes.
 */
public abstract class GraphRepresentationFromScratchCommand extends AbstractTreeRepresentationCommand<GraphRepresentation>
{
    /**
     * Shared identifier for this family of commands; each subclass still reports its own id
     * through getDescriptor, and SelectionGraphCommand returns this same value.
     */
    public static final CommandId commandId = CoreCommandId.CREATE_GRAPH_REPRESENTATION_FROM_SELECTION;

    private final EndpointType endpointType;
    private final boolean applyCycleAnalysis;
    /**
     * May be null, since nothing asserts otherwise; in that case runInContext adds no type-based
     * property.
     */
    private final GraphMode graphMode;

    public GraphRepresentationFromScratchCommand(ISoftwareSystemProvider softwareSystemProvider, Set<NamedElement> mainNodes,
            FocusMode focusMode, PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, Set<CoreParserDependencyType> parserDependencyTypes, EndpointType endpointType, GraphMode graphMode, boolean applyCycleAnalysis)
    {
        super(softwareSystemProvider, mainNodes, focusMode, presentationMode, properties, parserDependencyTypes, false);

        assert endpointType != null : "Parameter 'endpointType' of method 'CreateGraphRepresentationFromScratchCommand' must not be null";

        this.endpointType = endpointType;
        this.graphMode = graphMode;
        this.applyCycleAnalysis = applyCycleAnalysis;
    }

    @Override
    protected final void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performRun' must not be null";

        EnumSet<RepresentationProperty> properties = getRepresentationProperties();
        // Example: TYPE_BASED_EXCLUDING_NESTED_TYPES adds both TYPE_BASED_GRAPH and
        // DONT_COLLECT_TYPES_RECURSIVELY, any other non-null mode adds only TYPE_BASED_GRAPH, and
        // null leaves the properties as returned.
        if (graphMode != null)
        {
            properties.add(RepresentationProperty.TYPE_BASED_GRAPH);
            if (graphMode == GraphMode.TYPE_BASED_EXCLUDING_NESTED_TYPES)
            {
                properties.add(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY);
            }
        }

        // applyCycleAnalysis arrives in createRepresentation as its levelized argument.
        setRepresentation(createRepresentation(workerContext, getMainNodes(), getParserDependencyTypes(), getFocusMode(),
                getPresentationMode(), endpointType, properties, applyCycleAnalysis));
    }

    @Override
    public final List<String> getDependencyNames()
    {
        // The inherited list is appended to and returned, so these three entries follow whatever
        // the parent already listed.
        final List<String> additionalExecutionInfo = super.getDependencyNames();
        additionalExecutionInfo.add("Endpoint type: " + endpointType);
        additionalExecutionInfo.add("Apply cycle analysis?: " + applyCycleAnalysis);
        additionalExecutionInfo.add("Graph Mode: " + graphMode);
        return additionalExecutionInfo;
    }

    protected abstract GraphRepresentation createRepresentation(IWorkerContext workerContext, Set<NamedElement> elements, Set<CoreParserDependencyType> parserDependencyTypesForEdges,
            FocusMode focusMode, PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized);
}
