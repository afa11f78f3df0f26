/*
 * Supplies a level-by-level connected-node traversal with its start nodes and per-node callbacks,
 * and adds every visited node to a caller-supplied set. In PARSER_DEPENDENCY mode it also tracks
 * programming elements. Before each level, that level's nodes are mapped to programming elements
 * through the endpoint collector. During visits, the subclass's processEdges gathers entry points
 * for the next level and marks edges to detach. On the following level, elements connected to
 * those entry points are merged into the previous level's set, and new-level elements that the
 * subclass's keep rejects are dropped.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.foundation.common.graph.IConnectedNodeRunnerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ConnectedNodeRunnerAdapter implements IConnectedNodeRunnerAdapter
{
    public enum NodeRunnerMode
    {
        PARSER_DEPENDENCY,
        AGGREGATED_DEPENDENCY_EXCLUDING_NESTED_TYPES,
        AGGREGATED_DEPENDENCY_WITH_NESTED_TYPES,
    }

    /**
     * Passed through to the element collector on each level after the first; not used otherwise.
     */
    private final IWorkerContext m_workerContext;
    private final Set<NodeAdapter> m_startNodes;
    private final DependencyEndpointCollector m_collector;
    /**
     * May be null, meaning every dependency type is allowed; see isAllowed.
     */
    private final Set<IParserDependencyType> m_allowedDependencyTypes;
    /**
     * Owned by the caller, which reads the visited nodes from it after the run.
     */
    private final Set<NodeAdapter> m_collectedConnectedNodes;
    private final NodeRunnerMode m_nodeRunnerMode;

    /**
     * Programming elements of the level now being visited; stays null until the first
     * aboutToProcessLevel in PARSER_DEPENDENCY mode, and that null is what switches
     * visitConnectedNode to plain collection.
     */
    private Set<ProgrammingElement> m_programmingElements;
    /**
     * Filled by processEdges during a level's visits and emptied when the next level starts.
     */
    private Set<ProgrammingElement> m_entryPointsOfNextLevel;

    ConnectedNodeRunnerAdapter(IWorkerContext workerContext, Set<NodeAdapter> startNodes, DependencyEndpointCollector collector,
            Set<IParserDependencyType> allowedDependencyTypes, Set<NodeAdapter> collectedConnectedNodes, NodeRunnerMode nodeRunnerMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ConnectedNodeRunnerAdapter' must not be null";
        assert startNodes != null : "Parameter 'startNodes' of method 'ConnectedNodeRunnerAdapter' must not be null";
        assert collector != null : "Parameter 'collector' of method 'ConnectedNodeRunnerAdapter' must not be null";
        assert collectedConnectedNodes != null : "Parameter 'collectedConnectedNodes' of method 'ConnectedNodeRunnerAdapter' must not be null";
        assert nodeRunnerMode != null : "Parameter 'nodeType' of method 'ConnectedNodeRunnerAdapter' must not be null";

        m_workerContext = workerContext;
        m_startNodes = startNodes;
        m_collector = collector;
        // Not asserted, because null is a legal value here.
        m_allowedDependencyTypes = allowedDependencyTypes;
        m_collectedConnectedNodes = collectedConnectedNodes;
        m_nodeRunnerMode = nodeRunnerMode;
    }

    @Override
    public final Collection<? extends INode<?>> getStartNodes()
    {
        return m_startNodes;
    }

    /**
     * Checks the generic form of the dependency's type, so every specific type mapping to an
     * allowed generic type passes.
     */
    protected final boolean isAllowed(ParserDependency parserDependency)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'isAllowed' must not be null";

        if (m_allowedDependencyTypes != null)
        {
            return m_allowedDependencyTypes.contains(parserDependency.getDependencyType().getGenericDependencyType());
        }
        return true;
    }

    protected abstract boolean keep(ProgrammingElement programmingElement, Set<ProgrammingElement> targetedElements);

    protected abstract ConnectedProgrammingElementCollector createConnectedProgrammingElementCollector();

    /**
     * Other modes return at once, so m_programmingElements stays null and visits only record
     * nodes.
     */
    @Override
    public final void aboutToProcessLevel(Collection<INode<?>> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'aboutToProcessLevel' must not be null";

        if (m_nodeRunnerMode != NodeRunnerMode.PARSER_DEPENDENCY)
        {
            return;
        }

        // A node may map to several programming elements, and the set removes duplicates shared
        // between nodes.
        Set<ProgrammingElement> nextProgrammingElements = new HashSet<>();
        for (INode<?> nextNode : nodes)
        {
            Object nextUnderlyingObject = nextNode.getUnderlyingObject();
            assert nextUnderlyingObject != null && nextUnderlyingObject instanceof NamedElement : "Unexpected class in method 'aboutToProcessLevel': "
                    + nextUnderlyingObject;
            NamedElement nextNamedElement = (NamedElement) nextUnderlyingObject;
            Collection<ProgrammingElement> nextProgrammingElementsForElement = m_collector.getProgrammingElements(nextNamedElement);
            nextProgrammingElements.addAll(nextProgrammingElementsForElement);
        }

        // A non-null set means an earlier level exists; on the first level there is nothing to
        // link, so only the entry-point set is created.
        if (m_programmingElements != null)
        {
            /* collect the programming elements of this level that are connected to the entry points */
            ConnectedProgrammingElementCollector connectedProgrammingElementNodeRunner = createConnectedProgrammingElementCollector();
            // Merges in whatever the collector returns for the entry points and this level's
            // elements, so keep below sees the previous level widened by these connected elements.
            m_programmingElements.addAll(connectedProgrammingElementNodeRunner.collect(m_workerContext, m_entryPointsOfNextLevel,
                    nextProgrammingElements));
            // Cleared only after collect has used it, so the visits of the coming level start from
            // an empty set.
            m_entryPointsOfNextLevel.clear();
            Iterator<ProgrammingElement> iterator = nextProgrammingElements.iterator();
            while (iterator.hasNext())
            {
                ProgrammingElement nextProgrammingElement = iterator.next();
                // Filtering goes through the iterator because the set is changed while it is
                // walked; a plain for-each remove would throw ConcurrentModificationException.
                if (!keep(nextProgrammingElement, m_programmingElements))
                {
                    iterator.remove();
                }
            }
        }
        else
        {
            assert m_entryPointsOfNextLevel == null : "'m_entryPointsOfNextLevel' of method 'aboutToProcessLevel' must be null";
            m_entryPointsOfNextLevel = new HashSet<>();
        }
        // The filtered set becomes the reference set for the visits of this level.
        m_programmingElements = nextProgrammingElements;
    }

    protected abstract boolean processEdges(ParserDependencyNodeAdapter node, Set<ProgrammingElement> targetedProgrammingElements,
            Set<ProgrammingElement> entryPointsOfNewLevel, Set<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> toBeRemovedEdges);

    @Override
    public final boolean visitConnectedNode(INode<?> node)
    {
        assert node != null && node instanceof NodeAdapter : "Unexpected class in method 'visitConnectedNode': " + node;

        // Recorded in every mode and before any edge handling, so even nodes whose edges are then
        // removed count as visited.
        m_collectedConnectedNodes.add((NodeAdapter) node);
        if (m_programmingElements != null)
        {
            assert m_entryPointsOfNextLevel != null : "'m_entryPointsOfNextLevel' of method 'visitConnectedNode' must not be null";
            assert node instanceof ParserDependencyNodeAdapter : "Unexpected class in method 'visitConnectedNode': " + node;
            Set<ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter>> toBeRemovedEdgesCollector = new HashSet<>();
            // The subclass only reports edges to drop; they are detached after it returns, so the
            // nodes' edge sets stay unchanged while it works on them.
            boolean result = processEdges((ParserDependencyNodeAdapter) node, m_programmingElements, m_entryPointsOfNextLevel,
                    toBeRemovedEdgesCollector);

            for (ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> nextEdge : toBeRemovedEdgesCollector)
            {
                // Each edge is removed from both endpoints so that neither node keeps a one-sided
                // link.
                nextEdge.getFrom().removeOutgoingEdge(nextEdge);
                nextEdge.getTo().removeIncomingEdge(nextEdge);
            }
            return result;
        }
        // Without element tracking every node lets the runner continue.
        return true;
    }

    protected final NodeRunnerMode getNodeRunnerMode()
    {
        return m_nodeRunnerMode;
    }
}
