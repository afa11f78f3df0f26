/*
 * Root of an architectural view: it maps programming elements to the leaf nodes that hold them,
 * tracks which programming elements and parser dependencies are excluded or deleted, and records
 * architecture violations together with their causes. An instance starts with both the
 * initial-creation and modification flags set. finishInitialElementCreation then counts elements
 * and dependencies and widens the exclusion sets, and modificationFinished clears both flags. A
 * later startModification reopens modification, hands the previous original node locations to a
 * ResetInfo and clears the deletion, ignoring and artifact-cache state. The include* methods
 * decide per parser dependency whether it is shown, and the counters and violation map feed the
 * property getters.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
 * Always the root element: addedAsChildTo trips an assertion, and the element reports itself as
 * its own single underlying element. It answers the node dependency queries through
 * isArchitectureViolation, and it supplies attribute retrievers by name.
 */
public final class ArchitecturalViewRepresentation extends ArchitecturalViewElement implements ArchitecturalViewNode.IDependencyInfoProvider,
        IAssignableTarget, IAssignableAttributeRetrieverProvider
{
    /**
     * accept calls visitArchitecturalViewRepresentation only for visitors implementing this
     * interface; any other visitor goes through the inherited accept.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitArchitecturalViewRepresentation(ArchitecturalViewRepresentation representation);
    }

    /**
     * Callback handed in through the constructor. This class only stores it in m_creator and
     * returns it from getCreator; the argument order is the element whose children are about to be
     * read, then this representation.
     */
    public static interface ILazyArchitecturalViewElementCreator
    {
        void aboutToAccessChildrenOf(ArchitecturalViewElement element, ArchitecturalViewRepresentation representation);
    }

    /**
     * Result of the include*ParserDependency checks. EXCLUDED_BY_FOCUS is returned only for a
     * dependency that passes every exclusion and deletion check but lies outside a non-empty
     * focus, so callers can tell focus filtering apart from real exclusion; both excluded states
     * report isIncluded() as false.
     */
    public static enum ParserDependencyState
    {
        INCLUDED(true),
        EXCLUDED(false),
        EXCLUDED_BY_FOCUS(false);

        private final boolean m_isIncluded;

        private ParserDependencyState(boolean isIncluded)
        {
            m_isIncluded = isIncluded;
        }

        public boolean isIncluded()
        {
            return m_isIncluded;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewRepresentation.class);

    /**
     * Each programming element maps to at most one leaf node. assignProgrammingElementsToLeafNode
     * asserts that no earlier mapping exists, and reAssignProgrammingElementToLeafNode asserts
     * that one does. The key set is what getProgrammingElements exposes and what
     * finishInitialElementCreation walks.
     */
    private final Map<ProgrammingElement, ArchitecturalViewNode> m_programmingElementToLeafNode = new THashMap<>();
    /**
     * Grows from addExcludedProgrammingElement and, during finishInitialElementCreation, from
     * dependency endpoints whose own isExcluded() is true. No method in this class removes
     * entries.
     */
    private final Set<ProgrammingElement> m_excludedProgrammingElements = new THashSet<>();
    /**
     * Filled during finishInitialElementCreation with dependencies whose target is null or has no
     * parent, dependencies from external elements, and dependencies whose refactoring state is
     * deleted. Every include* method rejects members of this set.
     */
    private final Set<ParserDependency> m_excludedParserDependencies = new THashSet<>();
    /**
     * Cleared by startModification, so deletions only live for one modification pass.
     */
    private final Set<ProgrammingElement> m_deletedProgrammingElements = new THashSet<>();
    private final Set<ParserDependency> m_deletedParserDependencies = new THashSet<>();
    /**
     * One cause per violating dependency; addArchitectureViolation asserts that no dependency is
     * added twice, and updateArchitectureViolationCauses rewrites the cause strings in place.
     */
    private final Map<ParserDependency, String> m_violationToCause = new THashMap<>();
    /**
     * Violations whose dependency is in this set are still stored, but they are reported as
     * ignored and subtracted from the non-ignored counts and maps.
     */
    private final Set<ParserDependency> m_architectureIgnoringParserDependencies = new THashSet<>();
    /**
     * Cache read by getArtifactNode. clearAssignableToArtifactCache empties it and returns this
     * same live map so that the caller can refill it.
     */
    private final Map<AssignableToArtifactNode, ArtifactNode> m_assignableNodeToArtifactNode = new THashMap<>();
    /**
     * The putAll in the constructor copies the entries, so later changes to the caller's map do
     * not reach this one. The insertion order decides the order in which getPatternTypes visits
     * retrievers.
     */
    private final Map<String, IAssignableAttributeRetriever> m_nameToRetriever = new LinkedHashMap<>();
    private final Map<Language, RecursiveElementRefactoringDescriptor> m_languageToRecursiveElementCreationDescriptor = new LinkedHashMap<>();
    private final Map<Language, AssignableToArtifactRefactoringDescriptor> m_languageToAssignableToArtifactCreationDescriptor = new LinkedHashMap<>();
    /**
     * Shares the presentation mode of the representation; setPresentationMode pushes every change
     * to it.
     */
    private final NullArchitecturalViewNode m_nullNode;
    private final CategoryProvider m_categoryProvider;
    private final ArchitecturalViewStructureMode m_structureMode;
    private final IElementResolver m_resolver;
    private final ILazyArchitecturalViewElementCreator m_creator;
    private final String m_defaultRetriever;
    /**
     * Not final because startModification moves the current map into a ResetInfo and starts over
     * with a fresh one.
     */
    private Map<AssignableToArtifactNode, NodeLocation> m_nodeToOriginalLocation = new LinkedHashMap<>();
    /**
     * An empty focus turns focus filtering off in the include methods. resetFocus replaces the
     * object, so a reference obtained earlier from getFocus keeps pointing at the old focus.
     */
    private ArchitecturalViewFocus m_focus = new ArchitecturalViewFocus();
    private PresentationMode m_presentationMode = PresentationMode.HIERARCHICAL;
    /**
     * Counted only in finishInitialElementCreation, once per outgoing, architecture-relevant
     * dependency that survives all exclusion checks.
     */
    private int m_parserDependencies;
    private int m_internalProgrammingElements;
    private int m_externalProgrammingElements;
    /**
     * Set as a pair by finishInitialElementStructure and read by the component and
     * logical-toplevel getters, which one of the two is meaningful depends on the structure mode.
     */
    private int m_internalAssignableToArtifactNodes;
    private int m_externalAssignableToArtifactNodes;
    private boolean m_isValid = true;

    /**
     * Both flags start true, so a new instance is already in modification; modificationFinished
     * clears both together, and startModification sets only m_inModification again.
     */
    private boolean m_inInitialCreation = true;
    private boolean m_inModification = true;
    private boolean m_inEditOperation = false;
    private boolean m_inTransfer = false;

    /**
     * All maps are copied rather than kept, the structure mode is taken from the file, and both
     * descriptor maps must be non-empty (asserted). The null node is built with the presentation
     * mode from the field initializer, which is HIERARCHICAL.
     */
    public ArchitecturalViewRepresentation(ArchitecturalViewFile file, CategoryProvider categoryProvider,
            Map<String, IAssignableAttributeRetriever> nameToRetriever,
            Map<Language, RecursiveElementRefactoringDescriptor> languageToRecursiveElementCreationDescriptor,
            Map<Language, AssignableToArtifactRefactoringDescriptor> languageToAssignableToArtifactCreationDescriptor,
            IElementResolver resolver, ILazyArchitecturalViewElementCreator creator, String defaultRetriever)
    {
        super(file);
        assert file != null : "Parameter 'file' of method 'ArchitecturalViewRepresentation' must not be null";
        assert categoryProvider != null : "Parameter 'categoryProvider' of method 'ArchitecturalViewRepresentation' must not be null";
        assert nameToRetriever != null : "Parameter 'retrievers' of method 'ArchitecturalViewRepresentation' must not be null";
        assert languageToRecursiveElementCreationDescriptor != null
                && !languageToRecursiveElementCreationDescriptor.isEmpty() : "Parameter 'languageToRecursiveElementDescriptor' of method 'ArchitecturalViewRepresentation' must not be empty";
        assert languageToAssignableToArtifactCreationDescriptor != null
                && !languageToAssignableToArtifactCreationDescriptor.isEmpty() : "Parameter 'languageToAssignableToArtifactCreationDescriptor' of method 'ArchitecturalViewRepresentation' must not be empty";
        assert resolver != null : "Parameter 'resolver' of method 'ArchitecturalViewRepresentation' must not be null";
        assert creator != null : "Parameter 'creator' of method 'ArchitecturalViewRepresentation' must not be null";
        assert defaultRetriever != null && defaultRetriever.length() > 0 : "Parameter 'defaultRetriever' of method 'ArchitecturalViewRepresentation' must not be empty";

        m_structureMode = file.getStructureMode();
        m_categoryProvider = categoryProvider;
        m_nameToRetriever.putAll(nameToRetriever);
        m_languageToRecursiveElementCreationDescriptor.putAll(languageToRecursiveElementCreationDescriptor);
        m_languageToAssignableToArtifactCreationDescriptor.putAll(languageToAssignableToArtifactCreationDescriptor);
        m_nullNode = new NullArchitecturalViewNode(this, m_presentationMode);
        m_resolver = resolver;
        m_creator = creator;
        m_defaultRetriever = defaultRetriever;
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

    /**
     * One-way transition with no way back in this class; calling it a second time trips the
     * assertion.
     */
    public void setInvalid()
    {
        assert m_isValid : "Already set to invalid: " + getElementInfo();
        m_isValid = false;
    }

    public CategoryProvider getCategoryProvider()
    {
        return m_categoryProvider;
    }

    public ArchitecturalViewFocus getFocus()
    {
        return m_focus;
    }

    public void resetFocus()
    {
        m_focus = new ArchitecturalViewFocus();
    }

    /**
     * The language must have a descriptor. This is only checked by an assertion, so with
     * assertions off an unknown language yields null.
     */
    public RecursiveElementRefactoringDescriptor getRecursiveElementCreationDescriptor(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getRecursiveElementCreationDescriptor' must not be null";
        final RecursiveElementRefactoringDescriptor descriptor = m_languageToRecursiveElementCreationDescriptor.get(language);
        assert descriptor != null : "'descriptor' of method 'getRecursiveElementCreationDescriptor' must not be null";
        return descriptor;
    }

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

    /**
     * The representation belongs to no single language, so it returns null; callers must handle
     * that.
     */
    @Override
    public Language getLanguage()
    {
        return null;
    }

    @Override
    public List<NamedElement> getUnderlyingElements()
    {
        return Collections.<NamedElement> singletonList(this);
    }

    @Override
    public boolean containsUnderlyingElement(NamedElement underlyingElement)
    {
        assert underlyingElement != null : "Parameter 'underlyingElement' of method 'containsUnderlyingElement' must not be null";
        return this == underlyingElement;
    }

    @Override
    public String getShortName()
    {
        return "Representation";
    }

    @Property
    public ArchitecturalViewStructureMode getStructureMode()
    {
        return m_structureMode;
    }

    @Override
    @Property
    public PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    @Override
    public void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        m_presentationMode = presentationMode;
        m_nullNode.setPresentationMode(presentationMode);
    }

    /**
     * Requires that the previous modification was finished, otherwise the assertion fails. It
     * returns the original locations recorded so far inside a ResetInfo, then starts a new
     * location map and clears the artifact cache, the deleted elements and dependencies, and the
     * architecture-ignoring dependencies before setting the flag. Violations and exclusions are
     * left untouched.
     */
    public ResetInfo startModification()
    {
        assert !m_inModification : "'m_inModification' of method 'startModification' already set to 'true'";
        final ResetInfo resetInfo = new ResetInfo(m_nodeToOriginalLocation);
        m_nodeToOriginalLocation = new LinkedHashMap<>();
        m_assignableNodeToArtifactNode.clear();
        m_deletedProgrammingElements.clear();
        m_deletedParserDependencies.clear();
        m_architectureIgnoringParserDependencies.clear();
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

    /**
     * The assertion requires the value to actually change, so calls must alternate true and false;
     * setInTransfer follows the same rule.
     */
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

    /**
     * Initial creation wins over modification because both flags are true at that time. Right
     * after construction the result is the bracketed structure and presentation modes followed by
     * " <in-initial-creation>"; edit and transfer markers are appended independently.
     */
    public String getStateInfo()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("[").append(m_structureMode).append(":").append(m_presentationMode).append("]");
        if (m_inInitialCreation)
        {
            builder.append(" ").append("<in-initial-creation>");
        }
        else if (m_inModification)
        {
            builder.append(" ").append("<in-modification>");
        }
        if (m_inEditOperation)
        {
            builder.append(" ").append("<in-edit-operation>");
        }
        if (m_inTransfer)
        {
            builder.append(" ").append("<in-transfer>");
        }
        return builder.toString();
    }

    public void addExcludedProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'addExcludedProgrammingElement' must not be null";
        m_excludedProgrammingElements.add(element);
    }

    /**
     * Returns true and stores both endpoints only when the category is architecture relevant, the
     * dependency is neither excluded nor deleted, and neither endpoint is in the excluded or
     * deleted sets. Unlike the directional variants, it ignores the focus and takes no origin.
     */
    public boolean includeParserDependency(ParserDependency dependency, ParserDependencyEndPoints endPoints)
    {
        assert dependency != null : "Parameter 'dependency' of method 'includeParserDependency' must not be null";
        assert endPoints != null : "Parameter 'endPoints' of method 'includeParserDependency' must not be null";

        if (dependency.getCategory().isArchitectureRelevant() && !m_excludedParserDependencies.contains(dependency)
                && !m_deletedParserDependencies.contains(dependency))
        {
            final ProgrammingElement from = dependency.getFrom();
            if (!m_excludedProgrammingElements.contains(from) && !m_deletedProgrammingElements.contains(from))
            {
                final ProgrammingElement to = dependency.getTo();
                if (!m_excludedProgrammingElements.contains(to) && !m_deletedProgrammingElements.contains(to))
                {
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
     * Same checks as includeParserDependency, but the dependency must leave origin, and the focus
     * can filter it. endPoints may be null, in which case only the state is returned.
     */
    public ParserDependencyState includeOutgoingParserDependency(ProgrammingElement origin, ParserDependency dependency, boolean considerFocus,
            ParserDependencyEndPoints endPoints)
    {
        assert origin != null : "Parameter 'origin' of method 'includeOutgoingParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'includeParserDependency' must not be null";

        if (dependency.getCategory().isArchitectureRelevant() && !m_excludedParserDependencies.contains(dependency)
                && !m_deletedParserDependencies.contains(dependency))
        {
            final ProgrammingElement from = dependency.getFrom();
            // Identity comparison: an incoming dependency of origin reaches here and is reported
            // as EXCLUDED.
            if (origin != from)
            {
                return ParserDependencyState.EXCLUDED;
            }
            if (!m_excludedProgrammingElements.contains(from) && !m_deletedProgrammingElements.contains(from))
            {
                final ProgrammingElement to = dependency.getTo();
                if (!m_excludedProgrammingElements.contains(to) && !m_deletedProgrammingElements.contains(to))
                {
                    // The focus is consulted only after all exclusion checks pass, so
                    // EXCLUDED_BY_FOCUS always means an otherwise visible dependency; an empty
                    // focus lets everything through.
                    if (considerFocus && !m_focus.isEmpty())
                    {
                        if (!m_focus.includes(dependency, from, to))
                        {
                            return ParserDependencyState.EXCLUDED_BY_FOCUS;
                        }
                    }
                    if (endPoints != null)
                    {
                        endPoints.set(from, to);
                    }
                    return ParserDependencyState.INCLUDED;
                }
                return ParserDependencyState.EXCLUDED;
            }
            return ParserDependencyState.EXCLUDED;
        }
        return ParserDependencyState.EXCLUDED;
    }

    public ParserDependencyState includeOutgoingParserDependency(ProgrammingElement origin, ParserDependency dependency, boolean considerFocus)
    {
        return includeOutgoingParserDependency(origin, dependency, considerFocus, null);
    }

    /**
     * Mirror of includeOutgoingParserDependency for the target side: origin must be the
     * dependency's 'to' element, and the 'to' endpoint is checked before the 'from' endpoint.
     */
    public ParserDependencyState includeIncomingParserDependency(ProgrammingElement origin, ParserDependency dependency, boolean considerFocus,
            ParserDependencyEndPoints endPoints)
    {
        assert origin != null : "Parameter 'origin' of method 'includeIncomingParserDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'includeIncomingParserDependency' must not be null";

        if (dependency.getCategory().isArchitectureRelevant() && !m_excludedParserDependencies.contains(dependency)
                && !m_deletedParserDependencies.contains(dependency))
        {
            final ProgrammingElement to = dependency.getTo();
            if (origin != to)
            {
                return ParserDependencyState.EXCLUDED;
            }

            if (!m_excludedProgrammingElements.contains(to) && !m_deletedProgrammingElements.contains(to))
            {
                final ProgrammingElement from = dependency.getFrom();
                if (!m_excludedProgrammingElements.contains(from) && !m_deletedProgrammingElements.contains(from))
                {
                    if (considerFocus && !m_focus.isEmpty())
                    {
                        if (!m_focus.includes(dependency, from, to))
                        {
                            return ParserDependencyState.EXCLUDED_BY_FOCUS;
                        }
                    }
                    if (endPoints != null)
                    {
                        endPoints.set(from, to);
                    }
                    return ParserDependencyState.INCLUDED;
                }
                return ParserDependencyState.EXCLUDED;
            }
            return ParserDependencyState.EXCLUDED;
        }
        return ParserDependencyState.EXCLUDED;
    }

    public ParserDependencyState includeIncomingParserDependency(ProgrammingElement origin, ParserDependency dependency, boolean considerFocus)
    {
        return includeIncomingParserDependency(origin, dependency, considerFocus, null);
    }

    /**
     * Looks only at the recorded set, not at the element's own isExcluded() flag;
     * finishInitialElementCreation copies that flag into the set for dependency endpoints it
     * meets.
     */
    public boolean isExcluded(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'include' must not be null";
        return m_excludedProgrammingElements.contains(programmingElement);
    }

    /**
     * Must run during initial creation (asserted), after the leaf map is filled. For each mapped
     * element it walks all of its dependencies. Outgoing ones are counted or moved into an
     * exclusion set, and for incoming ones only the source's exclusion is recorded. Each element
     * also bumps the internal or external counter. The flag is not cleared here; that happens in
     * modificationFinished.
     */
    public void finishInitialElementCreation()
    {
        assert m_inInitialCreation : "Not in initial creation";
        LOGGER.debug("Finish initial element creation");
        for (ProgrammingElement nextProgrammingElement : m_programmingElementToLeafNode.keySet())
        {
            assert nextProgrammingElement.isValid() : "Is invalid: " + nextProgrammingElement;
            assert !m_excludedProgrammingElements.contains(nextProgrammingElement) : "Is excluded: " + nextProgrammingElement;

            assert !nextProgrammingElement.isExcluded() : "isExcluded() == true";

            assert !nextProgrammingElement.getRefactoringState().hasBeenDeleted() : "Is deleted: " + nextProgrammingElement;
            assert nextProgrammingElement.getParent() != null : "Has no parent: " + nextProgrammingElement;

            final boolean nextProgrammingElementIsExternal = nextProgrammingElement.isExternal();
            for (Iterator<ParserDependency> nextIterator = nextProgrammingElement.getDependencyIterator(); nextIterator.hasNext();)
            {
                final ParserDependency nextParserDependency = nextIterator.next();
                // Dependencies of irrelevant categories, or already excluded, are neither counted
                // nor examined further.
                if (!nextParserDependency.getCategory().isArchitectureRelevant() || m_excludedParserDependencies.contains(nextParserDependency))
                {
                    continue;
                }

                final ProgrammingElement nextFrom = nextParserDependency.getFrom();
                // Only the source side counts a dependency, so a dependency between two mapped
                // elements is counted once and not once per endpoint.
                if (nextProgrammingElement == nextFrom)
                {
                    final ProgrammingElement nextTo = nextParserDependency.getTo();

                    // Invalid parser dependencies are excluded instead of being processed
                    if (nextTo == null)
                    {
                        LOGGER.error("Ignoring invalid parser dependency ('to' is null): " + nextParserDependency.getClass().getName());
                        m_excludedParserDependencies.add(nextParserDependency);
                        continue;
                    }

                    if (nextTo.getParent() == null)
                    {
                        LOGGER.error("Ignoring invalid parser dependency ('to' has no parent): " + nextParserDependency.getClass().getName());
                        m_excludedParserDependencies.add(nextParserDependency);
                        continue;
                    }

                    // A dependency to an already excluded target is skipped without being added to
                    // the excluded dependencies; the include methods reject it anyway through the
                    // endpoint check.
                    if (m_excludedProgrammingElements.contains(nextTo))
                    {
                        continue;
                    }

                    // The target's own exclusion flag is recorded in the set so that the include
                    // methods reject every dependency touching it from now on.
                    if (nextTo.isExcluded())
                    {
                        m_excludedProgrammingElements.add(nextTo);
                        continue;
                    }

                    /*
                     * External parser dependencies will not be added to the representation
                     */
                    if (nextProgrammingElementIsExternal || nextParserDependency.getRefactoringState().hasBeenDeleted())
                    {
                        // Deleted dependencies take the same route as external ones, so neither
                        // kind is counted.
                        m_excludedParserDependencies.add(nextParserDependency);
                        continue;
                    }
                    // Example: internal element A has outgoing dependencies to B (valid), C (no
                    // parent) and D (isExcluded()). Only A to B is counted, raising the count by
                    // 1. A to C goes into the excluded dependencies, and D goes into the excluded
                    // elements.
                    m_parserDependencies++;
                }
                else
                {
                    // Incoming side: only the source's exclusion is recorded. The dependency is
                    // counted, if at all, when its source is visited.
                    if (nextFrom.isExcluded())
                    {
                        m_excludedProgrammingElements.add(nextFrom);
                    }
                }
            }
            // Every mapped element is counted exactly once, as either external or internal.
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
     * Overwrites the two assignable counts with no check of the creation state; the values are
     * read back through the component or logical-toplevel getters, depending on the structure
     * mode.
     */
    public void finishInitialElementStructure(int internalAssignableToArtifactNodes, int externalAssignableToArtifactNodes)
    {
        LOGGER.debug("Finish initial element structure");
        m_internalAssignableToArtifactNodes = internalAssignableToArtifactNodes;
        m_externalAssignableToArtifactNodes = externalAssignableToArtifactNodes;
        LOGGER.debug("Finish initial element structure - done");
    }

    /**
     * Ends the current modification and, on the first call, the initial creation as well; the
     * assertion forbids finishing twice without startModification in between.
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
     * Nothing may become the parent of the root, so any call fails the assertion.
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
     * Read-only view of the leaf map's keys; it reflects later assignments instead of being a
     * snapshot.
     */
    @Override
    public Set<ProgrammingElement> getProgrammingElements()
    {
        return Collections.unmodifiableSet(m_programmingElementToLeafNode.keySet());
    }

    /**
     * Every element must be non-empty-node, not excluded, not deleted, valid and parented, and
     * must not be mapped yet; all of this is checked only by assertions, so with assertions off a
     * duplicate silently replaces the earlier mapping.
     */
    public void assignProgrammingElementsToLeafNode(List<ProgrammingElement> elements, AssignableToArtifactNode node)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'assignProgrammingElementsToLeafNode' must not be empty";
        assert node != null : "Parameter 'node' of method 'assignProgrammingElementToLeafNode' must not be null";

        for (ProgrammingElement nextElement : elements)
        {
            assert !(nextElement instanceof EmptyNodeProgrammingElement) : "Unexpected class: " + nextElement.getClass().getSimpleName();
            assert !m_excludedProgrammingElements.contains(nextElement) : "Is excluded: " + nextElement;
            assert !nextElement.getRefactoringState().hasBeenDeleted() : "Is deleted: " + nextElement;
            assert nextElement.isValid() : "Is invalid: " + nextElement;
            assert nextElement.getParent() != null : "Has no parent: " + nextElement;

            final ArchitecturalViewNode previous = m_programmingElementToLeafNode.put(nextElement, node);
            assert previous == null : "'previous' of method 'assignProgrammingElementToLeafNode' must be null (previous/new): "
                    + previous.getElementInfo() + "/" + node.getElementInfo() + " for PE: " + nextElement.getFullyQualifiedName();
        }
    }

    /**
     * The element must already have a leaf (asserted via the previous value). This moves it to a
     * ProgrammingElementNode, and the other preconditions are checked after the put.
     */
    public void reAssignProgrammingElementToLeafNode(ProgrammingElement element, ProgrammingElementNode node)
    {
        assert element != null : "Parameter 'element' of method 'reAssignProgrammingElementToLeafNode' must not be null";
        assert !(element instanceof EmptyNodeProgrammingElement) : "Unexpected class: " + element.getClass().getSimpleName();
        assert node != null : "Parameter 'node' of method 'reAssignProgrammingElementToLeafNode' must not be null";

        final ArchitecturalViewNode previous = m_programmingElementToLeafNode.put(element, node);
        assert previous != null : "'previous' of method 'reAssignProgrammingElementToLeafNode' must not be null";

        assert !m_excludedProgrammingElements.contains(element) : "Is excluded: " + element;
        assert !element.getRefactoringState().hasBeenDeleted() : "Is deleted: " + element;
        assert element.isValid() : "Is invalid: " + element;
        assert element.getParent() != null : "Has no parent: " + element;
    }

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

    /**
     * Read-only view of the current map; after startModification it no longer reflects the map
     * that went into the ResetInfo.
     */
    public Map<AssignableToArtifactNode, NodeLocation> getOriginalLocations()
    {
        return Collections.unmodifiableMap(m_nodeToOriginalLocation);
    }

    public NodeLocation getOriginalLocation(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getOriginalLocation' must not be null";
        return m_nodeToOriginalLocation.get(node);
    }

    /**
     * The node must have a recorded location; removing an unknown node fails the assertion.
     */
    public void removeOriginalLocation(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'removeOriginalLocation' must not be null";
        final NodeLocation location = m_nodeToOriginalLocation.remove(node);
        assert location != null : "'location' of method 'removeOriginalLocation' must not be null";

    }

    /**
     * Each node may be recorded once per modification pass, since the map is replaced in
     * startModification.
     */
    public void addOriginalLocation(AssignableToArtifactNode node, NodeLocation location)
    {
        assert node != null : "Parameter 'node' of method 'addOriginalLocation' must not be null";
        assert location != null : "Parameter 'location' of method 'addOriginalLocation' must not be null";

        final NodeLocation previous = m_nodeToOriginalLocation.put(node, location);
        assert previous == null : "'previous' of method 'addOriginalLocation' must be null";
    }

    /**
     * Once added, the include methods reject any dependency with an endpoint in this collection
     * until startModification clears it.
     */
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

    public void addDeletedParserDependencies(Collection<ParserDependency> deleted)
    {
        assert deleted != null && !deleted.isEmpty() : "Parameter 'deleted' of method 'addDeletedParserDependencies' must not be empty";
        m_deletedParserDependencies.addAll(deleted);
    }

    public void addArchitectureIgnoringParserDependencies(Collection<ParserDependency> ignoring)
    {
        assert ignoring != null && !ignoring.isEmpty() : "Parameter 'ignoring' of method 'addArchitectureIgnoringParserDependencies' must not be empty";
        m_architectureIgnoringParserDependencies.addAll(ignoring);
    }

    public ArchitecturalViewNode getLeafNode(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'getLeafNode' must not be null";
        return m_programmingElementToLeafNode.get(element);
    }

    /**
     * Returns the live cache map, not a copy, so the caller is expected to fill it for
     * getArtifactNode.
     */
    public Map<AssignableToArtifactNode, ArtifactNode> clearAssignableToArtifactCache()
    {
        m_assignableNodeToArtifactNode.clear();
        return m_assignableNodeToArtifactNode;
    }

    /**
     * Resolves the element's leaf, then the cached artifact of either the leaf itself, if it is an
     * AssignableToArtifactNode, or of the AssignableToArtifactNode returned by leaf.getParent.
     * Returns null for an unmapped element or when the cache has no entry.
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
     * Fast path: returns a read-only view of all violations. Otherwise it builds a new map without
     * the ignored ones; for example, violations d1, d2, d3 with d2 ignoring and includeIgnored
     * false give d1 and d3.
     */
    public Map<ParserDependency, String> getViolations(boolean includeIgnored)
    {
        if (includeIgnored || m_architectureIgnoringParserDependencies.isEmpty() || m_violationToCause.isEmpty())
        {
            return Collections.unmodifiableMap(m_violationToCause);
        }

        final Map<ParserDependency, String> nonIgnored = new THashMap<>();
        for (Map.Entry<ParserDependency, String> nextEntry : m_violationToCause.entrySet())
        {
            final ParserDependency nextParserDependency = nextEntry.getKey();
            if (!m_architectureIgnoringParserDependencies.contains(nextParserDependency))
            {
                nonIgnored.put(nextParserDependency, nextEntry.getValue());
            }
        }
        return nonIgnored;
    }

    public void clearArchitectureViolations()
    {
        m_violationToCause.clear();
    }

    /**
     * Applies String.replace to every stored cause, so every occurrence is changed; for example,
     * replacing "A" with "X" turns "A -> B" into "X -> B".
     */
    public void updateArchitectureViolationCauses(String replace, String with)
    {
        assert replace != null && replace.length() > 0 : "Parameter 'replace' of method 'updateArchitectureViolationCauses' must not be empty";
        assert with != null && with.length() > 0 : "Parameter 'with' of method 'updateArchitectureViolationCauses' must not be empty";
        assert !replace.equals(with) : "Must not be equal: " + replace;

        m_violationToCause.entrySet().forEach(n -> n.setValue(n.getValue().replace(replace, with)));
    }

    /**
     * All dependencies get the same cause. The result is true as soon as one of them is not
     * architecture-ignoring, so a list made only of ignoring dependencies returns false while
     * still being recorded.
     */
    public boolean addArchitectureViolation(List<ParserDependency> parserDependencies, String cause)
    {
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'addArchitectureViolation' must not be empty";
        assert cause != null && cause.length() > 0 : "Parameter 'cause' of method 'addViolation' must not be empty";
        boolean containsAtLeastOneNonIgnoredViolation = false;
        for (ParserDependency nextParserDependency : parserDependencies)
        {
            final String previous = m_violationToCause.put(nextParserDependency, cause);
            assert previous == null : "'previous' of method 'addViolation' must be null - parser dependency already added as violating: "
                    + nextParserDependency;
            if (!containsAtLeastOneNonIgnoredViolation && !m_architectureIgnoringParserDependencies.contains(nextParserDependency))
            {
                containsAtLeastOneNonIgnoredViolation = true;
            }
        }
        return containsAtLeastOneNonIgnoredViolation;
    }

    @IntProperty
    public int getNumberOfProgrammingElementsInternal()
    {
        return m_internalProgrammingElements;
    }

    @IntProperty
    public int getNumberOfProgrammingElementsExternal()
    {
        return m_externalProgrammingElements;
    }

    @IntProperty
    public int getNumberOfParserDependencies()
    {
        return m_parserDependencies;
    }

    /**
     * Splits the violations into non-ignored and ignored before formatting; for example, 5
     * violations with 2 ignoring pass 3 and 2 along with the dependency total. With no violations
     * at all, the result is "0".
     */
    @Property
    public String getNumberOfParserDependenciesViolating()
    {
        if (!m_violationToCause.isEmpty())
        {
            final int violations;
            final int ignoredViolations;
            if (!m_architectureIgnoringParserDependencies.isEmpty())
            {
                int ignored = 0;
                for (ParserDependency nextDependency : m_violationToCause.keySet())
                {
                    if (m_architectureIgnoringParserDependencies.contains(nextDependency))
                    {
                        ignored++;
                    }
                }
                ignoredViolations = ignored;
                violations = m_violationToCause.size() - ignoredViolations;
            }
            else
            {
                violations = m_violationToCause.size();
                ignoredViolations = 0;
            }
            return ArchitecturalViewFocus.getParserDependenciesViolatingInfo(violations, ignoredViolations, m_parserDependencies);
        }
        return "0";
    }

    /**
     * -1 marks the value as undefined outside physical mode; the three logical-toplevel getters
     * below use the same counts, defined only in logical mode.
     */
    @IntProperty(undefinedValue = -1)
    public int getNumberOfComponents()
    {
        return getStructureMode().isPhysical() ? m_internalAssignableToArtifactNodes + m_externalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public int getNumberOfComponentsInternal()
    {
        return getStructureMode().isPhysical() ? m_internalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public int getNumberOfComponentsExternal()
    {
        return getStructureMode().isPhysical() ? m_externalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public int getNumberOfLogicalToplevelProgrammingElements()
    {
        return getStructureMode().isLogical() ? m_internalAssignableToArtifactNodes + m_externalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public int getNumberOfLogicalToplevelProgrammingElementsInternal()
    {
        return getStructureMode().isLogical() ? m_internalAssignableToArtifactNodes : -1;
    }

    @IntProperty(undefinedValue = -1)
    public int getNumberOfLogicalToplevelProgrammingElementsExternal()
    {
        return getStructureMode().isLogical() ? m_externalAssignableToArtifactNodes : -1;
    }

    /**
     * The label passed to the focus summary depends on the structure mode, matching which of the
     * count getters is defined.
     */
    @Property
    public String getAppliedFocus()
    {
        return m_focus.getInfo(m_violationToCause.keySet(), m_architectureIgnoringParserDependencies, m_parserDependencies,
                m_structureMode.isPhysical() ? "component" : "logical toplevel programming element", m_internalAssignableToArtifactNodes,
                m_externalAssignableToArtifactNodes);
    }

    /**
     * Null means no violation; otherwise it returns the cause together with whether the dependency
     * is architecture-ignoring.
     */
    @Override
    public ArchitectureViolationInfo isArchitectureViolation(ParserDependency parserDependency)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'isArchitectureViolation' must not be null";
        final String cause = m_violationToCause.get(parserDependency);
        return cause != null ? new ArchitectureViolationInfo(cause, m_architectureIgnoringParserDependencies.contains(parserDependency)) : null;
    }

    /**
     * Keeps only node children that pass VISIBLE, in child order; the sorted variant below relies
     * on the nodes' natural ordering.
     */
    @Override
    public List<ArchitecturalViewNode> getVisibleNodeChildren()
    {
        return getChildren(ArchitecturalViewNode.class).stream().filter(VISIBLE).collect(Collectors.toList());
    }

    @Override
    public List<ArchitecturalViewNode> getSortedVisibleNodeChildren()
    {
        return getChildren(ArchitecturalViewNode.class).stream().filter(VISIBLE).sorted().collect(Collectors.toList());
    }

    /**
     * Uses parallel streams, so the include predicate may run concurrently on several threads and
     * must not depend on unsynchronized mutable state.
     */
    public List<ArchitecturalViewNode> getAllNodeChildren(Predicate<ArchitecturalViewElement> include, boolean sorted)
    {
        assert include != null : "Parameter 'include' of method 'getAllNodeChildren' must not be null";
        return sorted ? getChildren(ArchitecturalViewNode.class).parallelStream().filter(include).sorted().collect(Collectors.toList())
                : getChildren(ArchitecturalViewNode.class).parallelStream().filter(include).collect(Collectors.toList());
    }

    /**
     * Drops retrievers not available for the structure mode's architecture model.
     * Language-independent ones come first, followed by those whose language is in available; each
     * group is sorted on its own with PatternTypeComparator, and retrievers of other languages are
     * omitted.
     */
    public List<PatternType> getPatternTypes(Set<Language> available)
    {
        assert available != null && !available.isEmpty() : "Parameter 'available' of method 'getPatternTypes' must not be empty";

        final List<PatternType> corePatternTypes = new ArrayList<>();
        final List<PatternType> languagePatternTypes = new ArrayList<>();
        for (IAssignableAttributeRetriever next : m_nameToRetriever.values())
        {
            if (!next.availableFor(m_structureMode.getArchitectureModel()))
            {
                continue;
            }

            final Language nextLanguage = next.getLanguage();
            if (nextLanguage == null)
            {
                corePatternTypes.add(new PatternType(next));
            }
            else if (available.contains(nextLanguage))
            {
                languagePatternTypes.add(new PatternType(next));
            }
        }

        final PatternTypeComparator comparator = new PatternTypeComparator();
        Collections.sort(corePatternTypes, comparator);
        Collections.sort(languagePatternTypes, comparator);

        final List<PatternType> all = new ArrayList<>(corePatternTypes);
        all.addAll(languagePatternTypes);
        return all;
    }

    /**
     * Returns null for a name that has no retriever.
     */
    @Override
    public IAssignableAttributeRetriever getAttributeRetriever(String name)
    {
        assert name != null : "Parameter 'name' of method 'getAttributeRetriever' must not be null";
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

    /**
     * Visitors implementing IVisitor get the specific callback instead of the inherited dispatch,
     * never both.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitArchitecturalViewRepresentation(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
