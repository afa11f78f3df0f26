/*
 * Holds the root state of an exploration or architectural view: which programming elements the
 * view contains and the leaf node each one maps to, which elements and parser dependencies are
 * excluded or deleted, and the violation, deprecation and issue data kept in a
 * DependenciesViewRepresentationInfo. Construction starts in both initial-creation and
 * modification state. Callers assign elements to leaf nodes, then call
 * finishInitialElementCreation to count elements and dependencies, finishInitialElementStructure
 * to store node counts, and modificationFinished to leave both states. Each later round begins
 * with startModification, which resets the per-round data and returns a ResetInfo. The
 * include*ParserDependency methods apply the exclusion and deletion sets, structure mode and focus
 * to decide whether a dependency is shown.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewRepresentationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.DeprecationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.ParserDependencyNumbers;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Root element of the view tree: addedAsChildTo asserts false, and methods such as
 * getArchitecturalViewElement and getFirstUnderlyingElement return this instance itself.
 */
public final class ExplorationViewRepresentation extends ArchitecturalViewElement implements IExplorationViewDependencyInfoProvider,
        IAssignableTarget, IAssignableAttributeRetrieverProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExplorationViewRepresentation.class);

    /**
     * Each programming element maps to at most one leaf node, as
     * assignProgrammingElementsToLeafNode enforces. The key set defines the elements the view
     * contains and is the set that finishInitialElementCreation walks and counts.
     */
    private final Map<ProgrammingElement, ArchitecturalViewNode> m_programmingElementToLeafNode = new THashMap<ProgrammingElement, ArchitecturalViewNode>();
    /**
     * Filled by addExcludedProgrammingElement and by finishInitialElementCreation when a
     * dependency end reports isExcluded(). startModification does not clear it, so exclusions last
     * for the whole life of the view.
     */
    private final Set<ProgrammingElement> m_excludedProgrammingElements = new THashSet<ProgrammingElement>();
    /**
     * Filled by finishInitialElementCreation for dependencies with a null end, an external source
     * or a deleted refactoring state. The include methods reject anything in it, and
     * startModification does not clear it.
     */
    private final Set<ParserDependency> m_excludedParserDependencies = new THashSet<ParserDependency>();
    /**
     * Per-round state: filled through addDeletedProgrammingElements and cleared by
     * startModification.
     */
    private final Set<ProgrammingElement> m_deletedProgrammingElements = new THashSet<ProgrammingElement>();
    /**
     * Per-round state: filled through addDeletedParserDependencies and cleared by
     * startModification; each include method rejects its members.
     */
    private final Set<ParserDependency> m_deletedParserDependencies = new THashSet<ParserDependency>();
    /**
     * Only the synchronized methods below call this object, and startModification clears it at the
     * start of each round.
     */
    private final DependenciesViewRepresentationInfo m_representationInfo = new DependenciesViewRepresentationInfo();
    /**
     * Lookup read by getArtifactNode. clearAssignableToArtifactCache empties it and returns the
     * live map for the caller to fill; startModification also clears it.
     */
    private final Map<AssignableToArtifactNode, ArtifactNode> m_assignableNodeToArtifactNode = new THashMap<AssignableToArtifactNode, ArtifactNode>();
    /**
     * Insertion order is kept, so getPatternTypes meets retrievers in the order the constructor's
     * map supplied them, before its sort.
     */
    private final Map<String, IAssignableAttributeRetriever> m_nameToRetriever = new LinkedHashMap<String, IAssignableAttributeRetriever>();
    /**
     * The constructor requires this map to be non-empty, and getRecursiveElementCreationDescriptor
     * asserts it holds an entry for the requested language.
     */
    private final Map<Language, RecursiveElementRefactoringDescriptor> m_languageToRecursiveElementCreationDescriptor = new LinkedHashMap<Language, RecursiveElementRefactoringDescriptor>();
    /**
     * Same rules as the recursive-element map: non-empty at construction, and an entry is asserted
     * for every language that is looked up.
     */
    private final Map<Language, AssignableToArtifactRefactoringDescriptor> m_languageToAssignableToArtifactCreationDescriptor = new LinkedHashMap<Language, AssignableToArtifactRefactoringDescriptor>();
    /**
     * Built once in the constructor; setPresentationMode keeps its presentation mode in step with
     * this view's own.
     */
    private final NullArchitecturalViewNode m_nullNode;
    private final CategoryProvider m_categoryProvider;
    private final String m_id;
    private final ExplorationViewStructureMode m_structureMode;
    private final IElementResolver m_resolver;
    private final ILazyArchitecturalViewElementCreator m_creator;
    private final ExplorationViewOperationMode m_operationMode;
    private final String m_defaultRetriever;
    private final String m_basedOnArchitectureFile;

    /**
     * Not final, because startModification passes the current map to a new ResetInfo and swaps in
     * a fresh one. Locations added after that call go into the new map, not into the one handed
     * over.
     */
    private Map<AssignableToArtifactNode, NodeLocation> m_nodeToOriginalLocation = new LinkedHashMap<AssignableToArtifactNode, NodeLocation>();

    /**
     * The include methods consult this focus only when their considerFocus argument is true and
     * the focus is not empty. resetFocus replaces the object, so a reference obtained earlier from
     * getFocus keeps pointing at the old focus.
     */
    private ExplorationViewFocus m_focus = new ExplorationViewFocus();
    /**
     * Null until setOperationFocus is called. Only that setter and its getter use it; the include
     * methods here read m_focus instead.
     */
    private ExplorationViewFocus m_operationFocus;
    private PresentationMode m_presentationMode = PresentationMode.HIERARCHICAL;
    private ExplorationViewSortMode m_sortMode = ExplorationViewSortMode.getDefault();
    /**
     * Null until setDescriptorCache is called; nothing else in this class reads it.
     */
    private DescriptorCache m_descriptorCache;
    /**
     * Null means no restriction. When set, includeInLevelization accepts only members of this set,
     * which is the caller's own set object, not a copy.
     */
    private Set<ParserDependency> m_levelizationParserDependencies;

    /**
     * Counted only by finishInitialElementCreation: it holds each architecture-relevant,
     * non-deleted dependency whose source is internal and whose target is not excluded.
     */
    private int m_parserDependencies;
    /**
     * These two counters are also set only in finishInitialElementCreation, with one increment for
     * each mapped element depending on isExternal().
     */
    private int m_internalProgrammingElements;
    private int m_externalProgrammingElements;
    /**
     * These two counters are set by finishInitialElementStructure. The getters below show them as
     * component counts in physical mode and as logical top-level element counts in logical mode.
     */
    private int m_internalAssignableToArtifactNodes;
    private int m_externalAssignableToArtifactNodes;
    private boolean m_isValid = true;
    /**
     * Both flags start true, so construction counts as the first modification.
     * modificationFinished clears both. startModification asserts m_inModification is false, so it
     * may only follow a finished round.
     */
    private boolean m_inInitialCreation = true;
    private boolean m_inModification = true;
    /**
     * The edit and transfer flags must alternate; each setter asserts the new value differs from
     * the current one.
     */
    private boolean m_inEditOperation = false;
    private boolean m_inTransfer = false;

    /**
     * The constructor copies the three maps and the arguments into fields and builds the null
     * node. Assertions require a non-empty id and default retriever name, two non-empty descriptor
     * maps, and a basedOnArchitectureFile that is either null or non-empty.
     */
    public ExplorationViewRepresentation(String id, ExplorationViewStructureMode structureMode, CategoryProvider categoryProvider,
            Map<String, IAssignableAttributeRetriever> nameToRetriever,
            Map<Language, RecursiveElementRefactoringDescriptor> languageToRecursiveElementCreationDescriptor,
            Map<Language, AssignableToArtifactRefactoringDescriptor> languageToAssignableToArtifactCreationDescriptor, IElementResolver resolver,
            ILazyArchitecturalViewElementCreator creator, ExplorationViewOperationMode mode, String defaultRetriever,
            String basedOnArchitectureFile)
    {
        super(null);

        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ExplorationViewRepresentation' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'ExplorationViewRepresentation' must not be null";
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'ExplorationViewRepresentation' must not be null";
        assert nameToRetriever != null : "Parameter 'retrievers' of method 'ExplorationViewRepresentation' must not be null";
        assert languageToRecursiveElementCreationDescriptor != null && !languageToRecursiveElementCreationDescriptor.isEmpty() : "Parameter 'languageToRecursiveElementDescriptor' of method 'ExplorationViewRepresentation' must not be empty";
        assert languageToAssignableToArtifactCreationDescriptor != null && !languageToAssignableToArtifactCreationDescriptor.isEmpty() : "Parameter 'languageToAssignableToArtifactCreationDescriptor' of method 'ExplorationViewRepresentation' must not be empty";
        assert resolver != null : "Parameter 'resolver' of method 'ExplorationViewRepresentation' must not be null";
        assert creator != null : "Parameter 'creator' of method 'ExplorationViewRepresentation' must not be null";
        assert mode != null : "Parameter 'mode' of method 'ExplorationViewRepresentation' must not be null";
        assert defaultRetriever != null && defaultRetriever.length() > 0 : "Parameter 'defaultRetriever' of method 'ExplorationViewRepresentation' must not be empty";
        assert basedOnArchitectureFile == null || !basedOnArchitectureFile.isEmpty() : "Parameter 'basedOnArchitectureFile' of method 'ExplorationViewRepresentation' must be null or not empty";

        m_id = id;
        m_structureMode = structureMode;
        m_categoryProvider = categoryProvider;
        // putAll copies the entries, so later changes to the caller's maps do not change this
        // view, and the copies keep insertion order.
        m_nameToRetriever.putAll(nameToRetriever);
        m_languageToRecursiveElementCreationDescriptor.putAll(languageToRecursiveElementCreationDescriptor);
        m_languageToAssignableToArtifactCreationDescriptor.putAll(languageToAssignableToArtifactCreationDescriptor);
        // Field initializers run before this body, so m_presentationMode is already HIERARCHICAL
        // here. The third argument has the same value isReadOnly() returns.
        m_nullNode = new NullArchitecturalViewNode(this, m_presentationMode, !mode.isArchitectureModelling());
        m_resolver = resolver;
        m_creator = creator;
        m_operationMode = mode;
        m_defaultRetriever = defaultRetriever;
        m_basedOnArchitectureFile = basedOnArchitectureFile;
    }

    public void setDescriptorCache(DescriptorCache descriptorCache)
    {
        m_descriptorCache = descriptorCache;
    }

    public DescriptorCache getDescriptorCache()
    {
        return m_descriptorCache;
    }

    @Override
    public String getShortName()
    {
        return m_id;
    }

    public String getType()
    {
        // Gives the same strings as getPresentationKind and depends only on whether the operation
        // mode is architecture modelling.
        return m_operationMode.isArchitectureModelling() ? "Architectural View" : "Exploration View";
    }

    @Override
    public String getImageResourceName()
    {
        return m_operationMode.isArchitectureModelling() ? "ArchitecturalView" : "ExplorationView";
    }

    public DependenciesViewRepresentationInfo getRepresentationInfo()
    {
        return m_representationInfo;
    }

    @Property
    public String getBasedOnArchitectureFile()
    {
        return m_basedOnArchitectureFile;
    }

    @Override
    public int getRelativeIndex()
    {
        return 0;
    }

    public IElementResolver getResolver()
    {
        return m_resolver;
    }

    public ILazyArchitecturalViewElementCreator getCreator()
    {
        return m_creator;
    }

    public NullArchitecturalViewNode getNullNode()
    {
        return m_nullNode;
    }

    @Override
    public boolean isValid()
    {
        return m_isValid;
    }

    public void setInvalid()
    {
        // The change is one-way: no method shown sets the flag back to valid, and a second call
        // trips the assertion.
        assert m_isValid : "Already set to invalid: " + getElementInfo();
        m_isValid = false;
    }

    public CategoryProvider getCategoryProvider()
    {
        return m_categoryProvider;
    }

    /**
     * Only architecture modelling modes are editable; every exploration mode reports read-only.
     */
    @Override
    public boolean isReadOnly()
    {
        return !m_operationMode.isArchitectureModelling();
    }

    /**
     * Returns the focus criteria of this exploration view.
     */
    public ExplorationViewFocus getFocus()
    {
        return m_focus;
    }

    /**
     * Swaps in a new ExplorationViewFocus instead of changing the current one, so earlier holders
     * of the old focus are not affected.
     */
    public void resetFocus()
    {
        m_focus = new ExplorationViewFocus();
    }

    /**
     * Allows to set a different focus that applies to this exploration view during an operation.
     */
    public void setOperationFocus(ExplorationViewFocus focus)
    {
        m_operationFocus = focus;
    }

    public ExplorationViewFocus getOperationFocus()
    {
        return m_operationFocus;
    }

    /**
     * Stores the caller's set by reference, so later changes to that set change what
     * includeInLevelization accepts until removeLevelizationRestriction sets the field back to
     * null.
     */
    public void restrictLevelization(Set<ParserDependency> levelizationParserDependencies)
    {
        assert levelizationParserDependencies != null && !levelizationParserDependencies.isEmpty() : "Parameter 'levelizationParserDependencies' of method 'restrictLevelization' must not be empty";

        m_levelizationParserDependencies = levelizationParserDependencies;
    }

    public boolean isLevelizationRestricted()
    {
        if (m_levelizationParserDependencies != null)
        {
            return true;
        }
        return false;
    }

    public void removeLevelizationRestriction()
    {
        m_levelizationParserDependencies = null;
    }

    /**
     * With no restriction every dependency passes. After restrictLevelization({d1}), d1 gives true
     * and any other dependency gives false.
     */
    public boolean includeInLevelization(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'includeInLevelization' must not be null";

        if (m_levelizationParserDependencies != null)
        {
            if (!m_levelizationParserDependencies.contains(dependency))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The descriptor for the language must exist. With assertions disabled, a missing language
     * gives null.
     */
    public RecursiveElementRefactoringDescriptor getRecursiveElementCreationDescriptor(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getRecursiveElementCreationDescriptor' must not be null";

        final RecursiveElementRefactoringDescriptor descriptor = m_languageToRecursiveElementCreationDescriptor.get(language);

        assert descriptor != null : "'descriptor' of method 'getRecursiveElementCreationDescriptor' must not be null";
        return descriptor;
    }

    /**
     * Same contract as the recursive-element lookup, applied to the assignable-to-artifact
     * descriptors.
     */
    public AssignableToArtifactRefactoringDescriptor getAssignableToArtifactCreationDescriptor(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getAssignableToArtifactCreationDescriptor' must not be null";

        final AssignableToArtifactRefactoringDescriptor descriptor = m_languageToAssignableToArtifactCreationDescriptor.get(language);

        assert descriptor != null : "'descriptor' of method 'getAssignableToArtifactCreationDescriptor' must not be null";
        return descriptor;
    }

    @Override
    public ArchitecturalViewElement getArchitecturalViewElement()
    {
        return this;
    }

    @Override
    public NamedElement getFirstUnderlyingElement()
    {
        return this;
    }

    @Override
    public String getPresentationKind()
    {
        return m_operationMode.isArchitectureModelling() ? "Architectural View" : "Exploration View";
    }

    @Override
    public Language getLanguage()
    {
        // The root view is not tied to one language, so this gives null; callers must handle that.
        return null;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        return Collections.singletonList((NamedElement) this);
    }

    @Override
    @Property
    public ExplorationViewOperationMode getOperationMode()
    {
        return m_operationMode;
    }

    @Property
    public ExplorationViewStructureMode getStructureMode()
    {
        return m_structureMode;
    }

    @Property
    public ExplorationViewSortMode getSortMode()
    {
        return m_sortMode;
    }

    /**
     * The mode must be one that getSupportedSortModes allows for the current operation mode; for
     * example, LOC is refused in the logical modes.
     */
    public void setSortMode(ExplorationViewSortMode sortMode)
    {
        assert sortMode != null : "Parameter 'sortMode' of method 'setSortMode' must not be null";
        assert getSupportedSortModes().contains(sortMode) : "Not supported sort mode: " + sortMode;

        m_sortMode = sortMode;
    }

    /**
     * Starts from every sort mode and removes those the operation mode cannot use. Both logical
     * modes lose LOC, and the system exploration modes also lose LEVELIZE_ALL; for example,
     * SYSTEM_EXPLORATION_PHYSICAL keeps LOC but not LEVELIZE_ALL. An operation mode not listed
     * reaches the assertion, and with assertions off it gets every mode.
     */
    public EnumSet<ExplorationViewSortMode> getSupportedSortModes()
    {
        final EnumSet<ExplorationViewSortMode> modes = EnumSet.allOf(ExplorationViewSortMode.class);
        switch (m_operationMode)
        {
            case ARCHITECTURAL_MODELLING_LOGICAL:
            case ARCHITECTURE_EXPLORATION_LOGICAL:
                modes.remove(ExplorationViewSortMode.LOC);
                break;

            case ARCHITECTURAL_MODELLING_PHYSICAL:
            case ARCHITECTURE_EXPLORATION_PHYSICAL:
                break;

            case SYSTEM_EXPLORATION_LOGICAL:
                modes.remove(ExplorationViewSortMode.LEVELIZE_ALL);
                modes.remove(ExplorationViewSortMode.LOC);
                break;

            case SYSTEM_EXPLORATION_PHYSICAL:
                modes.remove(ExplorationViewSortMode.LEVELIZE_ALL);
                break;

            default:
                assert false : "Unhandled mode: " + m_operationMode;
                break;
        }
        return modes;
    }

    @Override
    @Property
    public PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    /**
     * Changes the view's mode and the null node's mode together, then resets the null node's
     * relative path.
     */
    @Override
    public void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";

        m_presentationMode = presentationMode;
        m_nullNode.setPresentationMode(presentationMode);
        m_nullNode.resetRelativePath();
    }

    /**
     * Begins a new round. It hands the recorded original locations to the returned ResetInfo, then
     * clears the artifact cache, the deleted sets and the representation info. Excluded sets,
     * counters, focus and leaf assignments are kept. Synchronized with the counting and violation
     * methods, so they never see a half-reset state.
     */
    public synchronized ResetInfo startModification()
    {
        assert !m_inModification : "'m_inModification' of method 'startModification' already set to 'true'";

        final ResetInfo resetInfo = new ResetInfo(m_nodeToOriginalLocation);
        m_nodeToOriginalLocation = new LinkedHashMap<>();
        m_assignableNodeToArtifactNode.clear();
        m_deletedProgrammingElements.clear();
        m_deletedParserDependencies.clear();
        m_representationInfo.clear();
        m_inModification = true;
        return resetInfo;
    }

    public boolean inInitialCreation()
    {
        return m_inInitialCreation;
    }

    public boolean inModification()
    {
        return m_inModification;
    }

    public void setInEditOperation(boolean inEdit)
    {
        assert m_inEditOperation != inEdit : "'m_inEditOperation' already set to: " + inEdit;
        m_inEditOperation = inEdit;
    }

    public boolean isInEditOperation()
    {
        return m_inEditOperation;
    }

    public void setInTransfer(boolean inTransfer)
    {
        assert m_inTransfer != inTransfer : "'m_inTransfer' already set to: " + inTransfer;
        m_inTransfer = inTransfer;
    }

    public boolean isInTransfer()
    {
        return m_inTransfer;
    }

    public void addExcludedProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'addExcludedProgrammingElement' must not be null";

        m_excludedProgrammingElements.add(element);
    }

    /**
     * In logical structure mode the element decides through includeInLogicalModel(); in physical
     * mode every element passes.
     */
    private boolean structureModeIncludes(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'structureModeIncludes' must not be null";

        return m_structureMode.isLogical() ? element.includeInLogicalModel() : true;
    }

    /**
     * Static check that uses only the elements' own flags, not this view's sets. It returns the
     * source element when the dependency is architecture-relevant and not deleted, the source is
     * not ghost, excluded, external or deleted, and the target is not ghost, excluded or deleted;
     * otherwise it returns null. The target may be external: internal A to external library class
     * L gives A, while L to A gives null.
     */
    public static ProgrammingElement includeParserDependency(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'includeParserDependency' must not be null";

        if (dependency.isArchitectureRelevant() && !dependency.getRefactoringState().hasBeenDeleted())
        {
            final ProgrammingElement from = dependency.getFrom();
            if (!from.isGhost() && !from.isExcluded() && !from.isExternal() && !from.getRefactoringState().hasBeenDeleted())
            {
                final ProgrammingElement to = dependency.getTo();
                if (!to.isGhost() && !to.isExcluded() && !to.getRefactoringState().hasBeenDeleted())
                {
                    return from;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Instance check against this view's exclusion and deletion sets, structure mode and ghost
     * flags. It fills endPoints only when it returns true. Focus, levelization and externality are
     * not considered here.
     */
    public boolean includeParserDependency(ParserDependency dependency, ParserDependencyEndPoints endPoints)
    {
        assert dependency != null : "Parameter 'dependency' of method 'includeParserDependency' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'includeParserDependency' must not be null";

        if (dependency.isArchitectureRelevant() && !m_excludedParserDependencies.contains(dependency) && !m_deletedParserDependencies.contains(dependency))
        {
            final ProgrammingElement from = dependency.getFrom();
            // The set checks on the source come before the ghost and structure-mode checks, so a
            // source already excluded or deleted is refused without logging.
            if (!m_excludedProgrammingElements.contains(from) && !m_deletedProgrammingElements.contains(from))
            {
                if (from.isGhost())
                {
                    LOGGER.error("'from' is 'ghost': " + from);
                    return false;
                }

                if (!structureModeIncludes(from))
                {
                    LOGGER.error("'from' not included by structure mode: " + from);
                    return false;
                }

                final ProgrammingElement to = dependency.getTo();
                if (!m_excludedProgrammingElements.contains(to) && !m_deletedProgrammingElements.contains(to))
                {
                    if (to.isGhost())
                    {
                        LOGGER.error("'to' is 'ghost': " + to);
                        return false;
                    }

                    if (!structureModeIncludes(to))
                    {
                        LOGGER.error("'to' not included by structure mode: " + to);
                        return false;
                    }

                    endPoints.set(from, to);
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Judges a dependency from the side of its source element. A dependency whose source is not
     * origin (by identity) gets EXCLUDED_BY_DIRECTION before any other test. Otherwise the same
     * rules as the two-argument includeParserDependency apply, and focus may then turn the result
     * into EXCLUDED_BY_FOCUS.
     */
    public ParserDependencyState includeOutgoingParserDependency(ProgrammingElement origin, ParserDependency dependency, boolean considerFocus,
            ParserDependencyEndPoints endPoints)
    {
        assert origin != null : "Parameter 'origin' of method 'includeOutgoingParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'includeParserDependency' must not be null";

        final ProgrammingElement from = dependency.getFrom();
        if (origin != from)
        {
            return ParserDependencyState.EXCLUDED_BY_DIRECTION;
        }

        if (dependency.isArchitectureRelevant() && !m_excludedParserDependencies.contains(dependency) && !m_deletedParserDependencies.contains(dependency))
        {
            // Unlike the two-argument check, ghost and structure-mode tests on the source run
            // before the set checks, so a ghost source is logged even when it is in the excluded
            // set.
            if (from.isGhost())
            {
                LOGGER.error("'from' is 'ghost': " + from);
                return ParserDependencyState.EXCLUDED;
            }

            if (!structureModeIncludes(from))
            {
                LOGGER.error("'from' not included by structure mode: " + from);
                return ParserDependencyState.EXCLUDED;
            }

            if (!m_excludedProgrammingElements.contains(from) && !m_deletedProgrammingElements.contains(from))
            {
                final ProgrammingElement to = dependency.getTo();
                if (!m_excludedProgrammingElements.contains(to) && !m_deletedProgrammingElements.contains(to))
                {
                    if (to.isGhost())
                    {
                        LOGGER.error("'to' is 'ghost': " + to);
                        return ParserDependencyState.EXCLUDED;
                    }

                    if (!structureModeIncludes(to))
                    {
                        LOGGER.error("'to' not included by structure mode: " + to);
                        return ParserDependencyState.EXCLUDED;
                    }

                    // endPoints may be null here. They are filled before the focus test, so a
                    // result of EXCLUDED_BY_FOCUS still leaves them set.
                    if (endPoints != null)
                    {
                        endPoints.set(from, to);
                    }
                    // Focus applies only when the caller asks for it and the focus is not empty;
                    // otherwise any dependency that gets this far is INCLUDED.
                    if (considerFocus && !m_focus.isEmpty())
                    {
                        if (!m_focus.includesParserDependency(dependency, from, to))
                        {
                            return ParserDependencyState.EXCLUDED_BY_FOCUS;
                        }
                    }
                    return ParserDependencyState.INCLUDED;
                }
                return ParserDependencyState.EXCLUDED;
            }
            return ParserDependencyState.EXCLUDED;
        }
        return ParserDependencyState.EXCLUDED;
    }

    /**
     * Mirror of includeOutgoingParserDependency with the roles swapped: origin must be the target.
     * The target is checked first, then the source, and the same EXCLUDED, EXCLUDED_BY_FOCUS and
     * INCLUDED outcomes follow.
     */
    public ParserDependencyState includeIncomingParserDependency(ProgrammingElement origin, ParserDependency dependency, boolean considerFocus,
            ParserDependencyEndPoints endPoints)
    {
        assert origin != null : "Parameter 'origin' of method 'includeIncomingParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'includeIncomingParserDependency' must not be null";

        final ProgrammingElement to = dependency.getTo();
        if (origin != to)
        {
            return ParserDependencyState.EXCLUDED_BY_DIRECTION;
        }

        if (dependency.isArchitectureRelevant() && !m_excludedParserDependencies.contains(dependency) && !m_deletedParserDependencies.contains(dependency))
        {
            if (to.isGhost())
            {
                LOGGER.error("'to' is 'ghost': " + to);
                return ParserDependencyState.EXCLUDED;
            }

            if (!structureModeIncludes(to))
            {
                LOGGER.error("'to' not included by structure mode: " + to);
                return ParserDependencyState.EXCLUDED;
            }

            if (!m_excludedProgrammingElements.contains(to) && !m_deletedProgrammingElements.contains(to))
            {
                final ProgrammingElement from = dependency.getFrom();
                if (!m_excludedProgrammingElements.contains(from) && !m_deletedProgrammingElements.contains(from))
                {
                    if (from.isGhost())
                    {
                        LOGGER.error("'from' is 'ghost': " + from);
                        return ParserDependencyState.EXCLUDED;
                    }

                    if (!structureModeIncludes(from))
                    {
                        LOGGER.error("'from' not included by structure mode: " + from);
                        return ParserDependencyState.EXCLUDED;
                    }

                    if (endPoints != null)
                    {
                        endPoints.set(from, to);
                    }
                    if (considerFocus && !m_focus.isEmpty())
                    {
                        if (!m_focus.includesParserDependency(dependency, from, to))
                        {
                            return ParserDependencyState.EXCLUDED_BY_FOCUS;
                        }
                    }
                    return ParserDependencyState.INCLUDED;
                }
                return ParserDependencyState.EXCLUDED;
            }
            return ParserDependencyState.EXCLUDED;
        }
        return ParserDependencyState.EXCLUDED;
    }

    /**
     * Checks only this view's exclusion set, not the element's own isExcluded() flag.
     */
    public boolean isExcluded(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'include' must not be null";

        return m_excludedProgrammingElements.contains(programmingElement);
    }

    /**
     * Makes one pass over every mapped element and every dependency its iterator returns. It adds
     * dependencies with a null end, an external source or a deleted state to the excluded set, and
     * adds ends that report isExcluded() to the excluded element set. Only outgoing dependencies
     * are counted, so each one counts once: A internal to B counts while A is visited and is
     * skipped as incoming while B is visited. It also tallies internal and external elements. Its
     * assertion allows it only during initial creation.
     */
    public synchronized void finishInitialElementCreation()
    {
        assert m_inInitialCreation : "Not in initial creation";

        LOGGER.debug("Finish initial element creation");

        ProgrammingElement nextProgrammingElement;
        boolean nextProgrammingElementIsExternal;
        Iterator<ParserDependency> nextIterator;
        ParserDependency nextParserDependency;
        ProgrammingElement nextFrom;
        ProgrammingElement nextTo;

        /*
         * Count the programming elements and their parser dependencies,
         * collecting excluded elements and dependencies along the way.
         */
        for (Iterator<ProgrammingElement> programmingElements = m_programmingElementToLeafNode.keySet().iterator(); programmingElements.hasNext();)
        {
            nextProgrammingElement = programmingElements.next();
            assert !m_excludedProgrammingElements.contains(nextProgrammingElement) : "Is excluded: " + nextProgrammingElement;
            assert !nextProgrammingElement.isExcluded() : "isExcluded() == true";
            assert !nextProgrammingElement.getRefactoringState().hasBeenDeleted() : "Is deleted: " + nextProgrammingElement;
            assert nextProgrammingElement.getParent() != null : "Has no parent: " + nextProgrammingElement;

            nextProgrammingElementIsExternal = nextProgrammingElement.isExternal();
            nextIterator = nextProgrammingElement.getDependencyIterator();

            while (nextIterator.hasNext())
            {
                nextParserDependency = nextIterator.next();
                // Dependencies already excluded are skipped, so they are neither counted nor
                // checked again when both ends are mapped elements.
                if (nextParserDependency.isArchitectureRelevant() && !m_excludedParserDependencies.contains(nextParserDependency))
                {
                    nextFrom = nextParserDependency.getFrom();
                    // Identity decides the direction: the current element as source means an
                    // outgoing dependency; any other case is handled as incoming.
                    if (nextProgrammingElement == nextFrom)
                    {
                        nextTo = nextParserDependency.getTo();
                        if (nextTo == null)
                        {
                            LOGGER.error("Ignoring invalid parser dependency ('to' is null): " + nextParserDependency.getClass().getName());
                            m_excludedParserDependencies.add(nextParserDependency);
                        }
                        else
                        {
                            // A target already in the excluded set leaves the dependency uncounted
                            // and not added to the excluded dependencies.
                            if (!m_excludedProgrammingElements.contains(nextTo))
                            {
                                if (nextTo.isExcluded())
                                {
                                    m_excludedProgrammingElements.add(nextTo);
                                    // The first time an excluded target is seen, only the target
                                    // is recorded, and the dependency is not counted.
                                    continue;
                                }

                                // Counts only dependencies from an internal element that are not
                                // deleted; one from an external element or a deleted one is
                                // excluded instead.
                                if (!nextProgrammingElementIsExternal && !nextParserDependency.getRefactoringState().hasBeenDeleted())
                                {
                                    m_parserDependencies++;
                                    continue;
                                }
                                m_excludedParserDependencies.add(nextParserDependency);
                            }
                        }
                    }
                    else
                    {
                        if (nextFrom == null)
                        {
                            LOGGER.error("Ignoring invalid parser dependency ('from' is null): " + nextParserDependency.getClass().getName());
                            m_excludedParserDependencies.add(nextParserDependency);
                        }
                        else
                        {
                            // Incoming dependencies are never counted here. They are only screened
                            // so the source element or the dependency itself can be excluded.
                            if (!m_excludedProgrammingElements.contains(nextFrom))
                            {
                                if (nextFrom.isExcluded())
                                {
                                    m_excludedProgrammingElements.add(nextFrom);
                                    continue;
                                }

                                if (nextFrom.isExternal() || nextParserDependency.getRefactoringState().hasBeenDeleted())
                                {
                                    m_excludedParserDependencies.add(nextParserDependency);
                                }
                            }
                        }
                    }
                }
            }

            if (nextProgrammingElementIsExternal)
            {
                m_externalProgrammingElements++;
            }
            else
            {
                m_internalProgrammingElements++;
            }
        }
        LOGGER.debug("Finish initial element creation - done [" + m_programmingElementToLeafNode.size() + " programming elements with "
                + m_parserDependencies + " parser dependencies]");
    }

    /**
     * Stores the node counts the caller supplies, replacing any earlier values; there is no state
     * assertion, so a later call overwrites them.
     */
    public synchronized void finishInitialElementStructure(int internalAssignableToArtifactNodes, int externalAssignableToArtifactNodes)
    {
        LOGGER.debug("Finish initial element structure");

        m_internalAssignableToArtifactNodes = internalAssignableToArtifactNodes;
        m_externalAssignableToArtifactNodes = externalAssignableToArtifactNodes;

        LOGGER.debug("Finish initial element structure - done");
    }

    /**
     * Ends the current round. After the first call, inInitialCreation stays false for good,
     * because startModification sets only m_inModification back to true.
     */
    public void modificationFinished()
    {
        assert m_inModification : "Already finished modification";
        m_inModification = false;
        m_inInitialCreation = false;
    }

    @Override
    public boolean contributesFullyQualifiedNamePartToRelativePath()
    {
        return false;
    }

    /**
     * Asserts false: the view is a root element and must never be added under another element.
     */
    @Override
    protected void addedAsChildTo(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedTo' must not be null";
        assert false : "Root element: " + getElementInfo();
    }

    @Override
    public void finishModification()
    {
        LOGGER.debug("Finish modification");
        super.finishModification();
    }

    /**
     * Read-only view backed by the leaf-node map, so it shows later assignments and reassignments.
     */
    @Override
    public Collection<ProgrammingElement> getProgrammingElements()
    {
        return Collections.unmodifiableSet(m_programmingElementToLeafNode.keySet());
    }

    public boolean includeProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeProgrammingElement' must not be null";

        return m_programmingElementToLeafNode.containsKey(element);
    }

    /**
     * The first assignment wins. Assigning an element again to the same node logs an error and
     * skips it; assigning it to a different node logs the conflict and keeps the original node.
     * Given [A, B] with A already on node N1 and target N2, A stays on N1 and only B maps to N2.
     * reAssignProgrammingElementToLeafNode is the way to move an element.
     */
    public void assignProgrammingElementsToLeafNode(List<ProgrammingElement> elements, ArchitecturalViewNode node)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'assignProgrammingElementsToLeafNode' must not be empty";
        assert node != null : "Parameter 'node' of method 'assignProgrammingElementToLeafNode' must not be null";

        ArchitecturalViewNode alreadyAssignedTo;
        for (ProgrammingElement nextElement : elements)
        {
            assert !(nextElement instanceof EmptyNodeProgrammingElement) : "Unexpected class: " + nextElement.getClass().getSimpleName();
            assert !m_excludedProgrammingElements.contains(nextElement) : "Is excluded: " + nextElement;
            assert !nextElement.getRefactoringState().hasBeenDeleted() : "Is deleted: " + nextElement;
            assert !nextElement.isExcluded() : "Is excluded: " + nextElement;
            assert nextElement.getParent() != null : "Has no parent: " + nextElement;

            alreadyAssignedTo = m_programmingElementToLeafNode.get(nextElement);
            if (alreadyAssignedTo != null)
            {
                if (alreadyAssignedTo == node)
                {
                    LOGGER.error("Programming element already assigned to same leaf node!");
                    LOGGER.error("Programming element: " + nextElement.getFullyQualifiedName() + " [" + nextElement.getClass().getName() + "]");
                    LOGGER.error("Leaf node: " + node.getElementInfo());
                    continue;
                }
                LOGGER.error("Programming element already assigned to another leaf node!");
                LOGGER.error("Programming element: " + nextElement.getFullyQualifiedName() + " [" + nextElement.getClass().getName() + "]");
                LOGGER.error("Already assigned to leaf node: " + alreadyAssignedTo.getElementInfo());
                LOGGER.error("Ignoring assignment to leaf node: " + node.getElementInfo());
            }
            else
            {
                m_programmingElementToLeafNode.put(nextElement, node);
            }
        }
    }

    public void reAssignProgrammingElementToLeafNode(ProgrammingElement element, ProgrammingElementNode node)
    {
        assert element != null : "Parameter 'element' of method 'reAssignProgrammingElementToLeafNode' must not be null";
        assert !(element instanceof EmptyNodeProgrammingElement) : "Unexpected class: " + element.getClass().getSimpleName();
        assert node != null : "Parameter 'node' of method 'reAssignProgrammingElementToLeafNode' must not be null";

        // The put runs before the assertions, so the map is already changed even when an assertion
        // then fails; an element with no earlier mapping would be added rather than moved.
        final ArchitecturalViewNode previous = m_programmingElementToLeafNode.put(element, node);

        assert previous != null : "'previous' of method 'reAssignProgrammingElementToLeafNode' must not be null";
        assert !m_excludedProgrammingElements.contains(element) : "Is excluded: " + element;
        assert !element.getRefactoringState().hasBeenDeleted() : "Is deleted: " + element;
        assert !element.isExcluded() : "Is excluded: " + element;
        assert element.getParent() != null : "Has no parent: " + element;
    }

    /**
     * Read-only view of the live set: it changes with later additions and is emptied by
     * startModification.
     */
    public Set<ProgrammingElement> getDeletedProgrammingElements()
    {
        return Collections.unmodifiableSet(m_deletedProgrammingElements);
    }

    public Set<ParserDependency> getDeletedParserDependencies()
    {
        return Collections.unmodifiableSet(m_deletedParserDependencies);
    }

    public boolean hasParserDependencyBeenDeleted(ParserDependency parserDependency)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'hasParserDependencyBeenDeleted' must not be null";

        return m_deletedParserDependencies.contains(parserDependency);
    }

    public Map<AssignableToArtifactNode, NodeLocation> getOriginalLocations()
    {
        return Collections.unmodifiableMap(m_nodeToOriginalLocation);
    }

    /**
     * Returns null for a node with no recorded location since the last startModification.
     */
    public NodeLocation getOriginalLocation(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getOriginalLocation' must not be null";

        return m_nodeToOriginalLocation.get(node);
    }

    /**
     * Asserts that a location was recorded for the node.
     */
    public void removeOriginalLocation(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'removeOriginalLocation' must not be null";

        final NodeLocation location = m_nodeToOriginalLocation.remove(node);
        assert location != null : "'location' of method 'removeOriginalLocation' must not be null";
    }

    /**
     * One location per node: a second add for the same node trips the assertion and, with
     * assertions off, replaces the earlier location.
     */
    public void addOriginalLocation(AssignableToArtifactNode node, NodeLocation location)
    {
        assert node != null : "Parameter 'node' of method 'addOriginalLocation' must not be null";
        assert location != null : "Parameter 'location' of method 'addOriginalLocation' must not be null";

        final NodeLocation previous = m_nodeToOriginalLocation.put(node, location);

        assert previous == null : "'previous' of method 'addOriginalLocation' must be null";
    }

    public void addDeletedProgrammingElements(Collection<ProgrammingElement> deleted)
    {
        assert deleted != null && !deleted.isEmpty() : "Parameter 'deleted' of method 'addDeletedProgrammingElements' must not be empty";

        m_deletedProgrammingElements.addAll(deleted);
    }

    public boolean hasProgrammingElementBeenDeleted(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'hasProgrammingElementBeenDeleted' must not be null";

        return m_deletedProgrammingElements.contains(programmingElement);
    }

    public boolean hasDeletedProgrammingElements()
    {
        return !m_deletedProgrammingElements.isEmpty();
    }

    /**
     * Dependencies added here are refused by the include methods and reported by
     * hasParserDependencyBeenDeleted until the next startModification.
     */
    public synchronized void addDeletedParserDependencies(Collection<ParserDependency> deleted)
    {
        assert deleted != null && !deleted.isEmpty() : "Parameter 'deleted' of method 'addDeletedParserDependencies' must not be empty";

        m_deletedParserDependencies.addAll(deleted);
    }

    public ArchitecturalViewNode getLeafNode(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getLeafNode' must not be null";

        return m_programmingElementToLeafNode.get(element);
    }

    /**
     * Returns the live, now empty map, so the caller fills it directly and getArtifactNode reads
     * those entries.
     */
    public Map<AssignableToArtifactNode, ArtifactNode> clearAssignableToArtifactCache()
    {
        m_assignableNodeToArtifactNode.clear();
        return m_assignableNodeToArtifactNode;
    }

    /**
     * Finds the element's leaf node. If the leaf is itself an AssignableToArtifactNode it is
     * looked up directly in the cache; otherwise the AssignableToArtifactNode that getParent
     * returns is looked up. Gives null when the element is not in the view or the cache has no
     * entry for it.
     */
    public ArtifactNode getArtifactNode(ProgrammingElement element)
    {
        final ArchitecturalViewNode leaf = m_programmingElementToLeafNode.get(element);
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

    /**
     * These delegating methods synchronize on this view, the same lock startModification holds
     * while clearing the representation info.
     */
    public synchronized Map<ParserDependency, Set<String>> getViolations(boolean includeIgnored)
    {
        return m_representationInfo.getViolations(includeIgnored);
    }

    public synchronized Map<ParserDependency, Set<String>> getDeprecations(boolean includeIgnored)
    {
        return m_representationInfo.getDeprecations(includeIgnored);
    }

    public synchronized void clearDependencyInfo(boolean clearIgnoredAndToBeFixed)
    {
        m_representationInfo.clearDependencyInfo(clearIgnoredAndToBeFixed);
    }

    public synchronized boolean addArchitectureViolation(List<ParserDependency> parserDependencies, String cause)
    {
        return m_representationInfo.addArchitectureViolation(parserDependencies, cause);
    }

    public synchronized void addViolationsIgnored(Collection<ParserDependency> ignoring)
    {
        m_representationInfo.addViolationsIgnored(ignoring);
    }

    @Override
    @IntProperty
    public synchronized int getNumberOfProgrammingElements()
    {
        // Counts internal elements only; external ones are reported by
        // getNumberOfProgrammingElementsExternal.
        return m_internalProgrammingElements;
    }

    @IntProperty
    public synchronized int getNumberOfProgrammingElementsExternal()
    {
        return m_externalProgrammingElements;
    }

    @IntProperty
    public synchronized int getNumberOfParserDependencies()
    {
        return m_parserDependencies;
    }

    public synchronized ParserDependencyNumbers getParserDependencyNumbers()
    {
        // Passes the total of counted dependencies so the info object can set violation numbers
        // against it.
        return m_representationInfo.getParserDependencyNumbers(m_parserDependencies);
    }

    @Property
    public synchronized String getNumberOfParserDependenciesViolating()
    {
        // Gives null when no violations are recorded, and a summary text built from the violation
        // numbers otherwise.
        if (m_representationInfo.hasViolations())
        {
            final ParserDependencyNumbers numbers = getParserDependencyNumbers();
            return ExplorationViewFocus.getParserDependenciesViolatingInfo(numbers.getViolations(), numbers.getViolationsIgnored(), numbers.getAll());
        }
        return null;
    }

    @IntProperty(undefinedValue = -1)
    public synchronized int getNumberOfComponents()
    {
        // -1 matches the undefinedValue of the annotation. Physical mode with 12 internal nodes
        // gives 12 here and -1 from getNumberOfLogicalToplevelProgrammingElements; logical mode
        // gives the reverse.
        return getStructureMode().isPhysical() ? m_internalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public synchronized int getNumberOfComponentsExternal()
    {
        return getStructureMode().isPhysical() ? m_externalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public synchronized int getNumberOfLogicalToplevelProgrammingElements()
    {
        return getStructureMode().isLogical() ? m_internalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public synchronized int getNumberOfLogicalToplevelProgrammingElementsExternal()
    {
        return getStructureMode().isLogical() ? m_externalAssignableToArtifactNodes : -1;
    }

    @Property
    public synchronized String getAppliedFocus()
    {
        // The label passed depends on the structure mode: "component" in physical mode, "logical
        // toplevel programming element" in logical mode.
        return m_focus.getInfo(m_representationInfo.getViolating(), m_representationInfo.getViolatingIgnored(), m_parserDependencies, m_structureMode
                .isPhysical() ? "component" : "logical toplevel programming element", m_internalAssignableToArtifactNodes,
                m_externalAssignableToArtifactNodes);
    }

    @Override
    public synchronized ViolationInfo isViolation(ParserDependency dependency)
    {
        return m_representationInfo.isViolation(dependency);
    }

    @Override
    public synchronized DeprecationInfo isDeprecation(ParserDependency dependency)
    {
        return m_representationInfo.isDeprecation(dependency);
    }

    @Override
    public synchronized Collection<Issue> getIssues(ParserDependency parserDependency)
    {
        return m_representationInfo.getIssues(parserDependency);
    }

    @Override
    public List<ArchitecturalViewNode> getVisibleNodeChildren()
    {
        // The NOT_REMOVED filter drops removed children; the sorted variant below uses the nodes'
        // natural ordering.
        return getChildren(ArchitecturalViewNode.class).stream().filter(NOT_REMOVED).collect(Collectors.toList());
    }

    @Override
    public List<ArchitecturalViewNode> getSortedVisibleNodeChildren()
    {
        return getChildren(ArchitecturalViewNode.class).stream().filter(NOT_REMOVED).sorted().collect(Collectors.toList());
    }

    public List<ArchitecturalViewNode> getAllNodeChildren(Predicate<ArchitecturalViewElement> include, boolean sorted)
    {
        assert include != null : "Parameter 'include' of method 'getAllNodeChildren' must not be null";

        // Works like the two methods above but with a filter the caller supplies and optional
        // sorting by natural ordering, using parallel streams.
        return sorted ? getChildren(ArchitecturalViewNode.class).parallelStream().filter(include).sorted().collect(Collectors.toList()) : getChildren(
                ArchitecturalViewNode.class).parallelStream().filter(include).collect(Collectors.toList());
    }

    /**
     * Skips retrievers not available for the structure mode's architecture model. Retrievers with
     * no language go into the core group and those matching the language into the language group;
     * each group is sorted by PatternTypeComparator, and core types come first. With retrievers a
     * (no language), b (Java) and c (C#), the call for Java gives [a, b].
     */
    public List<PatternType> getPatternTypes(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getPatternTypes' must not be null";

        final List<PatternType> corePatternTypes = new ArrayList<>();
        final List<PatternType> languagePatternTypes = new ArrayList<>();

        Language nextLanguage;
        for (IAssignableAttributeRetriever next : m_nameToRetriever.values())
        {
            if (next.availableFor(m_structureMode.getArchitectureModel()))
            {
                nextLanguage = next.getLanguage();
                if (nextLanguage == null)
                {
                    corePatternTypes.add(new PatternType(next));
                    continue;
                }

                if (nextLanguage.equals(language))
                {
                    languagePatternTypes.add(new PatternType(next));
                }
            }
        }

        final PatternTypeComparator comparator = new PatternTypeComparator();

        Collections.sort(corePatternTypes, comparator);
        Collections.sort(languagePatternTypes, comparator);

        final List<PatternType> all = new ArrayList<>(corePatternTypes);
        all.addAll(languagePatternTypes);

        return all;
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever(String name)
    {
        assert name != null : "Parameter 'name' of method 'getAttributeRetriever' must not be null";

        // Gives null for a name that has no retriever.
        return m_nameToRetriever.get(name);
    }

    @Override
    public String getDefaultRetrieverName()
    {
        return m_defaultRetriever;
    }

    public Collection<IAssignableAttributeRetriever> getAttributeRetrievers()
    {
        return Collections.unmodifiableCollection(m_nameToRetriever.values());
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // An IVisitor gets only the specific callback; any other visitor takes the inherited path,
        // never both.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitExplorationViewRepresentation(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitExplorationViewRepresentation(ExplorationViewRepresentation representation);
    }

    /**
     * The view stores this creator and returns it through getCreator; no method of this class
     * calls it.
     */
    public interface ILazyArchitecturalViewElementCreator
    {
        /**
         * Called before the children of the given element are accessed, so they can be created on demand.
         *
         * @param parent element whose children are to be accessed
         * @param representation the representation the element belongs to
         */
        void aboutToAccessChildrenOf(ArchitecturalViewElement parent, ExplorationViewRepresentation representation);
    }
}
