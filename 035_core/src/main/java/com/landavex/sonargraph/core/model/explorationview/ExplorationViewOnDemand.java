/*
 * Holds the parameters of an exploration view built on demand, either from a set of named elements
 * with focus parser dependencies and an optional element to reveal, or from a cycle group; both
 * kinds may carry an architecture file. The constructors fix the structure mode, cycle group,
 * architecture file and creation timestamp, and setters then fill in elements, focus dependencies,
 * artifact mapping, partitionings and the node to reveal. Derived queries combine these: the
 * operation mode comes from the architecture file and the mode's domain, and cycle-group
 * levelization needs both a cycle group and non-empty focus dependencies. The short name and id
 * both come from the architecture file path and the creation timestamp.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("nls")
public final class ExplorationViewOnDemand extends NamedElementContainer implements IExplorationViewRepresentationOwner
{
    private final ExplorationViewStructureMode m_mode;
    private final NamedElement m_reveal;
    private final ArchitectureFile m_architectureFile;
    /**
     * Created empty only when an architecture file is given and null otherwise, so
     * setArtifactMapping and getArtifactMapping depend on that choice.
     */
    private final Map<NamedElement, Artifact> m_artifactMapping;
    private final AnalyzerCycleGroup m_cycleGroup;
    private final Date m_timestamp;
    /**
     * Replaced and never mutated: when empty it holds the shared immutable empty set, so a change
     * must assign a new set rather than add to the current one.
     */
    private Set<NamedElement> m_namedElements;
    private Set<ParserDependency> m_focusParserDependencies;
    private ArchitecturalViewNode m_nodeToBeRevealed;
    private List<CyclePartitioning> m_partitionings = Collections.emptyList();
    /**
     * Defaults to true but is read only through isLevelizeCycleGroupDependenciesOnly, which also
     * requires levelization to be possible.
     */
    private boolean m_levelizeCycleGroupDependenciesOnly = true;

    public ExplorationViewOnDemand(ExplorationViewStructureMode mode, Set<NamedElement> elements, Set<ParserDependency> focusParserDependencies,
            NamedElement reveal, ArchitectureFile architectureFile)
    {
        super(null);

        assert mode != null : "Parameter 'mode' of method 'ExplorationViewOnDemand' must not be null";
        assert elements != null : "Parameter 'elements' of method 'ExplorationViewOnDemand' must not be null";
        assert focusParserDependencies != null : "Parameter 'focusParserDependencies' of method 'ExplorationViewOnDemand' must not be null";

        m_mode = mode;
        // Copies the caller's set, so later changes to it do not show here; an empty input shares
        // the immutable empty set instead of allocating a new one.
        m_namedElements = elements.isEmpty() ? Collections.<NamedElement> emptySet() : new THashSet<>(elements);
        m_artifactMapping = architectureFile != null ? new THashMap<NamedElement, Artifact>() : null;
        m_focusParserDependencies = focusParserDependencies.isEmpty() ? Collections.<ParserDependency> emptySet()
                : new THashSet<>(focusParserDependencies);
        m_reveal = reveal;
        m_architectureFile = architectureFile;
        m_cycleGroup = null;
        m_timestamp = new Date();

        // Each constructor adds exactly one BookmarkList child, which getBookmarkList later looks
        // up by type.
        addChild(new BookmarkList(this));
    }

    /**
     * Cycle-group variant with no elements, no focus dependencies and nothing to reveal, so
     * isCycleGroupLevelizationPossible stays false until setFocusParserDependencies supplies a
     * non-empty set.
     */
    public ExplorationViewOnDemand(ExplorationViewStructureMode mode, AnalyzerCycleGroup cycleGroup, ArchitectureFile architectureFile)
    {
        super(null);

        assert mode != null : "Parameter 'mode' of method 'ExplorationViewOnDemand' must not be null";
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'ExplorationViewOnDemand' must not be null";

        m_mode = mode;
        m_namedElements = Collections.<NamedElement> emptySet();
        m_artifactMapping = architectureFile != null ? new THashMap<NamedElement, Artifact>() : null;
        m_focusParserDependencies = Collections.<ParserDependency> emptySet();
        m_reveal = null;
        m_architectureFile = architectureFile;
        m_cycleGroup = cycleGroup;
        m_timestamp = new Date();

        addChild(new BookmarkList(this));
    }

    @Override
    public BookmarkList getBookmarkList()
    {
        return getUniqueExistingChild(BookmarkList.class);
    }

    @Override
    public String getImageResourceName()
    {
        return "ExplorationView";
    }

    public void setNamedElements(Set<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'setNamedElements' must not be null";

        // An empty set is ignored, which keeps the previous elements instead of clearing them.
        if (!namedElements.isEmpty())
        {
            m_namedElements = new THashSet<>(namedElements);
        }
    }

    public void setArtifactMapping(Map<NamedElement, Artifact> artifactMapping)
    {
        assert artifactMapping != null : "Parameter 'artifactMapping' of method 'setArtifactMapping' must not be null";
        assert m_architectureFile != null : "'m_architectureFile' of method 'setArtifactMapping' must not be null";

        // Merges into the existing mapping, so earlier entries stay and a duplicate key takes the
        // new artifact; the assertion guards the null map of views without an architecture file.
        m_artifactMapping.putAll(artifactMapping);
    }

    public void setFocusParserDependencies(Set<ParserDependency> focusParserDependencies)
    {
        assert focusParserDependencies != null : "Parameter 'focusParserDependencies' of method 'setFocusParserDependencies' must not be null";

        // Unlike setNamedElements, an empty set is accepted here and replaces the current one.
        m_focusParserDependencies = new THashSet<>(focusParserDependencies);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    public ExplorationViewStructureMode getStructureMode()
    {
        return m_mode;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Derived from the hash code rather than from any name, so instances differ here only as
        // far as their hash codes do.
        return String.valueOf(hashCode());
    }

    public ArchitectureFile getArchitectureFile()
    {
        return m_architectureFile;
    }

    public Map<NamedElement, Artifact> getArtifactMapping()
    {
        // Gives a read-only view of the live map, or null when the view has no architecture file.
        return m_artifactMapping != null ? Collections.unmodifiableMap(m_artifactMapping) : null;
    }

    public AnalyzerCycleGroup getCycleGroup()
    {
        return m_cycleGroup;
    }

    public void setPartitionings(List<CyclePartitioning> partitionings)
    {
        assert partitionings != null && !partitionings.isEmpty() : "Parameter 'partitionings' of method 'setPartitionings' must not be empty";
        assert m_cycleGroup != null : "Only supported for cycle groups";
        // Both sides may be null, so a view without an architecture file accepts partitionings
        // that carry none.
        assert getArchitectureFile(partitionings) == m_architectureFile : "Architecture file does not match";

        // Stores a read-only copy, so later changes to the caller's list are not seen.
        m_partitionings = Collections.unmodifiableList(new ArrayList<>(partitionings));
    }

    public static ArchitectureFile getArchitectureFile(List<CyclePartitioning> partitionings)
    {
        assert partitionings != null : "Parameter 'partitionings' of method 'getArchitectureFile' must not be null";

        // Yields the first non-null file in list order, or null when the list is empty or no
        // partitioning has a file.
        return partitionings.stream().map(CyclePartitioning::getArchitectureFile).filter(f -> f != null).findFirst().orElse(null);
    }

    public List<CyclePartitioning> getPartitionings()
    {
        return m_partitionings;
    }

    public Set<NamedElement> getNamedElements()
    {
        // The read-only view wraps the set held at call time; a later setter call assigns a new
        // set that an earlier returned view does not follow.
        return Collections.unmodifiableSet(m_namedElements);
    }

    public boolean isCycleGroupLevelizationPossible()
    {
        // Example: a view built from named elements has no cycle group and gets false whatever its
        // focus dependencies are.
        if (m_cycleGroup == null || m_focusParserDependencies.isEmpty())
        {
            return false;
        }
        return true;
    }

    public boolean isLevelizeCycleGroupDependenciesOnly()
    {
        if (!m_levelizeCycleGroupDependenciesOnly || !isCycleGroupLevelizationPossible())
        {
            return false;
        }
        return true;
    }

    public void setLevelizeCycleGroupDependenciesOnly(boolean levelizeCycleGroupDependenciesOnly)
    {
        m_levelizeCycleGroupDependenciesOnly = levelizeCycleGroupDependenciesOnly;
    }

    public Set<ParserDependency> getFocusParserDependencies()
    {
        return Collections.unmodifiableSet(m_focusParserDependencies);
    }

    public NamedElement getToBeRevealed()
    {
        return m_reveal;
    }

    public void setNodeToReveal(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'setNodeToReveal' must not be null";

        // The revealed element is fixed by the constructor, while this node is set separately and
        // stays null until this call.
        m_nodeToBeRevealed = node;
    }

    public ArchitecturalViewNode getNodeToBeRevealed()
    {
        return m_nodeToBeRevealed;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        // Example: with an architecture file the name is its identifying path, a colon and a
        // space, then the creation time and date in locale format; without a file only the time
        // and date remain.
        return (m_architectureFile == null ? "" : m_architectureFile.getIdentifyingPath() + ": ") + StringUtility.getTimeDateStringFromLocale(m_timestamp);
    }

    @Override
    public String getId()
    {
        // Shares the short name, so the id depends on the architecture file path and the creation
        // time as formatted.
        return getShortName();
    }

    @Override
    public String getViewImageResourceName()
    {
        return "ExplorationView";
    }

    @Override
    public ExplorationViewOperationMode getOperationMode()
    {
        // Example: LOGICAL_MODULE_SCOPE without an architecture file gives
        // SYSTEM_EXPLORATION_LOGICAL, while PHYSICAL_WITH_ROOT_DIRECTORIES with a file gives
        // ARCHITECTURE_EXPLORATION_PHYSICAL.
        if (m_architectureFile != null)
        {
            return m_mode.isLogical() ? ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_LOGICAL
                    : ExplorationViewOperationMode.ARCHITECTURE_EXPLORATION_PHYSICAL;
        }
        return m_mode.isLogical() ? ExplorationViewOperationMode.SYSTEM_EXPLORATION_LOGICAL : ExplorationViewOperationMode.SYSTEM_EXPLORATION_PHYSICAL;
    }

    @Override
    public String toString()
    {
        return "[" + getClass().getSimpleName() + "] " + getShortName() + " (" + m_mode.name() + ")";
    }
}
