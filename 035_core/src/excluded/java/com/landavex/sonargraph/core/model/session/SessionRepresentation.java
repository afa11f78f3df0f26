/*
 * Serves as the root of a session's node tree and keeps the session-wide bookkeeping. That
 * bookkeeping covers which leaf node holds each programming element, which elements and parser
 * dependencies were deleted in the current modification, which dependencies violate the
 * architecture and why, and which attribute retrievers feed pattern types. It also acts as the
 * adapter for UpwardDependencyMinimizer. minimizeUpwardDependenciesAndCalculateLevels fills
 * temporary parent and child maps through a collecting visitor, then passes itself to the
 * minimizer, which calls back getParent, getChildren, getObjectCategory, setChildAtPos and
 * setLevel. Calls to startModification and modificationFinished must alternate; the first pair
 * also ends the initial-creation phase.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.foundation.common.graph.IUpwardDependencyMinimizerAdapter;
import com.landavex.sonargraph.core.foundation.common.graph.UpwardDependencyMinimizer;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyCategory;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Root session element and the single place where the minimizer, the architecture checks and the
 * node tree share state; each instance belongs to one Session and keeps that session's structure
 * mode for its whole life.
 */
public final class SessionRepresentation extends SessionElement implements IUpwardDependencyMinimizerAdapter, IAssignableAttributeRetrieverProvider,
    IAssignableTarget, SessionNode.ISessionRepresentation
{
    /**
     * Used both as the short name and as the image resource name, so renaming it changes both the
     * label and the icon lookup.
     */
    public static final String SESSION = "Session";

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionRepresentation.class);

    /**
     * Each programming element may be assigned once (asserted in
     * assignProgrammingElementToLeafNode); nothing in this class removes entries, so the map only
     * grows.
     */
    private final Map<ProgrammingElement, SessionNode> m_programmingElementToLeafNode = new HashMap<>();
    /**
     * Filled through addDeletedParserDependencies, cleared by startModification, and read by both
     * include checks, so deletions only filter dependencies during the modification that recorded
     * them.
     */
    private final Set<ParserDependency> m_deletedParserDependencies = new HashSet<>();
    /**
     * Same lifecycle as the deleted dependency set: cleared at startModification, read by the
     * include checks and by hasProgrammingElementBeenDeleted.
     */
    private final Set<ProgrammingElement> m_deletedProgrammingElements = new HashSet<>();
    /**
     * Maps each violating dependency to a human-readable cause; its size is the violation count
     * used for the count and percentage properties.
     */
    private final Map<ParserDependency, String> m_violationToCause = new HashMap<>();
    /**
     * Caches dependencies found excluded or refactoring-deleted; nothing in this class clears it,
     * so once added a dependency is rejected by a plain set lookup on every later include check.
     */
    private final Set<ParserDependency> m_ignoredParserDependencies = new HashSet<>();
    /**
     * Rebuilt by artifactModelModified and emptied by startModification; getArtifactNode returns
     * null for any element whose assignable node is absent here.
     */
    private final Map<AssignableToArtifactNode, ArtifactNode> m_assignableNodeToArtifactNode = new HashMap<>();
    /**
     * A private copy of the retrievers keyed by name; later changes to the caller's map do not
     * reach it.
     */
    private final Map<String, IAssignableAttributeRetriever> m_nameToRetriever = new HashMap<>();

    private final CategoryProvider m_categoryProvider;
    private final SessionStructureMode m_structureMode;

    /**
     * These three fields are non-null only while minimizeUpwardDependenciesAndCalculateLevels
     * runs; getParent and getChildren assert them, so the minimizer callbacks are valid only
     * inside that call.
     */
    private List<SessionNode> m_nodesForUpwardDependencyMinimization;
    private Map<SessionNode, List<SessionNode>> m_parentToChildren;
    private Map<SessionNode, SessionNode> m_childToParent;
    private PresentationMode m_presentationMode;
    /**
     * Total parser dependency count supplied from outside; it is the denominator of
     * getViolationPercentage and stays 0 until set.
     */
    private int m_numberOfParserDependencies;
    /**
     * Starts true and drops to false at the first modificationFinished, letting callers tell the
     * first build apart from later updates.
     */
    private boolean m_inInitialCreation = true;
    private boolean m_inModification;
    private boolean m_containsArtifactWithManualFilter;
    private boolean m_containsArtifactWithAutomaticFilter;

    public SessionRepresentation(final Session parent, final CategoryProvider categoryProvider, final PresentationMode presentationMode,
            final Map<String, IAssignableAttributeRetriever> nameToRetriever)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'SessionRepresentation' must not be null";
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'SessionRepresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'SessionRepresentation' must not be null";
        assert nameToRetriever != null : "Parameter 'retrievers' of method 'SessionRepresentation' must not be null";

        // Structure mode is read once from the parent session and is final, so getPatternTypes
        // always sees the same physical or logical choice.
        m_structureMode = parent.getStructureMode();
        m_categoryProvider = categoryProvider;
        m_presentationMode = presentationMode;
        // putAll copies the entries, so the caller may reuse or modify its own map afterwards
        // without affecting this one.
        m_nameToRetriever.putAll(nameToRetriever);
    }

    @Override
    public SessionElement getSessionElement()
    {
        return this;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return this;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        return Collections.singletonList(this);
    }

    @Override
    public boolean containsUnderlyingElement(final NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";

        // Only the representation itself counts as its underlying element; the check is by
        // identity, not equals.
        if (this == underlyingElement)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getShortName()
    {
        return SESSION;
    }

    @Override
    public String getImageResourceName()
    {
        return SESSION;
    }

    @Property
    public SessionStructureMode getStructureMode()
    {
        return m_structureMode;
    }

    @Override
    public PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    @Override
    public void setPresentationMode(final PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        m_presentationMode = presentationMode;
    }

    public void startModification()
    {
        // Nesting modifications is not allowed; clearing here drops the deletion sets and the
        // artifact assignments of the previous modification before new ones are recorded.
        assert m_inModification == false : "'m_inModification' of method 'startModification' already set to 'true'";
        m_assignableNodeToArtifactNode.clear();
        m_deletedProgrammingElements.clear();
        m_deletedParserDependencies.clear();
        m_inModification = true;
    }

    public boolean inInitialCreation()
    {
        return m_inInitialCreation;
    }

    public boolean inModification()
    {
        return m_inModification;
    }

    public void modificationFinished()
    {
        // Ends the bracket opened by startModification; clearing m_inInitialCreation here makes
        // every later modification count as an update.
        assert m_inModification : "Already finished modification";
        m_inModification = false;
        m_inInitialCreation = false;
    }

    public void setContainsArtifactWithManualFilter(final boolean contains)
    {
        m_containsArtifactWithManualFilter = contains;
    }

    public void setContainsArtifactWithAutomaticFilter(final boolean contains)
    {
        m_containsArtifactWithAutomaticFilter = contains;
    }

    public boolean containsArtifactWithManualFilter()
    {
        return m_containsArtifactWithManualFilter;
    }

    public boolean containsArtifactWithAutomaticFilter()
    {
        return m_containsArtifactWithAutomaticFilter;
    }

    @Override
    public int getDepth()
    {
        // -1 marks the root, which sits above all session nodes in depth.
        return -1;
    }

    @Override
    public boolean isDeleteRefactoringPossible()
    {
        return false;
    }

    @Override
    public boolean isDeleted()
    {
        return false;
    }

    @Override
    public int getRelativeIndex()
    {
        return 0;
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    @Override
    public boolean isExpandable()
    {
        return true;
    }

    @Override
    public boolean isExpanded()
    {
        return true;
    }

    @Override
    public boolean isSelected()
    {
        return false;
    }

    @Override
    public boolean isParentSelected()
    {
        return false;
    }

    @Override
    protected void addedAsChildTo(final SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedTo' must not be null";
        // The root must never become a child; with assertions disabled this call simply does
        // nothing.
        assert false : "Root element: " + getElementInfo();
    }

    @Override
    public int getObjectCategory(final INode<?> node)
    {
        assert node != null && node instanceof SessionNode : "Unexpected class in method 'getObjectCategory': " + node;
        // The category comes from the node's first underlying element, so nodes wrapping several
        // elements are categorised by their first one only.
        return m_categoryProvider.getCategory(((SessionNode) node).getFirstUnderlyingElement());
    }

    /**
     * Places assignable children after the artifact children of the same parent: with 2 artifact
     * children and atPos 3 the relative index becomes 5. A null parent means top level, so the
     * representation's own artifact children are counted.
     */
    @Override
    public void setChildAtPos(final INode<?> parent, final INode<?> child, final int atPos)
    {
        assert child != null && child instanceof AssignableNode : "Unexpected class in method 'setChildAtPos': " + child;
        final AssignableNode assignableNode = ((AssignableNode) child);
        final List<ArtifactNode> artifactChildren;
        if (parent == null)
        {
            artifactChildren = getChildren(ArtifactNode.class);
        }
        else
        {
            assert parent instanceof SessionNode : "Unexpected class in method 'setChildAtPos': " + parent;
            artifactChildren = ((SessionNode) parent).getChildren(ArtifactNode.class);
        }
        assignableNode.setRelativeIndex(artifactChildren.size() + atPos);
    }

    @Override
    public INode<?> getParent(final INode<?> node)
    {
        assert node != null && node instanceof SessionNode : "Unexpected class in method 'getParent': " + node;
        assert m_childToParent != null : "'m_childToParent' of method 'getParent' must not be null";
        // Returns null when the collector recorded no parent for the node.
        return m_childToParent.get(node);
    }

    @Override
    public List<? extends INode<?>> getChildren(final INode<?> node)
    {
        assert node != null && node instanceof SessionNode : "Unexpected class in method 'getChildren': " + node;
        assert m_parentToChildren != null : "'m_parentToChildren' of method 'getChildren' must not be null";

        final List<SessionNode> children = m_parentToChildren.get(node);
        // An empty list rather than null lets the minimizer iterate leaf nodes without special
        // cases.
        return children != null ? children : Collections.<SessionNode> emptyList();
    }

    @Override
    public boolean consumeLevelInfo()
    {
        // Returning true makes the minimizer deliver levels through setLevel.
        return true;
    }

    @Override
    public void setLevel(final INode<?> node, final int level)
    {
        assert node != null && node instanceof SessionNode : "Unexpected class in method 'setLevel': " + node;
        // Artifact nodes are never handed a level; only nodes collected for minimization should
        // reach this point.
        assert !(node instanceof ArtifactNode) : "No artifact expected";
        ((SessionNode) node).setLevel(level);
    }

    /**
     * Builds fresh temporary structures on each call, runs the minimizer only when the collector
     * found any nodes, and always releases the structures again at the end.
     */
    public void minimizeUpwardDependenciesAndCalculateLevels(final List<SessionNode> rootNodes)
    {
        assert rootNodes != null && !rootNodes.isEmpty() : "Parameter 'rootNodes' of method 'minimizeUpwardDependenciesAndCalculateLevels' must not be empty";
        m_nodesForUpwardDependencyMinimization = new ArrayList<>();
        m_parentToChildren = new HashMap<>();
        m_childToParent = new HashMap<>();

        LOGGER.debug("Collect relevant nodes to minimize upward dependencies and calculate levels");
        final SessionNodesForUpwardDependencyMinimizationAndLevelCalculationCollector visitor = new SessionNodesForUpwardDependencyMinimizationAndLevelCalculationCollector(
                m_nodesForUpwardDependencyMinimization, m_parentToChildren, m_childToParent);
        // The visitor writes into the three collections passed to its constructor, so they must be
        // created before the roots are visited.
        rootNodes.forEach(r -> r.accept(visitor));
        LOGGER.debug("Collect relevant nodes to minimize upward dependencies and calculate levels - done");

        // With no collected nodes the minimizer is skipped entirely, and no levels are changed.
        if (m_nodesForUpwardDependencyMinimization.size() > 0)
        {
            LOGGER.debug("Minimize upward dependencies and calculate levels");
            final UpwardDependencyMinimizer upwardDependencyMinimizer = new UpwardDependencyMinimizer();
            upwardDependencyMinimizer.minimize(this, m_nodesForUpwardDependencyMinimization, DefaultWorkerContext.INSTANCE);
            LOGGER.debug("Minimize upward dependencies and calculate levels - done");
        }
        else if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Minimize upward dependencies and calculate levels not necessary");
        }

        // Nulling the maps releases them and makes any later minimizer callback fail its assertion
        // instead of using stale data.
        m_nodesForUpwardDependencyMinimization = null;
        m_parentToChildren = null;
        m_childToParent = null;
    }

    public void checkStructureIntegrity()
    {
        SessionRepresentationStructureIntegrityChecker.check(this);
    }

    @Override
    public void nodeExpanded(final SessionNode sessionNode)
    {
        assert sessionNode != null : "Parameter 'sessionNode' of method 'nodeExpanded' must not be null";
        assert sessionNode.isExpanded() : "Not expanded: " + sessionNode;

        // Only the newly visible children of the expanded node are recomputed, followed by an
        // integrity check of the whole structure.
        minimizeUpwardDependenciesAndCalculateLevels(sessionNode.getNodeChildren(true));
        checkStructureIntegrity();
    }

    @Override
    public void nodeCollapsed(final SessionNode sessionNode)
    {
        assert sessionNode != null : "Parameter 'sessionNode' of method 'nodeCollapsed' must not be null";
        assert !sessionNode.isExpanded() : "Still expanded: " + sessionNode;

        // Collapsing changes no levels, so only the integrity check runs.
        checkStructureIntegrity();
    }

    public void assignProgrammingElementToLeafNode(final ProgrammingElement element, final AssignableToArtifactNode node)
    {
        assert element != null : "Parameter 'element' of method 'assignProgrammingElementToLeafNode' must not be null";
        assert node != null : "Parameter 'node' of method 'assignProgrammingElementToLeafNode' must not be null";

        // put returns the earlier holder; with assertions disabled a second assignment silently
        // replaces the first leaf node.
        final SessionNode previous = m_programmingElementToLeafNode.put(element, node);
        assert previous == null : "'previous' of method 'assignProgrammingElementToLeafNode' must be null (previous/new): " + previous.getElementInfo()
                + "/" + node.getElementInfo() + " for : " + element;
    }

    public void addDeletedProgrammingElements(final Collection<ProgrammingElement> deleted)
    {
        // Empty collections are rejected by assertion even though adding nothing would be
        // harmless.
        assert deleted != null && !deleted.isEmpty() : "Parameter 'deleted' of method 'addDeletedProgrammingElements' must not be empty";
        m_deletedProgrammingElements.addAll(deleted);
    }

    public boolean hasProgrammingElementBeenDeleted(final ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'hasProgrammingElementBeenDeleted' must not be null";
        return m_deletedProgrammingElements.contains(programmingElement);
    }

    public void addDeletedParserDependencies(final Collection<ParserDependency> deleted)
    {
        assert deleted != null && !deleted.isEmpty() : "Parameter 'deleted' of method 'addDeletedParserDependencies' must not be empty";
        m_deletedParserDependencies.addAll(deleted);
    }

    /**
     * Only the include checks use this; callers outside the class cannot ask about deleted
     * dependencies.
     */
    private boolean hasParserDependencyBeenDeleted(final ParserDependency parserDependency)
    {
        assert parserDependency != null : "Parameter 'programmingElement' of method 'hasParserDependencytBeenDeleted' must not be null";
        return m_deletedParserDependencies.contains(parserDependency);
    }

    /**
     * Decides whether a dependency counts as outgoing from origin. The cheap set lookups run
     * first, then member definitions are skipped, then the dependency must start at origin and
     * must not point back to it. The target must not be deleted and the dependency must not be
     * cached as ignored. For example, a dependency whose from and to are the same element is
     * rejected at the self-dependency check.
     */
    @Override
    public boolean includeOutgoingParserDependency(final ProgrammingElement origin, final ParserDependency parserDependency)
    {
        assert origin != null : "Parameter 'origin' of method 'includeOutgoingParserDependency' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'includeParserDependency' must not be null";

        if (hasParserDependencyBeenDeleted(parserDependency))
        {
            return false;
        }

        if (hasProgrammingElementBeenDeleted(origin))
        {
            return false;
        }

        final CoreParserDependencyCategory category = parserDependency.getCategory();
        if (category == CoreParserDependencyCategory.MEMBER_DEFINITION)
        {
            return false;
        }

        final ProgrammingElement from = parserDependency.getFrom();
        if (origin != from)
        {
            return false;
        }

        final ProgrammingElement to = parserDependency.getTo();
        if (from == to)
        {
            return false;
        }

        if (hasProgrammingElementBeenDeleted(to))
        {
            return false;
        }

        if (m_ignoredParserDependencies.contains(parserDependency))
        {
            return false;
        }

        // Exclusion and refactoring deletion are treated as lasting, so the dependency is cached
        // in the ignored set and rejected earlier on every later call.
        if (from.isExcluded() || to.isExcluded() || parserDependency.getRefactoringState().hasBeenDeleted())
        {
            m_ignoredParserDependencies.add(parserDependency);
            return false;
        }

        return true;
    }

    /**
     * Mirrors includeOutgoingParserDependency with the roles swapped: the dependency must end at
     * origin, and its source must not be deleted.
     */
    @Override
    public boolean includeIncomingParserDependency(final ProgrammingElement origin, final ParserDependency parserDependency)
    {
        assert origin != null : "Parameter 'origin' of method 'includeIncomingParserDependency' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'includeIncomingParserDependency' must not be null";

        if (hasParserDependencyBeenDeleted(parserDependency))
        {
            return false;
        }

        if (hasProgrammingElementBeenDeleted(origin))
        {
            return false;
        }

        final CoreParserDependencyCategory category = parserDependency.getCategory();
        if (category == CoreParserDependencyCategory.MEMBER_DEFINITION)
        {
            return false;
        }

        final ProgrammingElement to = parserDependency.getTo();
        if (origin != to)
        {
            return false;
        }

        final ProgrammingElement from = parserDependency.getFrom();
        if (from == to)
        {
            return false;
        }

        if (hasProgrammingElementBeenDeleted(from))
        {
            return false;
        }

        if (m_ignoredParserDependencies.contains(parserDependency))
        {
            return false;
        }

        // Shares the ignored cache with the outgoing check, so a dependency rejected here is also
        // rejected as outgoing later, and the other way round.
        if (from.isExcluded() || to.isExcluded() || parserDependency.getRefactoringState().hasBeenDeleted())
        {
            m_ignoredParserDependencies.add(parserDependency);
            return false;
        }

        return true;
    }

    @Override
    public SessionNode getLeafNode(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getProgrammingElementBasedNode' must not be null";
        return m_programmingElementToLeafNode.get(element);
    }

    /**
     * Rebuilds the assignable-to-artifact map from scratch; without top-level artifacts the map
     * stays empty and getArtifactNode returns null for every element.
     */
    public void artifactModelModified()
    {
        m_assignableNodeToArtifactNode.clear();

        final List<ArtifactNode> topLevelArtifacts = getChildren(ArtifactNode.class);
        if (!topLevelArtifacts.isEmpty())
        {
            FinishArtifactModelVisitor.finish(topLevelArtifacts, m_assignableNodeToArtifactNode);
        }
    }

    /**
     * Looks up the element's leaf node. An assignable leaf is used directly; otherwise the nearest
     * AssignableToArtifactNode ancestor is used. Returns null for an element with no leaf node, or
     * when the map lacks that assignable node, for example after startModification and before
     * artifactModelModified.
     */
    public ArtifactNode getArtifactNode(final ProgrammingElement element)
    {
        final SessionNode leaf = m_programmingElementToLeafNode.get(element);
        if (leaf != null)
        {
            if (leaf instanceof AssignableToArtifactNode)
            {
                return m_assignableNodeToArtifactNode.get(leaf);
            }

            final AssignableToArtifactNode assignableNode = leaf.getParent(AssignableToArtifactNode.class);
            assert assignableNode != null : "'assignableNode' of method 'getAssignableNode' must not be null";
            return m_assignableNodeToArtifactNode.get(assignableNode);
        }
        return null;
    }

    public void clearArchitectureViolations()
    {
        m_violationToCause.clear();
    }

    /**
     * Rewrites every stored cause, replacing all occurrences of replace with with: the cause "A
     * uses B" with replace "A" and with "C" becomes "C uses B".
     */
    public void updateArchitectureViolationCauses(final String replace, final String with)
    {
        assert replace != null && replace.length() > 0 : "Parameter 'replace' of method 'updateArchitectureViolationCauses' must not be empty";
        assert with != null && with.length() > 0 : "Parameter 'with' of method 'updateArchitectureViolationCauses' must not be empty";
        assert !replace.equals(with) : "Must not be equal: " + replace;

        for (final Map.Entry<ParserDependency, String> nextEntry : m_violationToCause.entrySet())
        {
            // Entry.setValue changes the map in place, so iterating and updating together does not
            // trigger a concurrent modification error.
            nextEntry.setValue(nextEntry.getValue().replace(replace, with));
        }
    }

    /**
     * All given dependencies share the one cause; a dependency already recorded as violating fails
     * the assertion, and without assertions its cause is overwritten.
     */
    public void addArchitectureViolation(final List<ParserDependency> parserDependencies, final String cause)
    {
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'addArchitectureViolation' must not be empty";
        assert cause != null && cause.length() > 0 : "Parameter 'cause' of method 'addViolation' must not be empty";

        for (final ParserDependency nextParserDependency : parserDependencies)
        {
            final String previous = m_violationToCause.put(nextParserDependency, cause);
            assert previous == null : "'previous' of method 'addViolation' must be null - parser dependency already added as violating: "
                    + nextParserDependency;
        }
    }

    public void setNumberOfParserDependencies(final int numberOfParserDependencies)
    {
        m_numberOfParserDependencies = numberOfParserDependencies;
    }

    @Property
    public String getNumberOfParserDependencies()
    {
        return NumberUtility.format(m_numberOfParserDependencies);
    }

    @Property
    public String getNumberOfViolatingParserDependencies()
    {
        return NumberUtility.format(m_violationToCause.size());
    }

    @Property
    public String getViolationPercentage()
    {
        final float percentage = NumberUtility.getPercentage(m_violationToCause.size(), m_numberOfParserDependencies);
        // Shows nothing unless the computed percentage is positive, so a percentage of 0 yields an
        // empty string rather than "0.0%".
        return percentage > 0 ? percentage + "%" : "";
    }

    @Override
    public String isArchitectureViolation(final ParserDependency parserDependency)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'isArchitectureViolation' must not be null";
        // Returns the cause text or null; a non-null result is what marks the dependency as
        // violating.
        return m_violationToCause.get(parserDependency);
    }

    @Override
    public List<SessionNode> getVisibleSessionNodeChildren()
    {
        // Deleted nodes are dropped and the rest are sorted by their natural order, which requires
        // SessionNode instances to be Comparable at runtime.
        return getChildren(SessionNode.class).stream().filter(n -> !n.isDeleted()).sorted().collect(Collectors.toList());
    }

    @Override
    public List<? extends SessionElement> getVisibleSessionElementChildren()
    {
        return getVisibleSessionNodeChildren();
    }

    /**
     * Builds the pattern types offered for filtering. One architecture filter-name pattern comes
     * from the structure mode. Retrievers available for the architecture model follow: those
     * without a language join the core group, and those with a language join the language group
     * only when that language is in available. Each group is sorted by presentation name, and the
     * core group always comes first.
     */
    public List<PatternType> getPatternTypes(final Set<Language> available)
    {
        assert available != null && !available.isEmpty() : "Parameter 'available' of method 'getPatternTypes' must not be empty";

        final List<PatternType> corePatternTypes = new ArrayList<>();

        final List<PatternType> languagePatternTypes = new ArrayList<>();
        if (m_structureMode.isPhysical())
        {
            corePatternTypes.add(new PhysicalArchitectureFilterNamePattern());
        }
        else
        {
            // The structure mode is expected to be either physical or logical; any other mode
            // falls into this branch and is treated as logical.
            assert m_structureMode.isLogical() : "Unexpected: " + m_structureMode.isLogical();
            corePatternTypes.add(new LogicalArchitectureFilterNamePattern());
        }

        for (final IAssignableAttributeRetriever next : m_nameToRetriever.values())
        {
            if (next.availableFor(m_structureMode.getArchitectureModel()))
            {
                final Language nextLanguage = next.getLanguage();
                if (nextLanguage == null)
                {
                    corePatternTypes.add(new PatternWithRetriever(next));
                }
                else if (available.contains(nextLanguage))
                {
                    languagePatternTypes.add(new PatternWithRetriever(next));
                }
            }
        }

        final Comparator<PatternType> comparator = new Comparator<PatternType>()
        {
            @Override
            public int compare(final PatternType t1, final PatternType t2)
            {
                assert t1 != null : "Parameter 't1' of method 'compare' must not be null";
                assert t2 != null : "Parameter 't2' of method 'compare' must not be null";

                final int compare = t1.getPresentationName().compareTo(t2.getPresentationName());
                // Presentation names must be unique; equal names would make the ordering between
                // those entries arbitrary.
                assert compare != 0 : "Same names used: " + t1.getPresentationName();
                return compare;
            }
        };
        Collections.sort(corePatternTypes, comparator);
        Collections.sort(languagePatternTypes, comparator);

        final List<PatternType> all = new ArrayList<>(corePatternTypes);
        all.addAll(languagePatternTypes);

        return all;
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever(final String name)
    {
        assert name != null : "Parameter 'name' of method 'getAttributeRetriever' must not be null";
        return m_nameToRetriever.get(name);
    }

    public Collection<IAssignableAttributeRetriever> getAttributeRetrievers()
    {
        // The view is read-only but still reflects the live retriever map.
        return Collections.unmodifiableCollection(m_nameToRetriever.values());
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // Session-specific visitors get a typed callback; any other visitor takes the generic path
        // of the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitSessionRepresentation(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        public void visitSessionRepresentation(SessionRepresentation sessionRepresentation);
    }
}
