/*
 * Holds the configuration and lifecycle state of one graph view: structure mode, analyzer id,
 * whether cycles can be expanded, and a fixed list of cycle partitionings with an optional
 * drill-down partition name. When a drill-down name is set, the last partitioning is hidden from
 * the displayed list, so getPartitioning returns the one before it. Partition data is installed by
 * setPartitionInfo once a partitioning is displayed. The fully qualified names the view is based
 * on are installed once by finishCreation, which must come before getBasedOnNamedElementFqNames or
 * reset; reset clears both and forgets the children. Violation, deprecation and issue queries all
 * go to the owned representation info.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewRepresentationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.DeprecationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GraphViewRepresentation extends GraphViewElement implements IGraphViewDependencyInfoProvider
{
    /**
     * Created with the instance and never replaced, so every dependency query and
     * clearDependencyInfo act on the same info object.
     */
    private final DependenciesViewRepresentationInfo m_representationInfo = new DependenciesViewRepresentationInfo();
    private final GraphViewStructureMode m_structureMode;
    private final IAnalyzerId m_analyzerId;
    private final boolean m_cyclesAreExpandable;
    private final List<CyclePartitioning> m_partitionings;
    private final String m_drillDownPartitionFqName;
    //maps the partition of this representation to one or multiple cyclic objects
    private Map<NamedElement, Set<NamedElement>> m_partitionToMembers = Collections.emptyMap();
    //maps the partition of this representation to its children
    private Map<NamedElement, Set<NamedElement>> m_partitionToChildren = Collections.emptyMap();
    /**
     * Starts empty and returns to empty on reset, so getPartitionedCycleGroups never sees null.
     */
    private Set<AnalyzerCycleGroup> m_partitionedCycleGroups = Collections.emptySet();
    /**
     * Both flags are read and written only through the synchronized accessors below, so changes
     * are visible across threads.
     */
    private boolean m_isValid = true;
    private boolean m_isBlocked = false;

    //Set in finishCreation() and cleared in reset()
    private Set<String> m_basedOnNamedElementFqNames;

    public GraphViewRepresentation(GraphViewStructureMode structureMode, IAnalyzerId analyzerId, boolean cyclesAreExpandable)
    {
        // Passes no partitionings and no drill-down name, which satisfies the drill-down assertion
        // of the full constructor.
        this(structureMode, analyzerId, cyclesAreExpandable, Collections.emptyList(), null);
    }

    public GraphViewRepresentation(GraphViewStructureMode structureMode, IAnalyzerId analyzerId, boolean cyclesAreExpandable,
            List<CyclePartitioning> partitionings, String drillDownPartitionFqName)
    {
        super(null);
        assert structureMode != null : "Parameter 'structureMode' of method 'GraphViewRepresentation' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'GraphViewRepresentation' must not be null";
        assert partitionings != null : "Parameter 'partitionings' of method 'GraphViewRepresentation' must not be null";
        // getDisplayedPartitionings drops the last partitioning when drilling down; with an empty
        // list subList(0, -1) would throw.
        assert drillDownPartitionFqName == null || !partitionings.isEmpty() : "Drill down requires a partitioning";

        m_structureMode = structureMode;
        m_analyzerId = analyzerId;
        m_cyclesAreExpandable = cyclesAreExpandable;
        // Copied and wrapped, so later changes to the caller's list have no effect and
        // getPartitionings can return the field directly.
        m_partitionings = Collections.unmodifiableList(new ArrayList<>(partitionings));
        m_drillDownPartitionFqName = drillDownPartitionFqName;
    }

    @Override
    public boolean contributesFullyQualifiedNamePartToRelativePath()
    {
        return false;
    }

    public DependenciesViewRepresentationInfo getRepresentationInfo()
    {
        return m_representationInfo;
    }

    @Override
    public synchronized boolean isValid()
    {
        return m_isValid;
    }

    public synchronized void setInvalid()
    {
        // There is no way back to valid; a second call fails the assertion.
        assert m_isValid : "Already set to 'invalid': " + this;
        m_isValid = false;
    }

    public synchronized boolean isBlocked()
    {
        return m_isBlocked;
    }

    public synchronized void setBlocked()
    {
        // setBlocked and setUnblocked must strictly alternate, as their assertions check.
        assert !m_isBlocked : "Already set to 'blocked': " + this;
        m_isBlocked = true;
    }

    public synchronized void setUnblocked()
    {
        assert m_isBlocked : "Not 'blocked': " + this;
        m_isBlocked = false;
    }

    public void reset()
    {
        // Fails unless finishCreation ran since the last reset; afterwards finishCreation may be
        // called again.
        assert m_basedOnNamedElementFqNames != null : "'m_basedOnNamedElementFqNames' of method 'reset' must not be null";
        m_basedOnNamedElementFqNames = null;

        m_partitionToMembers = Collections.emptyMap();
        m_partitionToChildren = Collections.emptyMap();
        m_partitionedCycleGroups = Collections.emptySet();

        super.forgetChildren(true);
    }

    public List<CyclePartitioning> getPartitionings()
    {
        return m_partitionings;
    }

    public List<CyclePartitioning> getDisplayedPartitionings()
    {
        // With partitionings [A, B] and a drill-down name the displayed list is [A]; without one
        // it is [A, B].
        return m_drillDownPartitionFqName != null ? m_partitionings.subList(0, m_partitionings.size() - 1) : m_partitionings;
    }

    public CyclePartitioning getPartitioning()
    {
        final List<CyclePartitioning> displayed = getDisplayedPartitionings();
        // For [A, B] with a drill-down name this gives A; with no displayed partitioning it gives
        // null.
        return displayed.isEmpty() ? null : displayed.get(displayed.size() - 1);
    }

    public String getPartitioningPresentationName()
    {
        return CyclePartitioning.getPresentationName(getDisplayedPartitionings());
    }

    public String getDrillDownPartitionFqName()
    {
        return m_drillDownPartitionFqName;
    }

    public void setPartitionInfo(Map<NamedElement, Set<NamedElement>> partitionToMembers,
            Map<NamedElement, Set<NamedElement>> partitionToChildren, Set<AnalyzerCycleGroup> partitionedCycleGroups)
    {
        assert partitionToMembers != null && !partitionToMembers.isEmpty() : "Parameter 'partitionToMembers' of method 'setPartitionInfo' must not be empty";
        assert partitionToChildren != null : "Parameter 'partitionToChildren' of method 'setPartitionInfo' must not be null";
        assert partitionedCycleGroups != null : "Parameter 'partitionedCycleGroups' of method 'setPartitionInfo' must not be null";
        // With a drill-down name and a single partitioning, the displayed list is empty, so this
        // assertion fails.
        assert getPartitioning() != null : "Not partitioned";

        // The maps are copied but the member and child sets inside them are the caller's own
        // instances; the getters wrap them read-only without copying.
        m_partitionToMembers = new LinkedHashMap<>(partitionToMembers);
        m_partitionToChildren = new LinkedHashMap<>(partitionToChildren);
        m_partitionedCycleGroups = new LinkedHashSet<>(partitionedCycleGroups);
    }

    public Set<NamedElement> getPartitionMembers(NamedElement partition)
    {
        assert partition != null : "Parameter 'partition' of method 'getPartitionMembers' must not be null";
        final Set<NamedElement> members = m_partitionToMembers.get(partition);
        // A partition with no entry yields an empty set rather than null.
        return members != null ? Collections.unmodifiableSet(members) : Collections.emptySet();
    }

    public Set<NamedElement> getPartitionChildren(NamedElement partition)
    {
        assert partition != null : "Parameter 'partition' of method 'getPartitionChildren' must not be null";
        final Set<NamedElement> children = m_partitionToChildren.get(partition);
        return children != null ? Collections.unmodifiableSet(children) : Collections.emptySet();
    }

    public Set<AnalyzerCycleGroup> getPartitionedCycleGroups()
    {
        return Collections.unmodifiableSet(m_partitionedCycleGroups);
    }

    public void finishCreation(Set<String> basedOnNamedElementFqNames)
    {
        assert basedOnNamedElementFqNames != null && !basedOnNamedElementFqNames
                .isEmpty() : "Parameter 'basedOnNamedElementFqNames' of method 'finishCreation' must not be empty";
        // Only one call is allowed between resets.
        assert m_basedOnNamedElementFqNames == null : "'m_basedOnNamedElementFqNames' of method 'finishCreation' must be null";
        // Copied into a trove hash set, so the caller's set can change afterwards without effect.
        m_basedOnNamedElementFqNames = new THashSet<>(basedOnNamedElementFqNames);
    }

    public Set<String> getBasedOnNamedElementFqNames()
    {
        // Valid only between finishCreation and reset.
        assert m_basedOnNamedElementFqNames != null : "'m_basedOnNamedElementFqNames' of method 'getBasedOnNamedElementFqNames' must not be null";
        return Collections.unmodifiableSet(m_basedOnNamedElementFqNames);
    }

    public boolean cyclesAreExpandable()
    {
        return m_cyclesAreExpandable;
    }

    public GraphViewStructureMode getStructureMode()
    {
        return m_structureMode;
    }

    @Override
    public String getShortName()
    {
        return "Graph view representation";
    }

    public IAnalyzerId getAnalyzerId()
    {
        return m_analyzerId;
    }

    @Override
    public ViolationInfo isViolation(ParserDependency dependency)
    {
        return m_representationInfo.isViolation(dependency);
    }

    @Override
    public DeprecationInfo isDeprecation(ParserDependency dependency)
    {
        return m_representationInfo.isDeprecation(dependency);
    }

    @Override
    public Collection<Issue> getIssues(ParserDependency parserDependency)
    {
        return m_representationInfo.getIssues(parserDependency);
    }

    public boolean clearDependencyInfo(boolean clearIgnoredAndToBeFixed)
    {
        return m_representationInfo.clearDependencyInfo(clearIgnoredAndToBeFixed);
    }
}
