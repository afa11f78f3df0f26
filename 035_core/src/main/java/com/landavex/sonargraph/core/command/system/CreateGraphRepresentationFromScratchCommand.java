/*
 * Base for graph commands that build a representation from a set of main nodes. It adds an
 * endpoint type, an optional graph mode and a cycle analysis flag to the generic from-scratch
 * base. internalRun turns the graph mode into representation properties, then calls the subclass
 * hook createGraphRepresentation and stores its result with setRepresentation.
 * getAdditionalExecutionInfo appends the three extra settings to the base's info lines.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public abstract class CreateGraphRepresentationFromScratchCommand extends CreateRepresentationFromScratchCommand<GraphRepresentation>
{
    /**
     * Holds the same command id that CreateGraphRepresentationFromSelectionCommand returns from
     * getId.
     */
    public final static ICommandId ID = CoreCommandId.CREATE_GRAPH_REPRESENTATION_FROM_SELECTION;
    private final EndpointType m_endpointType;
    private final boolean m_applyCycleAnalysis;
    /**
     * May be null; in that case internalRun adds no type-based properties.
     */
    private final GraphMode m_graphMode;

    public CreateGraphRepresentationFromScratchCommand(ISoftwareSystemProvider controller, Set<NamedElement> mainNodes, FocusMode focusMode, PresentationMode presentationMode,
            EnumSet<RepresentationProperty> properties, Set<CoreParserDependencyType> parserDependencyTypes, EndpointType endpointType, GraphMode graphMode, boolean applyCycleAnalysis)
    {
        // Every subclass passes false as the generic base's last flag.
        super(controller, mainNodes, focusMode, presentationMode, properties, parserDependencyTypes, false);
        assert endpointType != null : "Parameter 'endpointType' of method 'CreateGraphRepresentationFromScratchCommand' must not be null";
        m_endpointType = endpointType;
        m_graphMode = graphMode;
        m_applyCycleAnalysis = applyCycleAnalysis;
    }

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performRun' must not be null";

        final EnumSet<RepresentationProperty> properties = getProperties();
        // Graph mode mapping: null adds nothing, and any non-null mode adds TYPE_BASED_GRAPH.
        // TYPE_BASED_EXCLUDING_NESTED_TYPES also adds DONT_COLLECT_TYPES_RECURSIVELY, so that mode
        // yields both flags.
        if (m_graphMode != null)
        {
            properties.add(RepresentationProperty.TYPE_BASED_GRAPH);
            if (m_graphMode == GraphMode.TYPE_BASED_EXCLUDING_NESTED_TYPES)
            {
                properties.add(RepresentationProperty.DONT_COLLECT_TYPES_RECURSIVELY);
            }
        }

        // The cycle analysis flag is passed as the hook's levelized argument.
        setRepresentation(createGraphRepresentation(workerContext, getMainNodes(), getParserDependencyTypes(), getFocusMode(), getPresentationMode(), m_endpointType, properties, m_applyCycleAnalysis));
    }

    @Override
    public final List<String> getAdditionalExecutionInfo()
    {
        // Appends to the list the base returns, so the base entries come first, followed by the
        // endpoint type, the cycle analysis flag and the graph mode, e.g. "Graph Mode: null" when
        // no mode was given.
        final List<String> additionalExecutionInfo = super.getAdditionalExecutionInfo();
        additionalExecutionInfo.add("Endpoint type: " + m_endpointType);
        additionalExecutionInfo.add("Apply cycle analysis?: " + m_applyCycleAnalysis);
        additionalExecutionInfo.add("Graph Mode: " + m_graphMode);
        return additionalExecutionInfo;
    }

    abstract protected GraphRepresentation createGraphRepresentation(IWorkerContext workerContext, Set<NamedElement> elements, Set<CoreParserDependencyType> parserDependencyTypesForEdges, FocusMode focusMode,
            PresentationMode presentationMode, EndpointType endpointType, EnumSet<RepresentationProperty> properties, boolean levelized);
}
