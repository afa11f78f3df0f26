/*
 * Connects graph-view handling to a software system: cycle break-up computation, lookup of cycle
 * groups from selected elements, loading and unloading of on-demand graph views, and keeping
 * loaded views in step with analyzer runs. The class registers itself as a listener with the
 * refresh processor. It then reacts to analyzer resets by blocking or clearing the affected views,
 * and to finished analyzers by adding information to those views or rebuilding them. Loaded views
 * are GraphViewOnDemand children of the system's Representations node, each holding one
 * GraphViewRepresentation that the handler builds and changes. Changes made during lifecycle
 * callbacks are queued as events in the caller's list, while direct user operations dispatch their
 * events right away through the EventManager.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.graphview.GraphViewMessageCause;
import com.landavex.sonargraph.core.controller.system.graphview.GraphViewRepresentationHandler;
import com.landavex.sonargraph.core.controller.system.graphview.ISystemDiffAdditionalInfoProvider;
import com.landavex.sonargraph.core.controller.system.graphview.ResetCycleGroupVisitor;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphViewExtension;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetComputer;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.IFeedbackArcSetAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.GraphViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.GraphViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.GraphViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.graphview.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.core.model.graphview.GraphViewState;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Graph-view extension of one software system; every on-demand view it manages lives under that
 * system's Representations child.
 */
