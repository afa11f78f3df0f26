/*
 * Finds dependency cycles among a set of named elements and records them in an AnalyzerResult as
 * cycle groups, issues, metrics and source-file participation data. A job gathers the elements and
 * wraps them in parser-dependency node adapters filtered by PE and PD. It computes rank, runs
 * CycleAnalyzer, turns each cyclic group index into an AnalyzerCycleGroup, calculates breakup
 * metrics, then creates one issue per group and records the source files whose dependencies stay
 * inside that group. The module variant repeats this pipeline once per workspace module, changing
 * scope and group numbering between runs. Saving flattens the source-file-to-issue map into a
 * temporary string list of descriptors, and restoring parses that list back.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.CycleAnalyzer;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.INodeRankAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.NodeRank;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerAdapter;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssueSourceFilesParticipationInfo;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.SourceFileIssueParticipationInfo;
import com.landavex.sonargraph.core.model.analysis.StringList;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ResolutionNameComparator;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the issue id and concrete jobs; the adapter itself persists source-file
 * participation info and filters out cycle issues that belong to other analyzers.
 */
public abstract class CyclesAnalyzerAdapter extends AnalyzerAdapter
{
    @SuppressWarnings("hiding")
    private static final Logger LOGGER = LoggerFactory.getLogger(CyclesAnalyzerAdapter.class);

    /**
     * A programming element is a graph node only if it is not excluded, does not ignore issues and
     * has not been deleted by a refactoring.
     */
    public static final Predicate<ProgrammingElement> PE = pe -> (!pe.isExcluded() && !pe.ignoreIssues() && !pe.getRefactoringState().hasBeenDeleted());
    /**
     * A dependency counts only if it and its target are not excluded, it does not ignore issues,
     * it is flagged for cycle analysis and it has not been deleted by a refactoring;
     * createNodeAdapterSet passes both predicates to the node adapter set.
     */
    public static final Predicate<ParserDependency> PD = pd -> (!pd.isExcluded() && !pd.getTo().isExcluded() && !pd.ignoreIssues() && pd.includeInCycleAnalysis() && !pd
            .getRefactoringState().hasBeenDeleted());