final class GraphExtension extends Extension implements IGraphViewExtension, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GraphExtension.class);

    /**
     * The system whose Representations child holds the on-demand views; lifecycle callbacks also
     * receive a system as a parameter.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Completes model modifications after load and unload, and supplies the license provider that
     * decides whether architecture information is included.
     */
    private final IFinishModelRefreshProcessor m_finishModelRefreshProcessor;
    /**
     * Turns the fully qualified names stored in a representation back into NamedElements of
     * m_softwareSystem when a view is rebuilt.
     */
    private final INamedElementResolver m_resolver;

    GraphExtension(SoftwareSystem softwareSystem, IFinishModelRefreshProcessor finishModelRefreshProcessor,
            INamedElementResolver resolver)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'GraphExtension' must not be null";
        assert finishModelRefreshProcessor != null : "Parameter 'finishModelRefreshProcessor' of method 'GraphExtension' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'GraphExtension' must not be null";

        m_softwareSystem = softwareSystem;
        m_finishModelRefreshProcessor = finishModelRefreshProcessor;
        // Registration happens in the constructor, so the lifecycle callbacks below can arrive as
        // soon as the object exists.
        m_finishModelRefreshProcessor.addListener(this);
        m_resolver = resolver;
    }

    /**
     * Feeds one node set plus user edge hints into FeedbackArcSetComputer, and holds the result
     * delivered through feedbackArcSet until computeCycleBreakupSet reads it.
     */
    private final static class FeedbackArcSetComputerAdapter implements IFeedbackArcSetAdapter
    {
        /**
         * Defensive copies keep the caller's insertion order and are not affected by later changes
         * to the caller's collections.
         */
        private final Set<INode<NamedElement>> m_nodes;
        /**
         * Edges the user wants in the break-up set; reported as REMOVE by getHint.
         */
        private final Set<INode.IEdge> m_remove;
        /**
         * Edges the user wants to preserve; reported as KEEP_IF_POSSIBLE unless they are also in
         * m_remove.
         */
        private final Set<INode.IEdge> m_keep;
        /**
         * The result fields stay null until feedbackArcSet is called.
         */
        private FeedbackArcSetInfo m_info;
        private Set<INode.IEdge> m_edges;
        private Set<INode.IEdge> m_notKeptEdges;

        FeedbackArcSetComputerAdapter(Collection<? extends INode<NamedElement>> nodes, Collection<? extends INode.IEdge> remove,
                Collection<? extends INode.IEdge> keep)
        {
            assert (nodes != null && !nodes.isEmpty()) : "Parameter 'nodes' of method 'FeedbackArcSetComputerAdapter' must not be empty";
            assert (remove != null) : "Parameter 'remove' of method 'FeedbackArcSetComputerAdapter' must not be null";
            assert (keep != null) : "Parameter 'keep' of method 'FeedbackArcSetComputerAdapter' must not be null";

            // LinkedHashSet gives constant-time lookups in getHint and keeps the caller's order
            // for getNodes.
            m_nodes = new LinkedHashSet<>(nodes);
            m_remove = new LinkedHashSet<>(remove);
            m_keep = new LinkedHashSet<>(keep);
            // Checks that remove and keep are disjoint, and only when assertions are enabled; if
            // either set is empty there can be no overlap, so the check is skipped.
            if (!m_remove.isEmpty() && !m_keep.isEmpty())
            {
                Set<INode.IEdge> intersection = new THashSet<INode.IEdge>(remove);
                intersection.retainAll(keep);
                assert intersection.isEmpty() : "Intersecting elements in remove/keep";
            }
        }

        @Override
        public Collection<? extends INode<?>> getNodes()
        {
            return m_nodes;
        }

        /**
         * Result callback: replaces any earlier result with copies of the given sets, so the
         * computer's own sets can change later without affecting the stored result.
         */
        @Override
        public void feedbackArcSet(FeedbackArcSetInfo info, Set<INode.IEdge> edges, Set<INode.IEdge> notKeptEdges)
        {
            assert info != null : "Parameter 'info' of method 'feedbackArcSet' must not be null";
            assert edges != null && !edges.isEmpty() : "Parameter 'edges' of method 'feedbackArcSet' must not be empty";
            assert notKeptEdges != null : "Parameter 'notKeptEdges' of method 'feedbackArcSet' must not be null";

            m_info = info;
            // Ordered copies so the break-up set keeps the iteration order in which the computer
            // reported its edges.
            m_edges = new LinkedHashSet<>(edges.size());
            for (INode.IEdge nextEdge : edges)
            {
                m_edges.add(nextEdge);
            }
            m_notKeptEdges = new LinkedHashSet<>(edges.size());
            for (INode.IEdge nextEdge : notKeptEdges)
            {
                m_notKeptEdges.add(nextEdge);
            }
        }

        /**
         * Null until feedbackArcSet has been called; the same holds for getEdges and
         * getNotKeptEdges.
         */
        FeedbackArcSetInfo getInfo()
        {
            return m_info;
        }

        Set<INode.IEdge> getEdges()
        {
            return m_edges;
        }

        Set<INode.IEdge> getNotKeptEdges()
        {
            return m_notKeptEdges;
        }

        /**
         * Cost of cutting an edge as seen by the computer; graph-view dependencies get a weight
         * that also depends on how many parser dependencies in them are violating.
         */
        @Override
        public int getWeight(INode.IEdge edge)
        {
            assert edge != null : "Parameter 'edge' of method 'getWeight' must not be null";

            if (edge instanceof GraphViewNode.GraphViewDependency)
            {
                GraphViewNode.GraphViewDependency dependency = (GraphViewNode.GraphViewDependency) edge;
                // Combines the plain dependency weight with the count of violating parser
                // dependencies; the exact formula belongs to FeedbackArcSetComputer.
                return FeedbackArcSetComputer.getViolationAwareWeight(dependency.getWeight(), dependency.getNumberOfParserDependenciesViolating());
            }

            // Edges of any other type keep their own weight unchanged.
            return edge.getWeight();
        }

        /**
         * The remove test comes first, so an edge found in both sets would count as REMOVE; the
         * constructor assertion rules that case out.
         */
        @Override
        public EdgeHint getHint(INode.IEdge edge)
        {
            assert edge != null : "Parameter 'edge' of method 'getHint' must not be null";
            if (m_remove.contains(edge))
            {
                return EdgeHint.REMOVE;
            }
            else if (m_keep.contains(edge))
            {
                return EdgeHint.KEEP_IF_POSSIBLE;
            }
            // Edges the user did not mark are left for the computer to decide.
            return EdgeHint.NONE;
        }
    }

    /**
     * Runs the feedback-arc-set computation synchronously on the given nodes and returns the edges
     * to cut plus the keep-requested edges that could not be kept, or null if the worker was
     * canceled.
     */
    @Override
    public CycleBreakUpSet computeCycleBreakupSet(IWorkerContext workerContext, Collection<? extends INode<NamedElement>> nodes,
            Collection<? extends INode.IEdge> remove, Collection<? extends INode.IEdge> keep)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeCycleBreakupSet' must not be null";
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'computeCycleBreakupSet' must not be empty";
        assert keep != null : "Parameter 'keep' of method 'computeCycleBreakupSet' must not be null";

        // The adapter takes ownership of copies of all three collections; remove is checked for
        // null only inside the adapter's assertions.
        FeedbackArcSetComputerAdapter adapter = new FeedbackArcSetComputerAdapter(nodes, remove, keep);
        // Blocks until the computation ends; the result reaches the adapter only through its
        // feedbackArcSet callback.
        FeedbackArcSetComputer.compute(workerContext, adapter);

        // The cancel check comes first so that a canceled run, which may have left the adapter
        // fields null, gives null rather than a partial CycleBreakUpSet.
        return !workerContext.hasBeenCanceled() ? new CycleBreakUpSet(adapter.getInfo(), adapter.getEdges(), adapter.getNotKeptEdges()) : null;
    }

    /**
     * Returns the cycle group of the first element, in list order, that resolves to a non-excluded
     * cycle group or to an issue on one, or null if none does. For example, [rankedIssue] whose
     * ranked element is an Issue affecting group G gives G.
     */
    @Override
    public AnalyzerCycleGroup getCycleGroup(final List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'getCycleGroups' must not be empty";

        for (Element nextElement : elements)
        {
            Element nextElementToUse = null;
            // Unwraps UI and diff wrappers to the model element. The instanceof order matters: an
            // object that is both IDiffElement and INode takes the diff branch.
            if (nextElement instanceof IDiffElement)
            {
                nextElementToUse = ((IDiffElement) nextElement).getCurrentElement();
            }
            else if (nextElement instanceof IssueRank)
            {
                nextElementToUse = ((IssueRank) nextElement).getRankedElement();
            }
            else if (nextElement instanceof INode<?>)
            {
                // Node wrappers count only when their underlying object is an Element; otherwise
                // nextElementToUse stays null and the element is skipped.
                Object underlying = ((INode<?>) nextElement).getUnderlyingObject();
                if (underlying instanceof Element)
                {
                    nextElementToUse = (Element) underlying;
                }
            }
            else
            {
                nextElementToUse = nextElement;
            }

            // Null results of unwrapping and excluded elements are skipped, and the loop moves on
            // to the next element instead of returning.
            if (nextElementToUse != null && !nextElementToUse.isExcluded())
            {
                if (nextElementToUse instanceof AnalyzerCycleGroup)
                {
                    // A direct cycle-group selection wins at the first match; later elements are
                    // not checked.
                    return (AnalyzerCycleGroup) nextElementToUse;
                }
                else if (nextElementToUse instanceof Issue && ((Issue) nextElementToUse).getAffectedElement() instanceof AnalyzerCycleGroup)
                {
                    return (AnalyzerCycleGroup) ((Issue) nextElementToUse).getAffectedElement();
                }
            }
        }
        // Reached when no element in the list leads to a cycle group.
        return null;
    }

    /**
     * Checks whether this exact view object is currently attached under Representations, using
     * equals on each child of type GraphViewOnDemand.
     */
    @Override
    public boolean hasBeenLoaded(final GraphViewOnDemand owner)
    {
        assert owner != null : "Parameter 'owner' of method 'hasBeenLoaded' must not be null";

        // getUniqueExistingChild expects Representations to exist.
        final Representations representations = m_softwareSystem.getUniqueExistingChild(Representations.class);
        final GraphViewOnDemand found = representations.getFirstChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                return owner.equals(namedElement);
            }
        }, GraphViewOnDemand.class);

        if (found != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Detaches a loaded view: marks its representation invalid, removes the owner from the model,
     * completes the modification with no Modification flags, then announces the unload and a
     * contexts change.
     */
    @Override
    public void unload(GraphViewOnDemand owner)
    {
        assert owner != null : "Parameter 'owner' of method 'unload' must not be null";
        // Precondition, checked only when assertions are enabled: unloading a view that is not
        // attached is a caller error.
        assert hasBeenLoaded(owner) : "Not loaded: " + owner;

        GraphViewRepresentation representation = owner.getUniqueChild(GraphViewRepresentation.class);
        if (representation != null)
        {
            // Invalidated before removal; an owner without a representation is still removed.
            representation.setInvalid();
        }

        owner.remove();

        // Called with an empty Modification set, so the refresh runs without reporting any
        // model-level change kind.
        m_finishModelRefreshProcessor.finishModification(m_softwareSystem, EnumSet.noneOf(Modification.class));
        // Events are dispatched only after removal and refresh, so listeners already see the view
        // as gone.
        EventManager.getInstance().dispatch(this,
                new GraphViewUnloadedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), owner));
        EventManager.getInstance().dispatch(this, new ContextsModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Builds the representation for an on-demand view, attaches it under Representations and
     * announces it. Failures are reported in the returned OperationResult instead of being thrown,
     * and the half-built view is removed again.
     */
    @Override
    public OperationResult loadOnDemand(IWorkerContext workerContext, GraphViewOnDemand onDemand, Set<NamedElement> elements,
            Set<AnalyzerCycleGroup> basedOnCycleGroups, boolean expandCycles, List<CyclePartitioning> partitionings, NamedElement drillDownPartition)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loadOnDemand' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'loadOnDemand' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'loadOnDemand' must not be empty";

        final OperationResult result = new OperationResult("Load graph view on demand");

        try
        {
            Representations representations = m_softwareSystem.getUniqueExistingChild(Representations.class);
            // The parent link is set before creation, but the view becomes a child of
            // Representations only after create succeeds, so a failing build never appears in the
            // children list.
            onDemand.setParent(representations);

            // Architecture information is included only when the license allows the ARCHITECTURE
            // feature. The drill-down partition is passed by fully qualified name, or null when
            // none is given.
            GraphViewRepresentationHandler.create(workerContext, m_softwareSystem.getExtension(ISystemDiffAdditionalInfoProvider.class),
                    m_softwareSystem.getExtension(IArchitectureProvider.class), onDemand, elements, basedOnCycleGroups, m_finishModelRefreshProcessor
                            .getLicenseProvider().isFeatureAvailable(SonargraphFeature.ARCHITECTURE), expandCycles, partitionings,
                             drillDownPartition != null ? drillDownPartition.getFullyQualifiedName() : null);
            representations.addChild(onDemand);

            // Finishes the modification with the caller's worker context and collects its messages
            // into the same result.
            m_finishModelRefreshProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.noneOf(Modification.class), result);
            EventManager.getInstance().dispatch(this,
                    new GraphViewLoadedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), onDemand));
        }
        catch (Throwable throwable)
        {
            // Catches Throwable, errors included, so the caller always gets a result. remove()
            // undoes both the parent link and any addChild that already happened.
            result.addError(GraphViewMessageCause.UNABLE_TO_LOAD, throwable);
            onDemand.remove();
        }

        return result;
    }

    /**
     * Thin delegation; the handler changes the node in place and no event is sent from here.
     */
    @Override
    public void collapse(GraphViewNode node)
    {
        GraphViewRepresentationHandler.collapse(node);
    }

    @Override
    public void expand(GraphViewNode node)
    {
        GraphViewRepresentationHandler.expand(node);
    }

    /**
     * Reacts to analyzer results being reset: each unblocked on-demand view may be blocked, or
     * have architecture or diff data cleared. The resulting GraphViewModifiedEvents are queued in
     * eventsToDispatch, not sent. Nothing is done when the system is closing.
     */
    @Override
    public void finishAnalyzersReset(SoftwareSystem softwareSystem, Set<IAnalyzerId> analyzerIds, boolean onSystemClose,
            List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzersReset' must not be null";
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'analyzersReset' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzersReset' must not be null";

        // On system close the views are discarded anyway, so no per-view work or events are
        // produced.
        if (!onSystemClose)
        {
            List<GraphViewOnDemand> graphViewOnDemand = softwareSystem.getUniqueExistingChild(Representations.class)
                    .getChildren(GraphViewOnDemand.class);
            if (!graphViewOnDemand.isEmpty())
            {
                // True when any reset analyzer belongs to the CYCLES group; this decides whether
                // cycle-based views may need blocking.
                boolean containsCycleAnalyzerId = false;
                for (IAnalyzerId next : analyzerIds)
                {
                    if (next.getGroup() == AnalyzerGroup.CYCLES)
                    {
                        containsCycleAnalyzerId = true;
                        break;
                    }
                }

                // Only cycle, architecture-check and system-diff resets affect graph views; any
                // other set of analyzer ids leaves the views untouched.
                if (containsCycleAnalyzerId || analyzerIds.contains(CoreAnalyzerId.ARCHITECTURE_CHECK) || analyzerIds.contains(CoreAnalyzerId.SYSTEM_DIFF))
                {
                    ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
                    for (GraphViewOnDemand nextOnDemand : graphViewOnDemand)
                    {
                        // Every on-demand view is expected to hold exactly one representation.
                        GraphViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(GraphViewRepresentation.class);
                        // Locks the representation so blocking and clearing do not interleave with
                        // other threads using the same representation.
                        synchronized (nextRepresentation)
                        {
                            // Views already blocked are skipped; they have nothing valid to clear
                            // until they are recreated.
                            if (!nextRepresentation.isBlocked())
                            {
                                // At most one event per view. The branches are exclusive in the
                                // order cycle, architecture, diff: a view blocked because of a
                                // cycle reset gets no separate UPDATED event.
                                GraphViewModifiedEvent modifiedEvent = null;

                                if (containsCycleAnalyzerId && nextRepresentation.getAnalyzerId() != null
                                        && analyzerIds.contains(nextRepresentation.getAnalyzerId()))
                                {
                                    //The representation is based on the reset cycle groups, block it.
                                    nextRepresentation.setBlocked();
                                    // Clears the representation's references to the cycle groups
                                    // that were just reset.
                                    nextRepresentation.accept(new ResetCycleGroupVisitor());
                                    // BLOCKED signals that the view content is stale until
                                    // analyzerFinished recreates it for the same analyzer.
                                    modifiedEvent = new GraphViewModifiedEvent(systemProvider, nextOnDemand, new GraphViewModifiedEvent.Modification(
                                            GraphViewModifiedEvent.Modification.Trigger.BLOCKED));
                                }
                                else if (analyzerIds.contains(CoreAnalyzerId.ARCHITECTURE_CHECK)
                                        && GraphViewRepresentationHandler.clearArchitectureRelatedInfo(nextRepresentation))
                                {
                                    // UPDATED is queued only when clearArchitectureRelatedInfo
                                    // returns true; otherwise the else-if goes on to the diff
                                    // check.
                                    modifiedEvent = new GraphViewModifiedEvent(systemProvider, nextOnDemand, new GraphViewModifiedEvent.Modification(
                                            GraphViewModifiedEvent.Modification.Trigger.UPDATED));
                                }
                                else if (analyzerIds.contains(CoreAnalyzerId.SYSTEM_DIFF)
                                        && GraphViewRepresentationHandler.clearSystemDiffRelatedInfo(nextRepresentation))
                                {
                                    modifiedEvent = new GraphViewModifiedEvent(systemProvider, nextOnDemand, new GraphViewModifiedEvent.Modification(
                                            GraphViewModifiedEvent.Modification.Trigger.UPDATED));

                                }
                                // Views that were not changed produce no event.
                                if (modifiedEvent != null)
                                {
                                    eventsToDispatch.add(modifiedEvent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Brings loaded views up to date after one analyzer finishes: adds architecture data, adds
     * system-diff data, or rebuilds views based on that cycle analyzer. Events are queued in
     * eventsToDispatch for the caller to send.
     */
    @Override
    public void analyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean issuesModified, boolean metricValuesAdded,
            boolean metricDescriptorAdded, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";

        // Without loaded on-demand views there is nothing to update.
        List<GraphViewOnDemand> onDemand = softwareSystem.getUniqueExistingChild(Representations.class).getChildren(GraphViewOnDemand.class);
        if (!onDemand.isEmpty())
        {
            if (CoreAnalyzerId.ARCHITECTURE_CHECK.equals(analyzerId))
            {
                ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
                for (GraphViewOnDemand nextOnDemand : onDemand)
                {
                    GraphViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(GraphViewRepresentation.class);
                    synchronized (nextRepresentation)
                    {
                        // Blocked views are skipped. An UPDATED event is queued only when the
                        // handler reports that something was added.
                        if (!nextRepresentation.isBlocked() && GraphViewRepresentationHandler.addArchitectureRelatedInfo(nextRepresentation))
                        {
                            eventsToDispatch.add(new GraphViewModifiedEvent(systemProvider, nextOnDemand, new GraphViewModifiedEvent.Modification(
                                    GraphViewModifiedEvent.Modification.Trigger.UPDATED)));
                        }
                    }
                }
            }
            else
            {
                if (CoreAnalyzerId.SYSTEM_DIFF.equals(analyzerId))
                {
                    ISystemDiffAdditionalInfoProvider infoProvider = softwareSystem.getExtension(ISystemDiffAdditionalInfoProvider.class);
                    // Diff data is added only when a system diff is available; otherwise views
                    // stay as they are and no event is queued.
                    if (infoProvider.isSoftwareSystemDiffAvailable())
                    {
                        ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
                        for (GraphViewOnDemand nextOnDemand : onDemand)
                        {
                            GraphViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(GraphViewRepresentation.class);
                            synchronized (nextRepresentation)
                            {
                                if (!nextRepresentation.isBlocked()
                                        && GraphViewRepresentationHandler.addSystemDiffRelatedInfo(nextRepresentation, infoProvider))
                                {
                                    eventsToDispatch.add(new GraphViewModifiedEvent(systemProvider, nextOnDemand, new GraphViewModifiedEvent.Modification(
                                            GraphViewModifiedEvent.Modification.Trigger.UPDATED)));
                                }
                            }
                        }
                    }
                }
                else if (analyzerId != null && analyzerId.getGroup() == AnalyzerGroup.CYCLES)
                {
                    // Cycle analyzer finished: each view built on this analyzer is rebuilt from
                    // the new cycle groups, or unloaded when none of its elements can be resolved
                    // any more.
                    ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
                    IAnalyzerProvider analyzerProvider = softwareSystem.getExtension(IAnalyzerProvider.class);
                    // Taken from m_softwareSystem, while the other two providers come from the
                    // softwareSystem parameter.
                    ISystemDiffAdditionalInfoProvider infoProvider = m_softwareSystem.getExtension(ISystemDiffAdditionalInfoProvider.class);

                    for (GraphViewOnDemand nextOnDemand : onDemand)
                    {
                        GraphViewRepresentation nextRepresentation = nextOnDemand.getUniqueExistingChild(GraphViewRepresentation.class);
                        // Unlike the branches above, there is no isBlocked check here: views
                        // blocked by a cycle reset are exactly the ones rebuilt and then
                        // unblocked.
                        synchronized (nextRepresentation)
                        {
                            // The analyzer ids are compared by identity, not with equals, so only
                            // the same id instance matches.
                            if (nextRepresentation.getAnalyzerId() != null && analyzerId == nextRepresentation.getAnalyzerId())
                            {
                                // The view remembers its elements by fully qualified name, because
                                // element objects may have been replaced since the view was built.
                                Set<String> basedOn = nextRepresentation.getBasedOnNamedElementFqNames();
                                Set<NamedElement> namedElements = new THashSet<>(basedOn.size());
                                for (String next : basedOn)
                                {
                                    NamedElement nextResolved = m_resolver.resolve(m_softwareSystem, next);
                                    // Names that no longer resolve, for example after code was
                                    // removed, are dropped without notice.
                                    if (nextResolved != null)
                                    {
                                        namedElements.add(nextResolved);
                                    }
                                }
                                // If at least one element survived, the view is rebuilt; if none
                                // did, it is unloaded in the else branch.
                                if (!namedElements.isEmpty())
                                {
                                    // The assertion states that a finished analyzer must have a
                                    // result; false is passed as the second argument of
                                    // getAnalyzerResult.
                                    AnalyzerResult result = analyzerProvider.getAnalyzerResult(analyzerId, false);
                                    assert result != null : "'result' of method 'analyzerFinished' must not be null";
                                    Set<AnalyzerCycleGroup> relevantCycleGroups = new THashSet<>();
                                    // A mutable copy; groups already matched are removed so each
                                    // cycle group is used at most once.
                                    List<AnalyzerCycleGroup> cycleGroups = new ArrayList<>(result.getChildren(AnalyzerCycleGroup.class));
                                    // Iterates over a snapshot, so elements added from cycle
                                    // groups are not scanned again. For example, basedOn {A} and
                                    // group G1 = {A, B, C} give namedElements {A, B, C} and
                                    // relevant {G1}; B and C do not pull in further groups.
                                    for (NamedElement nextNamedElement : new ArrayList<>(namedElements))
                                    {
                                        nextCycleGroupLoop: for (Iterator<AnalyzerCycleGroup> iterator = cycleGroups.iterator(); iterator.hasNext();)
                                        {
                                            AnalyzerCycleGroup nextCycleGroup = iterator.next();
                                            Set<NamedElement> nextCyclicNamedElements = nextCycleGroup.getCyclicNamedElements();
                                            if (nextCyclicNamedElements.contains(nextNamedElement))
                                            {
                                                namedElements.addAll(nextCyclicNamedElements);
                                                relevantCycleGroups.add(nextCycleGroup);
                                                iterator.remove();
                                                // An element is taken to belong to at most one cycle
                                                // group, so the search stops at the first match.
                                                break nextCycleGroupLoop;
                                            }
                                        }
                                    }
                                    try
                                    {
                                        // Runs with DefaultWorkerContext.INSTANCE because this
                                        // callback has no caller worker context; the rebuild
                                        // cannot be canceled from here.
                                        GraphViewRepresentationHandler.recreate(DefaultWorkerContext.INSTANCE, infoProvider,
                                                m_softwareSystem.getExtension(IArchitectureProvider.class), namedElements, relevantCycleGroups,
                                                nextRepresentation);
                                        // Unblocked only after a successful rebuild; if recreate
                                        // throws, the view is removed instead.
                                        nextRepresentation.setUnblocked();
                                        eventsToDispatch.add(new GraphViewModifiedEvent(systemProvider, nextOnDemand, new GraphViewModifiedEvent.Modification(
                                                GraphViewModifiedEvent.Modification.Trigger.RECREATED)));
                                    }
                                    catch (Throwable throwable)
                                    {
                                        // A failed rebuild unloads the view and queues the same
                                        // two events as unload(); the error is logged rather than
                                        // thrown so the other views are still processed.
                                        nextOnDemand.remove();
                                        eventsToDispatch.add(new GraphViewUnloadedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                                nextOnDemand));
                                        eventsToDispatch.add(new ContextsModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class)));
                                        LOGGER.error("Unable to recreate graph view representation: ", throwable);
                                    }
                                }
                                else
                                {
                                    // None of the view's elements exist any more, so the view is
                                    // unloaded instead of being rebuilt empty.
                                    nextOnDemand.remove();
                                    eventsToDispatch
                                            .add(new GraphViewUnloadedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), nextOnDemand));
                                    eventsToDispatch.add(new ContextsModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class)));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the handler; which elements are returned is decided there.
     */
    @Override
    public List<NamedElement> getNamedElements(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getNamedElements' must not be null";

        return GraphViewRepresentationHandler.getNamedElements(representation);
    }

    /**
     * Captures the view's current state through the handler, for a later restoreState.
     */
    @Override
    public GraphViewState createState(GraphViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        return GraphViewRepresentationHandler.createState(representation);
    }

    /**
     * Applies a saved state to the representation and dispatches a RESTORE_STATE event right away.
     * The event carries the node the handler returned for revealing, with topmostNode passed to
     * the handler.
     */
    @Override
    public void restoreState(GraphViewState state, String topmostNode, GraphViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreState' must not be null";

        GraphViewNode reveal = GraphViewRepresentationHandler.applyState(state, topmostNode, representation);
        ISoftwareSystemProvider provider = m_softwareSystem.getExtension(ISoftwareSystemProvider.class);
        // Only the direct parent is taken; a representation not attached directly to an on-demand
        // view gives whatever getParent returns for that case.
        final GraphViewOnDemand onDemand = representation.getParent(GraphViewOnDemand.class, ParentMode.ONLY_DIRECT_PARENT);
        EventManager.getInstance().dispatch(this,
                new GraphViewModifiedEvent(provider, onDemand, new GraphViewModifiedEvent.Modification(
                        GraphViewModifiedEvent.Modification.Trigger.RESTORE_STATE, reveal)));
    }
}