    protected CyclesAnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId)
    {
        super(controller, analyzerId);
    }

    protected abstract IIssueId getIssueId();

    /**
     * The job constructor reads the critical cycle group size from this configuration once.
     */
    protected CycleAnalyzerConfiguration getConfiguration()
    {
        return getAnalyzer().getConfiguration(CycleAnalyzerConfiguration.class);
    }

    @Override
    public boolean canStoreResult()
    {
        return true;
    }

    @Override
    protected void saveResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'saveResult' must not be null";

        // The resolver turns elements into descriptor strings here and turns them back into
        // elements in resultSuccessfullyRestored, so both methods must use the same resolver.
        final INamedElementResolver resolver = getController().getResolver();

        final SourceFileIssueParticipationInfo<CycleGroupIssue> info = result.getUniqueChild(SourceFileIssueParticipationInfo.class);
        if (info != null)
        {
            // Layout: each source file descriptor, then the descriptors of its issues, then a
            // null. For example, file A with issues i1 and i2 and file B with i3 give [A, i1, i2,
            // null, B, i3, null]; the restore loop depends on exactly this layout.
            final List<String> flattened = new ArrayList<String>();
            for (Entry<SourceFile, List<CycleGroupIssue>> nextEntry : info.getSourceFileToIssues().entrySet())
            {
                //source file descriptor
                flattened.add(resolver.getDescriptor(nextEntry.getKey()));

                // cycle issues
                for (CycleGroupIssue nextIssue : nextEntry.getValue())
                {
                    flattened.add(resolver.getDescriptor(nextIssue));
                }
                // The null closes one file's block; on restore it triggers storing the collected
                // issues and makes the next entry a file descriptor again.
                flattened.add(null);
            }
            // The list is added as a child so that super.saveResult persists it together with the
            // other children.
            final StringList stringList = new StringList(result, flattened.toArray(new String[flattened.size()]));
            result.addChild(stringList);
        }

        super.saveResult(result);

        // The string list exists only for the save; removing it afterwards leaves the in-memory
        // result with just the participation info.
        result.removeChildren(StringList.class);
    }

    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";

        // A string list is only present if the stored result was written in the layout produced by
        // saveResult.
        final StringList stringList = result.getUniqueChild(StringList.class);
        if (stringList != null)
        {
            SourceFileIssueParticipationInfo<CycleGroupIssue> info = result.getUniqueChild(SourceFileIssueParticipationInfo.class);
            if (info == null)
            {
                // An info object is created when the restored result lacks one, so that the parsed
                // pairs have a place to go.
                info = new SourceFileIssueParticipationInfo<>(result);
                result.addChild(info);
            }

            final INamedElementResolver resolver = getController().getResolver();
            // While resolvedSourceFile is null the next entry must be a file descriptor; after
            // that, entries are issue descriptors until the closing null. The same issue set is
            // cleared and reused for each block.
            SourceFile resolvedSourceFile = null;
            final Set<CycleGroupIssue> resolvedIssues = new THashSet<>();
            for (String next : stringList.getList())
            {
                if (resolvedSourceFile == null)
                {
                    // A file position must hold a non-empty descriptor, so two nulls in a row
                    // break this assertion.
                    assert next != null && next.length() > 0 : "'next' of method 'resultSuccessfullyRestored' must not be empty";
                    final Element nextResolved = resolver.resolve(next);
                    if (nextResolved == null || !(nextResolved instanceof SourceFile))
                    {
                        // Any descriptor that does not resolve to a SourceFile aborts the whole
                        // restore.
                        throw new RestoreException("Unable to restore source file: " + next);
                    }
                    resolvedSourceFile = (SourceFile)nextResolved;
                }
                else
                {
                    if (next != null)
                    {
                        final Element nextResolved = resolver.resolve(next);
                        if (nextResolved == null || !(nextResolved instanceof CycleGroupIssue))
                        {
                            // An issue descriptor that does not resolve to a CycleGroupIssue
                            // aborts the whole restore.
                            throw new RestoreException("Unable to restore issue: " + next);
                        }
                        resolvedIssues.add((CycleGroupIssue)nextResolved);
                    }
                    else
                    {
                        // A block that has a file but no issues is rejected as unreadable data.
                        if (!resolvedIssues.isEmpty())
                        {
                            info.put(resolvedSourceFile, resolvedIssues);
                        }
                        else
                        {
                            throw new RestoreException("Unable to restore issues");
                        }
                        // Resetting both values starts the next block; a final block with no
                        // closing null is never stored in info.
                        resolvedSourceFile = null;
                        resolvedIssues.clear();
                    }
                }
            }
            // The temporary list is removed once parsed, so only the rebuilt participation info
            // stays on the result.
            result.removeChild(stringList);
        }

        super.resultSuccessfullyRestored(result);
    }

    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        // The non-short-circuit OR makes both removals run; the method returns true if either one
        // removed something.
        boolean removed = super.clearResult(result);
        removed |= result.removeChildren(SourceFileIssueParticipationInfo.class);
        return removed;
    }

    @Override
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'getIssueIds' must not be null";

        // The superclass ids go into a new list, and this analyzer's cycle issue id is appended to
        // it.
        final List<IIssueId> ids = new ArrayList<IIssueId>(super.getIssueIds(result));
        ids.add(getIssueId());
        return ids;
    }

    @Override
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'getIssueFilter' must not be null";
        final IssueFilter filter = super.getIssueFilter(result);
        // Cycle group issues whose analyzer id is a different instance are ignored, so each cycles
        // analyzer reports only its own groups; the comparison uses identity.
        filter.addIgnore(issue -> issue instanceof CycleGroupIssue && ((CycleGroupIssue)issue).getAnalyzerId() != getAnalyzerId());
        return filter;
    }

    /**
     * internalRun drives the pipeline. Subclasses provide the elements, their types, the cycle
     * group objects and whether groups inside one module are dropped. The metric descriptors are
     * optional and set through the setters; a null descriptor skips that metric.
     */
    protected abstract class CyclesAnalyzerJob extends AnalyzerJob
    {
        /**
         * Null means group names carry no prefix; the module job returns the current module number
         * instead.
         */
        protected Integer getIndex()
        {
            return null;
        }

        private String getCycleGroupNameSuffix(int index)
        {
            final Integer baseIndex = getIndex();
            // With no base index, group 3 gets suffix "3"; with base index 2 it gets "2.3".
            return (baseIndex != null ? baseIndex + "." : "") + index;
        }

        /**
         * These descriptors stay null unless a subclass sets them; each value list below is
         * created only when its descriptor is set.
         */
        private IMetricDescriptor m_numberOfIncomingDependenciesMetric;
        private IMetricDescriptor m_numberOfOutgoingDependenciesMetric;
        private IMetricDescriptor m_instabilityMetric;
        private IMetricDescriptor m_rankMetric;
        /**
         * Created on the first setRank call with no scope, and not reset between runs.
         */
        private ValueList m_rankValues;

        /**
         * The incoming and outgoing lists are scoped to getScope and reset at the start of each
         * internalRun. The instability list is created once with no scope and kept across runs.
         */
        private ValueList m_incomingDependencies;
        private ValueList m_outgoingDependencies;
        private ValueList m_instability;

        /**
         * Groups with at least this many elements are critical, which later gives their issue
         * ERROR severity.
         */
        private final int m_criticalCycleGroupSize;

        protected CyclesAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
        {
            super(group, result, controller);
            m_criticalCycleGroupSize = CyclesAnalyzerAdapter.this.getConfiguration().getCriticalCycleGroupSize();
        }

        protected CyclesAnalyzerJob(final CyclesAnalyzerAdapter adapter, final AnalyzerGroup group, final AnalyzerResult result,
                final IAnalyzerController controller)
        {
            this(group, result, controller);
            // This constructor only asserts that the adapter passed in is the enclosing instance.
            assert adapter == CyclesAnalyzerAdapter.this : "Parameter 'adapter' of method 'CyclesAnalyzerJob' must be the enclosing adapter";
        }

        protected final void setRankMetric(IMetricDescriptor rankMetric)
        {
            m_rankMetric = rankMetric;
        }

        protected final void setNumberOfIncomingDependenciesMetric(IMetricDescriptor numberOfIncomingDependenciesMetric)
        {
            m_numberOfIncomingDependenciesMetric = numberOfIncomingDependenciesMetric;
        }

        protected final void setNumberOfOutgoingDependenciesMetric(IMetricDescriptor numberOfOutgoingDependenciesMetric)
        {
            m_numberOfOutgoingDependenciesMetric = numberOfOutgoingDependenciesMetric;
        }

        protected final void setInstabilityMetric(IMetricDescriptor instabilityMetric)
        {
            m_instabilityMetric = instabilityMetric;
        }

        protected abstract Collection<? extends NamedElement> getNamedElements();

        protected boolean isCriticalSize(int cycleGroupSize)
        {
            // With a critical size of 5, a group of 5 is critical and a group of 4 is not.
            if (cycleGroupSize >= m_criticalCycleGroupSize)
            {
                return true;
            }
            return false;
        }

        protected abstract AnalyzerCycleGroup createCycleGroup(boolean critical);

        /**
         * Used as the scope of the incoming and outgoing value lists; the module job returns the
         * module being processed.
         */
        protected NamedElement getScope()
        {
            return getSoftwareSystem();
        }

        /**
         * Lists are created lazily, so nothing is created or written when the descriptors are
         * null. Instability is outgoing / (incoming + outgoing), or 1 for an element with no
         * edges; it is then passed on to compute abstractness and distance.
         */
        private void setNumberOfConnectedDependencies(NamedElement element, int incoming, int outgoing)
        {
            assert element != null : "Parameter 'element' of method 'setNumberOfConnectedDependencies' must not be null";

            if (m_incomingDependencies == null && m_numberOfIncomingDependenciesMetric != null)
            {
                m_incomingDependencies = createValueList(getResult(), m_numberOfIncomingDependenciesMetric, getScope());
            }

            if (m_incomingDependencies != null)
            {
                m_incomingDependencies.addValue(element, incoming);
            }

            if (m_outgoingDependencies == null && m_numberOfOutgoingDependenciesMetric != null)
            {
                m_outgoingDependencies = createValueList(getResult(), m_numberOfOutgoingDependenciesMetric, getScope());
            }

            if (m_outgoingDependencies != null)
            {
                m_outgoingDependencies.addValue(element, outgoing);
            }

            if (m_instabilityMetric != null)
            {
                if (m_instability == null)
                {
                    m_instability = createValueList(getResult(), m_instabilityMetric, null);
                }
                // For example, 3 incoming and 1 outgoing give 1 / 4 = 0.25; 0 and 0 give 1.
                final float instability = incoming + outgoing > 0 ? (float)outgoing / (incoming + outgoing) : 1f;
                m_instability.addValue(element, instability);
                calculateElementMetrics(element, instability);
            }
        }

        /**
         * Builds the dependency graph over the elements, keeping only the nodes and edges accepted
         * by PE and PD.
         */
        protected NodeAdapterSet<ParserDependencyNodeAdapter> createNodeAdapterSet(Collection<? extends NamedElement> elements)
        {
            return new ParserDependencyNodeAdapterSet(getWorkerContext(), elements, new DependencyEndpointCollector(), PE, PD);
        }

        protected abstract boolean discardIfContainedInOneModule();

        /**
         * Empty hook; subclasses that report distance override it.
         */
        protected void setDistance(NamedElement element, float value)
        {
        }

        /**
         * Empty hook; subclasses that report abstractness override it.
         */
        protected void setAbstractness(NamedElement element, float value)
        {
        }

        protected abstract List<IType> getTypes(NamedElement namedElement);

        /**
         * Abstractness is abstract types / all types, and distance is abstractness + instability -
         * 1. For example, 4 types with 1 abstract and instability 0.25 give abstractness 0.25 and
         * distance -0.5. An element with no types triggers neither hook.
         */
        protected final void calculateElementMetrics(NamedElement namedElement, float instability)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'calculateElementMetrics' must not be null";

            int totalTypes = 0;
            int abstractTypes = 0;

            for (IType type : getTypes(namedElement))
            {
                totalTypes++;
                if (type.isAbstract())
                {
                    abstractTypes++;
                }
            }

            if (totalTypes > 0)
            {
                final float abstractness = (float)abstractTypes / totalTypes;
                setAbstractness(namedElement, abstractness);
                setDistance(namedElement, abstractness + instability - 1);
            }
        }

        /**
         * Visits every ordered pair of distinct nodes in the group and every dependency on the
         * edge between them. The first module seen becomes the reference, and the method returns
         * true as soon as a dependency's source or target lies in another module. It returns false
         * if everything is in one module, if no edges are found or if the work is canceled.
         */
        private boolean inDifferentModules(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, Set<ParserDependencyNodeAdapter> cycleGroup)
        {
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'inDifferentModules' must not be null";
            assert cycleGroup != null : "Parameter 'cycleGroup' of method 'inDifferentModules' must not be null";

            final IWorkerContext workerContext = getWorkerContext();
            Module currentModule = null;

            for (ParserDependencyNodeAdapter nextCyclicFrom : cycleGroup)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return false;
                }

                for (ParserDependencyNodeAdapter nextCyclicTo : cycleGroup)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return false;
                    }

                    if (nextCyclicFrom == nextCyclicTo)
                    {
                        continue;
                    }

                    final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> foundEdge = nextCyclicFrom.getOutgoingEdge(nextCyclicTo);
                    if (foundEdge != null)
                    {
                        for (ParserDependency next : foundEdge.getDependencies())
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return false;
                            }

                            // The reference module is taken from the first dependency source seen;
                            // every later source and target is compared with it by identity.
                            final Module nextFromModule = next.getFrom().getParent(Module.class);
                            assert nextFromModule != null : "'nextFromModule' of method 'inDifferentModules' must not be null";
                            if (currentModule == null)
                            {
                                currentModule = nextFromModule;
                            }
                            else if (currentModule != nextFromModule)
                            {
                                return true;
                            }

                            final Module nextToModule = next.getTo().getParent(Module.class);
                            assert nextToModule != null : "'nextToModule' of method 'inDifferentModules' must not be null";
                            assert currentModule != null : "'currentModule' of method 'inDifferentModules' must not be null";
                            if (currentModule != nextToModule)
                            {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }

        private void logDuplicateInCycleGroup(Set<ParserDependencyNodeAdapter> cycleGroup, NamedElement duplicate)
        {
            assert cycleGroup != null : "Parameter 'cycleGroup' of method 'logDuplicateInCycleGroup' must not be null";
            assert duplicate != null : "Parameter 'duplicate' of method 'logDuplicateInCycleGroup' must not be null";

            // Logged as an error, followed by every member of the group, so the colliding adapters
            // can be traced.
            LOGGER.error("Duplicate cyclic element [" + duplicate.getClass().getSimpleName() + "] " + duplicate.getFullyQualifiedName());
            LOGGER.error("In cycle of " + cycleGroup.size() + " elements:");
            for (ParserDependencyNodeAdapter nextInCycleGroup : cycleGroup)
            {
                LOGGER.error("[" + nextInCycleGroup.getUnderlyingObject().getClass().getSimpleName() + "] "
                        + nextInCycleGroup.getUnderlyingObject().getFullyQualifiedName());
            }
        }

        /**
         * Groups the cyclic nodes by their cycle index, builds one AnalyzerCycleGroup per index,
         * sorts the groups and attaches them to the result. It then records edge counts for every
         * node in the set, cyclic or not. cycleGroupToNodes is filled as an output for breakup
         * metrics and source file lookup. Cancellation returns an empty list and may leave some
         * work already applied.
         */
        private List<AnalyzerCycleGroup> processCycles(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet,
                CycleAnalyzerAdapter cycleAnalyzerAdapter, Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodes)
        {
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'processCycles' must not be null";
            assert cycleAnalyzerAdapter != null : "Parameter 'cycleAnalyzerAdapter' of method 'processCycles' must not be null";
            assert cycleGroupToNodes != null : "Parameter 'cycleGroupToNodes' of method 'processCycles' must not be null";

            final IWorkerContext workerContext = getWorkerContext();

            // Nodes with the same group index from the cycle analyzer form one cycle group.
            final Map<Integer, Set<ParserDependencyNodeAdapter>> indexToNodeAdapters = new THashMap<>();
            for (NodeAdapter nextCyclicNodeAdapter : cycleAnalyzerAdapter.getCyclicNodes())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                assert nextCyclicNodeAdapter != null && nextCyclicNodeAdapter instanceof ParserDependencyNodeAdapter : "Unexpected class in method 'processCycles': "
                        + nextCyclicNodeAdapter;

                final Integer nextGroupIndex = cycleAnalyzerAdapter.getGroup(nextCyclicNodeAdapter);
                Set<ParserDependencyNodeAdapter> nextNodeAdapters = indexToNodeAdapters.get(nextGroupIndex);
                if (nextNodeAdapters == null)
                {
                    nextNodeAdapters = new THashSet<>();
                    indexToNodeAdapters.put(nextGroupIndex, nextNodeAdapters);
                }
                nextNodeAdapters.add((ParserDependencyNodeAdapter)nextCyclicNodeAdapter);
            }

            final List<AnalyzerCycleGroup> cycleGroups = new ArrayList<>();
            for (Entry<Integer, Set<ParserDependencyNodeAdapter>> nextEntry : indexToNodeAdapters.entrySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }

                final Set<ParserDependencyNodeAdapter> nextCycleGroupNodeAdapters = nextEntry.getValue();
                // When the subclass asks for it, groups whose dependencies all stay within one
                // module are skipped and produce no group or issue.
                if (discardIfContainedInOneModule())
                {
                    if (!inDifferentModules(nodeAdapterSet, nextCycleGroupNodeAdapters))
                    {
                        continue;
                    }
                }

                final AnalyzerCycleGroup nextCreatedCycleGroup = createCycleGroup(isCriticalSize(nextCycleGroupNodeAdapters.size()));
                // Two adapters can wrap the same element; the second is logged and skipped, so the
                // group holds each element only once.
                final Set<NamedElement> nextUnderlyingCyclicElements = new THashSet<>(nextCycleGroupNodeAdapters.size()); //do not create AnalyzerCycleElement objects twice

                for (ParserDependencyNodeAdapter nextNodeAdapter : nextCycleGroupNodeAdapters)
                {
                    final NamedElement nextUnderlyingCyclicElement = nextNodeAdapter.getUnderlyingObject();
                    if (!nextUnderlyingCyclicElements.add(nextUnderlyingCyclicElement))
                    {
                        logDuplicateInCycleGroup(nextCycleGroupNodeAdapters, nextUnderlyingCyclicElement);
                        continue;
                    }
                    nextCreatedCycleGroup.addCyclicElement(nextUnderlyingCyclicElement);
                }

                cycleGroups.add(nextCreatedCycleGroup);
                cycleGroupToNodes.put(nextCreatedCycleGroup, nextCycleGroupNodeAdapters);
            }

            // The sort order fixes the numbering, because computeSourceFileInfo numbers groups in
            // list order starting at 1.
            Collections.sort(cycleGroups, ResolutionNameComparator.INSTANCE);

            final AnalyzerResult result = getResult();
            for (AnalyzerCycleGroup next : cycleGroups)
            {
                // Groups are attached to the result in sorted order.
                next.setParent(result);
                result.addChild(next);
            }

            // Covers the whole node set, not only cyclic nodes, so every analyzed element gets
            // incoming, outgoing and instability values.
            for (final Iterator<ParserDependencyNodeAdapter> iterator = nodeAdapterSet.iterator(); iterator.hasNext();)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyList();
                }
                final ParserDependencyNodeAdapter nextNodeAdapter = iterator.next();
                setNumberOfConnectedDependencies(nextNodeAdapter.getUnderlyingObject(), nextNodeAdapter.getNumberOfIncomingEdges(),
                        nextNodeAdapter.getNumberOfOutgoingEdges());
            }

            return cycleGroups;
        }

        /**
         * Hook called at the end of a run that was not canceled; by default it only checks the
         * argument.
         */
        @SuppressWarnings("unused")
        protected void finished(AnalyzerResult result)
        {
            assert result != null : "Parameter 'result' of method 'finished' must not be null";
        }

        @Override
        public void internalRun()
        {
            final IWorkerContext workerContext = getWorkerContext();
            workerContext.setNumberOfSteps(7, new int[] { 5, 5, 10, 40, 5, 30, 5 });
            // Scoped value lists belong to one run; the next run may have a different scope.
            m_incomingDependencies = null;
            m_outgoingDependencies = null;
            workerContext.beginSubTask("Get relevant elements");
            final Collection<? extends NamedElement> elements = getNamedElements();
            workerContext.endSubTask();

            // No elements means nothing is added to the result, not even empty participation info.
            if (workerContext.hasBeenCanceled() || elements.isEmpty())
            {
                return;
            }

            workerContext.beginSubTask("Creating node adapter set");
            final NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet = createNodeAdapterSet(elements);
            workerContext.endSubTask();

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.beginSubTask("Computing rank");
            final AnalyzerResult analyzerResult = getResult();
            // Rank is computed on the full node set before cycle analysis.
            computeRank(nodeAdapterSet, analyzerResult);
            workerContext.endSubTask();

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.beginSubTask("Analyze cycles");
            final CycleAnalyzerAdapter cycleAnalyzerAdapter = new CycleAnalyzerAdapter(nodeAdapterSet);
            // Fills the cycle analyzer adapter with the cyclic nodes and their group indices,
            // which processCycles reads.
            CycleAnalyzer.compute(cycleAnalyzerAdapter, workerContext);
            workerContext.endSubTask();

            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.beginSubTask("Process cycles");
            @SuppressWarnings("hiding")
            final Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters = new THashMap<>();
            final List<AnalyzerCycleGroup> sortedCycleGroups = processCycles(nodeAdapterSet, cycleAnalyzerAdapter, cycleGroupToNodeAdapters);
            workerContext.endSubTask();

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.beginSubTask("Calculating breakup metrics for cycles");
            // Breakup metrics are computed only when at least one group was kept; the nested
            // subtask sits inside the sixth step.
            if (!cycleGroupToNodeAdapters.isEmpty())
            {
                workerContext.beginSubTask("Calculating cycle breakup for cycle");
                BreakupMetricsAnalyzer.calculate(cycleGroupToNodeAdapters, workerContext);
                workerContext.endSubTask();
            }
            workerContext.endSubTask();

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.beginSubTask("Finish cycles");
            // An existing child is reused, so the repeated runs of the module job add to one
            // shared info object on the result.
            SourceFileIssueParticipationInfo<CycleGroupIssue> sourceFileParticipationInfo = analyzerResult
                    .getUniqueChild(SourceFileIssueParticipationInfo.class);
            if (sourceFileParticipationInfo == null)
            {
                sourceFileParticipationInfo = new SourceFileIssueParticipationInfo<>(analyzerResult);
                analyzerResult.addChild(sourceFileParticipationInfo);
            }

            // Reused in the same way; it is created with this analyzer's issue id.
            CycleGroupIssueSourceFilesParticipationInfo cycleToInvolvedSourceFiles = analyzerResult
                    .getUniqueChild(CycleGroupIssueSourceFilesParticipationInfo.class);
            if (cycleToInvolvedSourceFiles == null)
            {
                cycleToInvolvedSourceFiles = new CycleGroupIssueSourceFilesParticipationInfo(analyzerResult, getIssueId());
                analyzerResult.addChild(cycleToInvolvedSourceFiles);
            }

            computeSourceFileInfo(workerContext, cycleGroupToNodeAdapters, sortedCycleGroups, sourceFileParticipationInfo, cycleToInvolvedSourceFiles);

            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // A canceled run returns before finished and before this endSubTask.
            finished(analyzerResult);
            workerContext.endSubTask();
        }

        /**
         * In sorted order, each group gets an issue (ERROR if critical, otherwise WARNING) and a
         * numbered name. The source files of dependencies that stay inside the group are
         * collected, and then recorded in both participation infos and on the group. A cancel
         * returns before finishModification is called on either info.
         */
        @SuppressWarnings("unchecked")
        private void computeSourceFileInfo(IWorkerContext workerContext, Map<AnalyzerCycleGroup, Set<? extends NodeAdapter>> cycleGroupToNodeAdapters,
                List<AnalyzerCycleGroup> sortedCycleGroups, SourceFileIssueParticipationInfo<CycleGroupIssue> sourceFileParticipationInfo,
                CycleGroupIssueSourceFilesParticipationInfo cycleToInvolvedSourceFiles)
        {
            // Numbering starts at 1, so the first group gets suffix "1", or "2.1" in the second
            // module of a module job.
            int index = 1;
            for (AnalyzerCycleGroup nextCycleGroup : sortedCycleGroups)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                final CycleGroupIssue issue = new CycleGroupIssue(nextCycleGroup, nextCycleGroup.createIssueDescription(),
                        CyclesAnalyzerAdapter.this.getAnalyzerId(), nextCycleGroup.getCycleGroupIssueId(),
                        nextCycleGroup.isCritical() ? Severity.ERROR : Severity.WARNING);
                nextCycleGroup.addIssue(issue);

                nextCycleGroup.finish(getCycleGroupNameSuffix(index));
                index++;

                final Set<? extends NodeAdapter> nextNodeAdaptersInCycleGroup = cycleGroupToNodeAdapters.get(nextCycleGroup);
                if (nextNodeAdaptersInCycleGroup != null)
                {
                    @SuppressWarnings("hiding")
                    final Set<NamedElement> nextCyclicNamedElements = nextCycleGroup.getCyclicNamedElements();
                    final Set<SourceFile> sourceFiles = new THashSet<>();

                    for (NodeAdapter nextNodeAdapter : nextNodeAdaptersInCycleGroup)
                    {
                        if (workerContext.hasBeenCanceled())
                        {
                            return;
                        }

                        //now search for source files linked as usage
                        for (EdgeAdapter<? extends NodeAdapter> nextOut : nextNodeAdapter.getOutgoingEdges())
                        {
                            if (workerContext.hasBeenCanceled())
                            {
                                return;
                            }
                            assert nextOut != null && nextOut instanceof ParserDependencyEdgeAdapter : "Unexpected class in method 'internalRun': "
                                    + nextOut;

                            for (ParserDependency nextOutParserDependency : (List<ParserDependency>)((ParserDependencyEdgeAdapter)nextOut).getDependencies())
                            {
                                if (workerContext.hasBeenCanceled())
                                {
                                    return;
                                }
                                // The test looks at the edge's target, so every dependency on an
                                // edge that stays inside the group counts.
                                if (nextCyclicNamedElements.contains(nextOut.getTo().getUnderlyingObject()))
                                {
                                    final ProgrammingElement nextFrom = nextOutParserDependency.getFrom();
                                    // The file is the one containing the dependency's source
                                    // element; if there is none, that element and its parent chain
                                    // are logged and the dependency adds no file.
                                    final SourceFile nextSourceFile = nextFrom.getParent(SourceFile.class);
                                    if (nextSourceFile != null)
                                    {
                                        sourceFiles.add(nextSourceFile);
                                    }
                                    else
                                    {
                                        LOGGER.error("No source file parent found for: " + nextFrom);
                                        for (NamedElement current = nextFrom.getParent(); current != null; current = current.getParent())
                                        {
                                            LOGGER.error("Parent: " + current);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    sourceFileParticipationInfo.add(issue, sourceFiles);
                    cycleToInvolvedSourceFiles.add(issue, sourceFiles);

                    // Sum up Lines of Code where they are positive
                    final int loc = sourceFiles.parallelStream().mapToInt(SourceFile::getLinesOfCode).filter(lines -> lines > 0).sum();
                    nextCycleGroup.setInvolvedSourceFileInfo(sourceFiles.size(), loc);
                }
            }
            // Both infos are finished only after all groups are processed.
            cycleToInvolvedSourceFiles.finishModification();
            sourceFileParticipationInfo.finishModification();
        }

        private void computeRank(NodeAdapterSet<ParserDependencyNodeAdapter> nodeAdapterSet, AnalyzerResult analyzerResult)
        {
            assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'computeRank' must not be null";
            assert analyzerResult != null : "Parameter 'analyzerResult' of method 'computeRank' must not be null";

            // Rank is computed only when a rank metric is set; NodeRank calls setRank once for
            // each node it ranks.
            if (m_rankMetric != null)
            {
                final NodeRank nodeRankComputer = new NodeRank();
                nodeRankComputer.compute(new INodeRankAdapter()
                {
                    @Override
                    public Collection<? extends INode<?>> getNodes()
                    {
                        return nodeAdapterSet.getNodes();
                    }

                    @Override
                    public void setRank(INode<?> node, double rank)
                    {
                        if (m_rankValues == null)
                        {
                            m_rankValues = createValueList(analyzerResult, m_rankMetric, null);
                        }
                        // Each node's underlying object is a NamedElement here because the nodes
                        // come from the parser dependency node adapter set.
                        final NamedElement element = (NamedElement)node.getUnderlyingObject();
                        m_rankValues.addValue(element, rank);
                    }

                }, getWorkerContext());
            }
        }
    }

    /**
     * Runs the base pipeline once per module, with the module as scope and its position as the
     * prefix in group names, so groups are named "1.x", "2.x" and so on.
     */
    protected abstract class CyclesAnalyzerJobOnModules extends CyclesAnalyzerJob
    {
        /**
         * Starts at 1 and goes up after each module that finishes its run.
         */
        private int m_currentIndex = 1;
        private Module m_currentModule;
        private final Workspace m_workspace;

        protected CyclesAnalyzerJobOnModules(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Workspace workspace)
        {
            super(group, result, controller);
            m_workspace = workspace;
        }

        protected CyclesAnalyzerJobOnModules(final CyclesAnalyzerAdapter adapter, final AnalyzerGroup group, final AnalyzerResult result,
                final IAnalyzerController controller, final Workspace workspace)
        {
            this(group, result, controller, workspace);
            assert adapter == CyclesAnalyzerAdapter.this : "Parameter 'adapter' of method 'CyclesAnalyzerJobOnModules' must be the enclosing adapter";
        }

        @Override
        protected final Integer getIndex()
        {
            return m_currentIndex;
        }

        @Override
        protected final NamedElement getScope()
        {
            return m_currentModule;
        }

        protected abstract Language getLanguage();

        @Override
        public final void internalRun()
        {
            final Language language = getLanguage();
            final List<Module> modules;
            // With no language every module is analyzed; otherwise only modules whose language
            // equals it.
            if (language == null)
            {
                modules = m_workspace.getChildren(Module.class);
            }
            else
            {
                modules = m_workspace.getChildren(new NamedElement.IFilter()
                {
                    @Override
                    public boolean accept(NamedElement namedElement)
                    {
                        assert namedElement != null && namedElement instanceof Module : "Unexpected class in method 'accept': " + namedElement;
                        return language.equals(namedElement.getLanguage());
                    }
                }, Module.class);
            }

            // With no matching modules the job adds nothing to the result.
            if (modules.isEmpty())
            {
                return;
            }

            final IWorkerContext workerContext = getWorkerContext();
            // One progress step per module; the base run sets its own seven steps inside each
            // module's subtask.
            workerContext.setNumberOfSteps(modules.size());
            for (Module nextModule : modules)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                // Set before the base run so that getScope scopes the value lists to this module.
                m_currentModule = nextModule;
                workerContext.beginSubTask(nextModule.getName());

                super.internalRun();

                workerContext.endSubTask();
                m_currentIndex++;
            }
        }
    }
}
