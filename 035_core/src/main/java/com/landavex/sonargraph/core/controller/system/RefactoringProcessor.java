/*
 * Checks whether delete, move, rename and move/rename refactorings can be applied to a selection,
 * and applies recorded refactoring definitions to the elements they matched. The constructor
 * caches, per language, each available provider's map of refactorable classes and its inclusion
 * predicate. The move/rename checks read these caches and hand language-specific work to that
 * provider's refactoring adapter. The delete check normalizes the selection, requires a single
 * element kind, then runs the same collection routine as collectElementsForDeleteRefactoring to
 * confirm something would be deleted. The applying methods set the definition's StatusInfo, return
 * extra affected named elements and record potentially done elements for names that did not match.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.LogicalNamespaceContainer;
import com.landavex.sonargraph.core.model.architecture.RecursiveElementComponentContainer;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.DeletionVisitor;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringAdapter;
import com.landavex.sonargraph.core.model.refactoring.LanguageSpecificRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private provider built once per software system with a language accessor and a name
 * resolver. The list-based checks return null when the system has no current ModifiableModel. The
 * delete, rename, move and moveRename methods resolve names through m_resolver against
 * m_softwareSystem.
 */
final class RefactoringProcessor implements IRefactoringProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefactoringProcessor.class);
    /**
     * Fully qualified name prefix that usesInvalidMatchingPattern treats as an invalid matching
     * pattern when it starts an unmatched name or dependency endpoint.
     */
    private static final String ARCHITECTURE_DOMAIN_PREFIX = "Files:BaseDirectory:SystemDirectory:Architecture:";
    /**
     * Second prefix checked by usesInvalidMatchingPattern with the same effect as the architecture
     * prefix.
     */
    private static final String LOGICAL_SYSTEM_DOMAIN_PREFIX = "Logical system namespaces:";
    /**
     * Third prefix checked by usesInvalidMatchingPattern; it is compared with startsWith exactly
     * as written.
     */
    private static final String LOGICAL_MODULE_DOMAIN_PREFIX = "Logical module namespaces";

    /**
     * Per language, maps each refactorable element class to the set of target classes it may be
     * moved to. It is filled only in the constructor and is passed to the adapters and to the
     * collector as is.
     */
    private final Map<Language, Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>>> m_languageToRefactorables = new THashMap<>();
    /**
     * Per language, the adapter's predicate that decides whether a single refactorable instance is
     * offered for move/rename.
     */
    private final Map<Language, Predicate<IRefactorable>> m_languageToPredicate = new THashMap<>();
    private final LanguageProviderAccessor m_accessor;
    private final SoftwareSystem m_softwareSystem;
    private final INamedElementResolver m_resolver;

    RefactoringProcessor(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem, INamedElementResolver resolver)
    {
        assert accessor != null : "Parameter 'accessor' of method 'RefactoringProcessor' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RefactoringProcessor' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'RefactoringProcessor' must not be null";

        m_accessor = accessor;
        m_softwareSystem = softwareSystem;
        m_resolver = resolver;

        // One entry per provider language; if two providers report the same language, the later
        // put replaces the earlier entry in both maps.
        for (LanguageProvider next : m_accessor.getAvailableLanguageProviders())
        {
            final Language nextLanguage = next.getLanguage();

            final LanguageProviderRefactoringAdapter nextRefactoringAdapter = next.getRefactoringAdapter();

            final Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> nextRefactorables = nextRefactoringAdapter.getRefactorables();
            assert nextRefactorables != null : "'nextRefactorables' of method 'RefactoringProcessor' must not be null";
            m_languageToRefactorables.put(nextLanguage, nextRefactorables);

            final Predicate<IRefactorable> nextPredicate = nextRefactoringAdapter.getRefactorableInclusionPredicate();
            assert nextPredicate != null : "'nextPredicate' of method 'RefactoringProcessor' must not be null";
            m_languageToPredicate.put(nextLanguage, nextPredicate);
        }
    }

    /**
     * Returns the selection with every named element removed that is not in the set produced by
     * NamedElementUtility.normalize, keeping non-named elements and the original order. Example:
     * for [A, dep, B] where normalize yields {A}, the result is [A, dep]. If the list holds no
     * named element, the input list itself is returned, not a copy. The list must be non-empty.
     */
    private List<Element> normalizeContainedNamedElements(List<Element> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'normalizeContainedNamedElements' must not be empty";

        // Only named elements take part in normalization; dependencies and other elements pass
        // through untouched.
        final List<NamedElement> namedElements = new ArrayList<>(elements.size());
        for (Element nextElement : elements)
        {
            if (nextElement instanceof NamedElement)
            {
                namedElements.add((NamedElement) nextElement);
            }
        }

        if (!namedElements.isEmpty())
        {
            // A copy is filtered, so the caller's list is never modified.
            final List<Element> normalizedElements = new ArrayList<>(elements);
            final Set<NamedElement> normalizedNamedElements = NamedElementUtility.normalize(namedElements, true);
            final Iterator<Element> elementIterator = normalizedElements.iterator();

            while (elementIterator.hasNext())
            {
                final Element next = elementIterator.next();
                // Membership in the normalized set decides survival, so a named element dropped by
                // normalize is removed even if it was selected directly.
                if (next instanceof NamedElement && !normalizedNamedElements.contains(next))
                {
                    elementIterator.remove();
                }
            }
            return normalizedElements;
        }
        return elements;
    }

    /**
     * Translates the selected elements of a delete request into physical named elements in
     * fqNames, and into dependencies and endpoint pairs through RefactoringProcessorUtility. A
     * null forEndpoints puts the routine in check mode: parser dependencies of named elements are
     * not gathered, and the utility calls receive true as their last argument. The public
     * collector passes one set for both dependency outputs, while the delete check passes null and
     * a separate set.
     */
    private void internalCollectElementsForDeleteRefactoring(DeleteRefactoringData data, Set<ElementWithIssues> wildcards, Set<NamedElement> fqNames,
            Set<Pair<NamedElement, NamedElement>> endpoints, Set<ParserDependency> forEndpoints, Set<ParserDependency> forDependencies)
    {
        assert data != null : "Parameter 'data' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert wildcards != null : "Parameter 'wildcards' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert fqNames != null : "Parameter 'fqNames' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert forDependencies != null : "Parameter 'forDependencies' of method 'internalCollectElementsForDeleteRefactoring' must not be null";
        //forEndpoints can be null

        final boolean includeRecursiveElementChildren = data.includeRecursiveElementChildren();
        // Defaults when no edge option is set: parser dependencies are collected from each
        // selected dependency, and violating dependencies are not substituted.
        boolean collectParserDependencies = true;
        boolean collectViolatingParserDependencies = false;
        final DeleteRefactoringData.EdgeOption option = data.getEdgeOption();
        if (option != null)
        {
            switch (option)
            {
            case DELETE_PARSER_DEPENDENCIES:
                collectParserDependencies = true;
                break;
            // With this option, selected aggregated dependencies are collected through their
            // representation, by endpoints, instead of through their parser dependencies.
            case DELETE_PARSER_DEPENDENCIES_BASED_ON_ENDPOINTS:
                collectParserDependencies = false;
                break;
            // With this option, every selected dependency contributes data.getViolating() instead
            // of its own parser dependencies.
            case DELETE_VIOLATING_PARSER_DEPENDENCIES:
                collectParserDependencies = true;
                collectViolatingParserDependencies = true;
                break;
            default:
                assert false : "Unhandled option: " + option;
            }
        }

        for (Element nextElement : data.getElements())
        {
            // Nodes wrapping a named element are replaced by that element, so the domain switch
            // below sees the underlying model element.
            if (nextElement instanceof INamedElementNode)
            {
                nextElement = ((INamedElementNode) nextElement).getNamedElement();
            }
            if (nextElement instanceof NamedElement)
            {
                final IDomainRoot.Domain nextDomain = ((NamedElement) nextElement).getDomain();
                assert nextDomain != null : "'nextDomain' of method 'collectElementsForDeleteRefactoring' must not be null";
                switch (nextDomain)
                {
                // A physical element is deleted as itself; with forEndpoints set, its parser
                // dependencies are gathered, and includeRecursiveElementChildren decides whether
                // children of recursive elements are included.
                case PHYSICAL:
                    fqNames.add((NamedElement) nextElement);
                    if (forEndpoints != null)
                    {
                        forEndpoints.addAll(PhysicalImpactCalculator.getParserDependencies((NamedElement) nextElement, includeRecursiveElementChildren));
                    }
                    break;
                // Logical namespaces have no files of their own, so each is expanded to the
                // physical named elements PhysicalImpactCalculator reports for it.
                case LOGICAL_SYSTEM_SCOPE:
                case LOGICAL_MODULE_SCOPE:
                    final List<NamedElement> nextPhysicalElements = PhysicalImpactCalculator.getPhysicalNamedElements((NamedElement) nextElement);
                    for (NamedElement nextPhysical : nextPhysicalElements)
                    {
                        fqNames.add(nextPhysical);
                        if (forEndpoints != null)
                        {
                            forEndpoints.addAll(PhysicalImpactCalculator.getParserDependencies(nextPhysical, includeRecursiveElementChildren));
                        }
                    }
                    break;
                // An architecture element over physical code contributes the element it
                // represents; other classes in this domain add nothing.
                case ARCHITECTURE_PHYSICAL:
                    if (nextElement instanceof AssignedElement)
                    {
                        fqNames.add(((AssignedElement) nextElement).getRepresentedElement());
                        if (forEndpoints != null)
                        {
                            forEndpoints.addAll(PhysicalImpactCalculator.getParserDependencies(((AssignedElement) nextElement).getRepresentedElement(),
                                    includeRecursiveElementChildren));
                        }
                    }
                    else if (nextElement instanceof RecursiveElementComponentContainer)
                    {
                        fqNames.add(((RecursiveElementComponentContainer) nextElement).getRepresentedElement());
                        if (forEndpoints != null)
                        {
                            forEndpoints.addAll(PhysicalImpactCalculator.getParserDependencies(((RecursiveElementComponentContainer) nextElement).getRepresentedElement(),
                                    includeRecursiveElementChildren));
                        }
                    }
                    break;
                // An architecture element over logical code is first mapped to its represented
                // logical element and then expanded to physical elements, as in the logical case.
                case ARCHITECTURE_LOGICAL:
                    if (nextElement instanceof AssignedElement)
                    {
                        final List<NamedElement> nextElements = PhysicalImpactCalculator.getPhysicalNamedElements(((AssignedElement) nextElement).getRepresentedElement());
                        for (NamedElement nextPhysical : nextElements)
                        {
                            fqNames.add(nextPhysical);
                            if (forEndpoints != null)
                            {
                                forEndpoints.addAll(PhysicalImpactCalculator.getParserDependencies(nextPhysical, includeRecursiveElementChildren));
                            }
                        }
                    }
                    else if (nextElement instanceof LogicalNamespaceContainer)
                    {
                        final List<NamedElement> nextElements = PhysicalImpactCalculator
                                .getPhysicalNamedElements(((LogicalNamespaceContainer) nextElement).getRepresentedElement());
                        for (NamedElement nextPhysical : nextElements)
                        {
                            fqNames.add(nextPhysical);
                            if (forEndpoints != null)
                            {
                                forEndpoints.addAll(PhysicalImpactCalculator.getParserDependencies(nextPhysical, includeRecursiveElementChildren));
                            }
                        }
                    }
                    break;
                default:
                    assert false : "Unhandled domain: " + nextDomain; //$NON-NLS-1$
                }
            }
            else if (nextElement instanceof ParserDependency)
            {
                RefactoringProcessorUtility.collectDependencyForDeleteRefactoring(
                        collectViolatingParserDependencies ? data.getViolating() : Collections.singletonList((ParserDependency) nextElement), endpoints, forDependencies,
                        forEndpoints == null);
            }
            else if (nextElement instanceof IDependency)
            {
                // Aggregated dependencies go down one of two paths chosen by the edge option set
                // above.
                if (collectParserDependencies)
                {
                    RefactoringProcessorUtility.collectDependencyForDeleteRefactoring(
                            collectViolatingParserDependencies ? data.getViolating() : ((IDependency) nextElement).getDependencies(), endpoints, forDependencies,
                            forEndpoints == null);
                }
                else
                {
                    RefactoringProcessorUtility.collectRepresentationDependencyForDeleteRefactoring((IDependency) nextElement, endpoints, forDependencies, forEndpoints == null);
                }
            }
        }
    }

    /**
     * Gathers everything a delete request would remove, with parser dependencies from both named
     * elements and selected dependencies merged into the single parserDependencies set.
     */
    @Override
    public void collectElementsForDeleteRefactoring(DeleteRefactoringData data, Set<ElementWithIssues> wildcards, Set<NamedElement> fqNames,
            Set<Pair<NamedElement, NamedElement>> endpoints, Set<ParserDependency> parserDependencies)
    {
        assert data != null : "Parameter 'data' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert wildcards != null : "Parameter 'wildcards' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert fqNames != null : "Parameter 'fqNames' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectElementsForDeleteRefactoring' must not be null";

        // Passing parserDependencies twice makes the internal routine run in full mode, because
        // forEndpoints is non-null.
        internalCollectElementsForDeleteRefactoring(data, wildcards, fqNames, endpoints, parserDependencies, parserDependencies);
    }

    /**
     * Returns the delete request for the selection, or null when any element disqualifies it or
     * nothing would be deleted. Every element must be of one kind: named elements, parser
     * dependencies, or aggregated dependencies whose first dependency is a parser dependency.
     * Example: [NamedElement, ParserDependency] sets clazz to NamedElement, then meets a mismatch
     * and returns null.
     */
    @Override
    public DeleteRefactoringData isDeleteRefactoringPossible(List<Element> elementsToDelete, StructureMode structureMode)
    {
        assert elementsToDelete != null && !elementsToDelete.isEmpty() : "Parameter 'elementsToDelete' of method 'isDeleteRefactoringPossible' must not be empty";
        assert structureMode != null : "Parameter 'structureMode' of method 'isDeleteRefactoringPossible' must not be null";

        final ModifiableModel modifiableModel = m_softwareSystem.getCurrentModel(ModifiableModel.class);

        // Refactorings are recorded in the modifiable model, so without one no delete is offered.
        if (modifiableModel == null)
        {
            return null;
        }

        // Normalizing first drops named elements that normalize does not keep, so they are neither
        // checked nor deleted twice.
        final List<Element> elements = normalizeContainedNamedElements(elementsToDelete);

        Class<?> clazz = null;

        final RefactoringProcessorUtility.ElementInfo elementInfo = new RefactoringProcessorUtility.ElementInfo();

        // Three-state flag for the endpoint option: null until decided, FALSE once any element
        // forbids it, otherwise the first value accepted from an aggregated dependency.
        Boolean enableEndpointOption = null;

        for (Element nextElement : elements)
        {
            if (nextElement instanceof INamedElementNode)
            {
                nextElement = ((INamedElementNode) nextElement).getNamedElement();
            }
            // A single external or already deleted element rejects the whole selection; this check
            // runs before the kind test, so it applies to dependencies as well.
            if (nextElement.isExternal() || modifiableModel.getRefactoringState(nextElement).hasBeenDeleted())
            {
                return null;
            }
            if (nextElement instanceof NamedElement)
            {
                // clazz records the kind of the first element; each later element must match it
                // exactly, or the method returns null.
                if (clazz == null)
                {
                    clazz = NamedElement.class;
                }
                else if (!clazz.equals(NamedElement.class))
                {
                    return null;
                }
                // The element's info is gathered only if the utility judges it deletable; one
                // undeletable element rejects everything.
                if (RefactoringProcessorUtility.isDeletable((NamedElement) nextElement))
                {
                    RefactoringProcessorUtility.collectElementInfo((NamedElement) nextElement, elementInfo);
                }
                else
                {
                    return null;
                }
            }
            else if (nextElement instanceof ParserDependency)
            {
                if (clazz == null)
                {
                    clazz = ParserDependency.class;
                }
                else if (!clazz.equals(ParserDependency.class))
                {
                    return null;
                }
                final ParserDependency nextDependency = (ParserDependency) nextElement;
                // Only dependencies relevant to the architecture can be deleted; a single
                // irrelevant parser dependency rejects the selection.
                if (!nextDependency.isArchitectureRelevant())
                {
                    return null;
                }
                // Deleting single parser dependencies never allows the endpoint-based option.
                enableEndpointOption = Boolean.FALSE;
            }
            else if (nextElement instanceof IDependency && ((IDependency) nextElement).getFirstDependency() instanceof ParserDependency)
            {
                if (clazz == null)
                {
                    clazz = IDependency.class;
                }
                else if (!clazz.equals(IDependency.class))
                {
                    return null;
                }

                // An aggregated dependency qualifies if at least one of its parser dependencies is
                // relevant to the architecture; the loop stops at the first one found.
                boolean containsAtLeastOneArchitectureRelevantDependency = false;
                for (Dependency nextDependency : ((IDependency) nextElement).getDependencies())
                {
                    assert nextDependency instanceof ParserDependency : "Unexpected class in method 'isDeleteRefactoringPossible': " + nextDependency;
                    final ParserDependency nextParserDependency = (ParserDependency) nextDependency;
                    if (nextParserDependency.isArchitectureRelevant())
                    {
                        containsAtLeastOneArchitectureRelevantDependency = true;
                        break;
                    }
                }
                if (!containsAtLeastOneArchitectureRelevantDependency)
                {
                    return null;
                }

                final NamedElement fromEndPoint = ((IDependency) nextElement).getFromEndPoint();
                final NamedElement toEndPoint = ((IDependency) nextElement).getToEndPoint();
                // Identical endpoints, compared by reference, mean a dependency of an element on
                // itself, which is rejected.
                if (fromEndPoint == toEndPoint)
                {
                    return null;
                }

                // A null answer means the endpoints are not acceptable for a delete; otherwise the
                // answer says whether this dependency allows the endpoint option.
                final Boolean nextEnableEndpointOption = RefactoringProcessorUtility.acceptRepresentationDependencyEndpointsForDeleteRefactoring(fromEndPoint, toEndPoint);

                if (nextEnableEndpointOption != null)
                {
                    RefactoringProcessorUtility.collectElementInfo(fromEndPoint, elementInfo);
                    RefactoringProcessorUtility.collectElementInfo(toEndPoint, elementInfo);
                }
                else
                {
                    return null;
                }

                // FALSE wins: values TRUE then FALSE give FALSE, and FALSE then TRUE stays FALSE,
                // since a later TRUE never overwrites.
                if (enableEndpointOption == null)
                {
                    enableEndpointOption = nextEnableEndpointOption;
                }
                else if (nextEnableEndpointOption == Boolean.FALSE)
                {
                    enableEndpointOption = Boolean.FALSE;
                }
            }
            else
            {
                return null;
            }
        }

        final DeleteRefactoringData result = RefactoringProcessorUtility.createDeleteRefactoringData(clazz, elements, elementInfo, enableEndpointOption, structureMode);

        //now check that the refactoring makes sense and is possible, e.g. we have ElementWithIssues, endpoints etc.
        final Set<ElementWithIssues> wildcards = new LinkedHashSet<>();
        final Set<NamedElement> fqNames = new LinkedHashSet<>();
        final Set<Pair<NamedElement, NamedElement>> endpoints = new LinkedHashSet<>();
        final Set<ParserDependency> forDependencies = new LinkedHashSet<>();
        // Dry run of the collection routine in check mode; if it yields no named elements,
        // dependencies or wildcards, the request would delete nothing and null is returned.
        internalCollectElementsForDeleteRefactoring(result, wildcards, fqNames, endpoints, null, forDependencies);
        if (wildcards.isEmpty() && fqNames.isEmpty() && forDependencies.isEmpty())
        {
            return null;
        }
        return result;
    }

    /**
     * Tells whether a single element may be moved or renamed in the given language. The lookup
     * uses the element's exact runtime class, so a subclass that is not itself registered is
     * rejected. An unknown language also gives false. For a registered class, the language's
     * inclusion predicate decides.
     */
    @Override
    public boolean isMoveRenameRefactoringPossible(String language, NamedElement element)
    {
        assert language != null : "Parameter 'language' of method 'isMoveRenameRefactoringPossible' must not be null";
        assert element != null : "Parameter 'element' of method 'isMoveRenameRefactoringPossible' must not be null";
        final LanguageProvider languageProvider = m_accessor.getLanguageProvider(language);
        if (languageProvider != null)
        {
            final Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> refactorables = m_languageToRefactorables.get(languageProvider.getLanguage());
            assert refactorables != null : "'refactorables' of method 'isMoveRenameRefactoringPossible' must not be null";
            if (refactorables.containsKey(element.getClass()))
            {
                final Predicate<IRefactorable> predicate = m_languageToPredicate.get(languageProvider.getLanguage());
                assert predicate != null : "'predicate' of method 'isMoveRenameRefactoringPossible' must not be null";
                // The cast holds because only classes registered as refactorable keys reach this
                // line.
                return predicate.test((IRefactorable) element);
            }
        }
        return false;
    }

    /**
     * Builds the move/rename info for a selection, or returns null, logging the reason at debug
     * level. The collector accepts elements one by one and returns a message for the first one it
     * rejects. A single element may be moved and renamed; several elements may only be moved, and
     * only if the adapter finds no colliding relevant names among them.
     */
    @Override
    public MoveRenameRefactoringInfo isMoveRenameRefactoringPossible(List<Element> toBeMovedRenamed)
    {
        assert toBeMovedRenamed != null && !toBeMovedRenamed.isEmpty() : "Parameter 'toBeMovedRenamed' of method 'isMoveRenameRefactoringPossible' must not be empty";

        final ModifiableModel modifiableModel = m_softwareSystem.getCurrentModel(ModifiableModel.class);

        if (modifiableModel == null)
        {
            LOGGER.debug("Move/rename of " + toBeMovedRenamed.size() + " element(s) not possible because not modifiable model applied.");
            return null;
        }

        final List<Element> elements = normalizeContainedNamedElements(toBeMovedRenamed);

        // The collector receives both per-language caches, so it can apply the same class map and
        // predicate as the single-element check.
        final ToBeMovedRenamedElementsCollector collector = new ToBeMovedRenamedElementsCollector(m_languageToRefactorables, m_languageToPredicate, elements.size());

        for (Element nextElement : elements)
        {
            final String msg = collector.addElement(nextElement);
            if (msg != null)
            {
                LOGGER.debug("Move/rename of " + toBeMovedRenamed.size() + " element(s) not possible because: " + msg);
                return null;
            }
        }

        // After all elements are accepted, the collector supplies one language, one element type
        // and a non-empty list of named elements; the asserts rely on this.
        final Language language = collector.getLanguage();
        final LanguageProvider languageProvider = m_accessor.getLanguageProvider(language);
        assert languageProvider != null : "'languageProvider' of method 'isMoveRenameRefactoringPossible' must not be null";
        final List<NamedElement> namedElements = collector.getNamedElements();
        assert namedElements != null && !namedElements.isEmpty() : "'namedElements' of method 'isMoveRenameRefactoringPossible' must not be empty";
        final LanguageProviderRefactoringAdapter refactoringAdapter = languageProvider.getRefactoringAdapter();

        final MoveRenameRefactoringElementType refactoringElementType = collector.getRefactoringElementType();
        final String elementTypePresentationName = RefactoringUtilities.getKind(refactoringElementType, language);

        // With one element the type is MOVE_RENAME, offering a new name; with several elements it
        // is MOVE, because one new name cannot be given to all of them.
        if (namedElements.size() == 1)
        {
            return new MoveRenameRefactoringInfo(language, RefactoringType.MOVE_RENAME, refactoringElementType, elementTypePresentationName, namedElements);
        }
        else if (!refactoringAdapter.containsElementWithCollidingRelevantName(namedElements))
        {
            return new MoveRenameRefactoringInfo(language, RefactoringType.MOVE, refactoringElementType, elementTypePresentationName, namedElements);
        }

        return null;
    }

    /**
     * Tests whether a candidate element can receive the elements described by info. On success the
     * target is stored in the given info, and that same instance is returned. It returns null when
     * no modifiable model is current or the adapter finds no target; info is then left unchanged.
     */
    @Override
    public MoveRenameRefactoringInfo isPossibleMoveRefactoringTarget(MoveRenameRefactoringInfo info, Element potentialTarget)
    {
        assert info != null : "Parameter 'info' of method 'isPossibleMoveRefactoringTarget' must not be null";
        assert potentialTarget != null : "Parameter 'potentialTarget' of method 'isPossibleMoveRefactoringTarget' must not be null";
        final ModifiableModel modifiableModel = m_softwareSystem.getCurrentModel(ModifiableModel.class);
        if (modifiableModel != null)
        {
            final LanguageProvider languageProvider = m_accessor.getLanguageProvider(info.getLanguage());
            assert languageProvider != null : "'languageProvider' of method 'getMoveRenameRefactoringData' must not be null";
            final LanguageProviderRefactoringAdapter refactoringAdapter = languageProvider.getRefactoringAdapter();
            // The adapter receives the language's class-to-target map to check the candidate's
            // class; the last argument is passed as null.
            final IRefactoringTarget refactoringTarget = refactoringAdapter.isPossibleMoveRefactoringTarget(info.getElements(), potentialTarget, m_languageToRefactorables.get(info
                    .getLanguage()),
                    null);

            if (refactoringTarget != null)
            {
                info.setRefactoringTarget(refactoringTarget);
                return info;
            }
        }
        return null;
    }

    /**
     * Asks the language adapter for the refactoring data of a move or move/rename. When info
     * carries a target, the data gets that target's root directory and the parent name computed
     * from it. Without a target, the data is validated instead. Callers must pass a MOVE or
     * MOVE_RENAME info, as the assert states.
     */
    @Override
    public RefactoringData getMoveRenameRefactoringData(MoveRenameRefactoringInfo info)
    {
        assert info != null : "Parameter 'info' of method 'getMoveRenameRefactoringData' must not be null";
        assert info.getRefactoringType() != RefactoringType.NONE && info.getRefactoringType() != RefactoringType.DELETE : "Not a move/rename refactoring: "
                + info.getRefactoringType();

        final Language language = info.getLanguage();
        final LanguageProvider languageProvider = m_accessor.getLanguageProvider(language);
        assert languageProvider != null : "'languageProvider' of method 'getMoveRenameRefactoringData' must not be null";
        final LanguageProviderRefactoringAdapter refactoringAdapter = languageProvider.getRefactoringAdapter();

        final RefactoringData refactoringData = refactoringAdapter.getMoveRenameRefactoringData(m_softwareSystem.getUniqueExistingChild(Workspace.class), info,
                m_languageToRefactorables.get(info.getLanguage()));

        final IRefactoringTarget refactoringTarget = info.getRefactoringTarget();
        if (refactoringTarget != null)
        {
            final NamedElement refactoringTargetAsNamedElement = refactoringTarget.getNamedElement();
            final List<NamedElement> namedElements = refactoringData.getElements();
            // SELF_OR_FIRST_PARENT returns the target itself if it is a root directory path,
            // otherwise its nearest such ancestor; a target outside any root directory breaks the
            // assert.
            final RootDirectoryPath targetRootDirectoryPath = refactoringTargetAsNamedElement.getParent(RootDirectoryPath.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert targetRootDirectoryPath != null : "'targetRootDirectoryPath' of method 'getMoveRenameRefactoringData' must not be null";
            final String moveToParentName = RefactoringUtilities.getMoveToParentName(namedElements, refactoringTargetAsNamedElement, info.getRefactoringElementType(), language);
            refactoringData.setTargetRootDirectoryPath(targetRootDirectoryPath);
            refactoringData.setTargetParentName(moveToParentName);
        }
        else
        {
            refactoringData.validate();
        }
        return refactoringData;
    }

    /**
     * Finds the refactoring adapter of the element's own language; the language and its provider
     * are assumed present.
     */
    private LanguageProviderRefactoringAdapter getLanguageProviderRefactoringAdapter(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getLanguageProviderRefactoringAdapter' must not be null";
        final Language language = element.getLanguage();
        assert language != null : "Parameter 'language' of method 'getLanguageProviderRefactoringAdapter' must not be null";
        final LanguageProvider languageProvider = m_accessor.getLanguageProvider(language);
        assert languageProvider != null : "Parameter 'languageProvider' of method 'getLanguageProviderRefactoringAdapter' must not be null";
        return languageProvider.getRefactoringAdapter();
    }

    /**
     * Finds the adapter for the language the definition was recorded for. If no provider exists,
     * it records languageNotAvailable in statusInfo and returns null; callers then test the status
     * and assert a non-null adapter only when it is still NONE.
     */
    private LanguageProviderRefactoringAdapter getLanguageProviderRefactoringAdapter(LanguageSpecificRefactoringDefinition definition, StatusInfo statusInfo)
    {
        assert definition != null : "Parameter 'definition' of method 'getLanguageProviderRefactoringAdapter' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'getLanguageProviderRefactoringAdapter' must not be null";
        final LanguageProvider languageProvider = m_accessor.getLanguageProvider(definition.getDefinedForLanguage());
        if (languageProvider != null)
        {
            return languageProvider.getRefactoringAdapter();
        }
        statusInfo.languageNotAvailable(definition.getDefinedForLanguage());
        return null;
    }

    /**
     * Sets the final status when no element matched. POTENTIALLY_DONE wins if the definition's
     * count of potentially done elements equals the number of unmatched names; NO_ELEMENT_MATCHED
     * follows if every name failed to resolve; otherwise PARTIALLY_APPLICABLE. Example: 3
     * unmatched names with 2 resolved and 1 not found: if the count is 2, neither 2 nor 1 equals
     * 3, so the status is PARTIALLY_APPLICABLE.
     */
    private void processApplicabilityState(RefactoringDefinition definition, List<String> nonMatchingNamedElementFqNames, StatusInfo statusInfo, int notFound)
    {
        assert definition != null : "Parameter 'definition' of method 'processApplicabilityState' must not be null";
        assert nonMatchingNamedElementFqNames != null : "Parameter 'nonMatchingNamedElementFqNames' of method 'processApplicabilityState' must not be null";

        if (definition.getNumberOfPotentiallyDoneElements() == nonMatchingNamedElementFqNames.size())
        {
            statusInfo.setStatus(StatusInfo.Status.POTENTIALLY_DONE);
        }
        else if (notFound == nonMatchingNamedElementFqNames.size())
        {
            statusInfo.setStatus(StatusInfo.Status.NO_ELEMENT_MATCHED);
        }
        else
        {
            statusInfo.setStatus(StatusInfo.Status.PARTIALLY_APPLICABLE);
        }
    }

    /**
     * Sets the status from the match counts only if the adapter left it at NONE, so a status set
     * during the refactoring is kept. No matches gives NOT_APPLICABLE, no unmatched names gives
     * APPLICABLE, and a mix gives PARTIALLY_APPLICABLE.
     */
    private void processApplicability(RefactoringDefinition definition, List<NamedElement> matchedNamedElements, List<String> nonMatchingNamedElementFqNames)
    {
        assert definition != null : "Parameter 'definition' of method 'processApplicability' must not be null";
        assert matchedNamedElements != null : "Parameter 'matchedNamedElements' of method 'processApplicability' must not be null";
        assert nonMatchingNamedElementFqNames != null : "Parameter 'nonMatchingNamedElementFqNames' of method 'processApplicability' must not be null";

        final StatusInfo statusInfo = definition.getStatusInfo();
        final StatusInfo.Status status = statusInfo.getStatus();
        if (status == StatusInfo.Status.NONE)
        {
            if (matchedNamedElements.size() == 0)
            {
                statusInfo.setStatus(StatusInfo.Status.NOT_APPLICABLE);
            }
            else if (nonMatchingNamedElementFqNames.size() == 0)
            {
                statusInfo.setStatus(StatusInfo.Status.APPLICABLE);
            }
            else
            {
                statusInfo.setStatus(StatusInfo.Status.PARTIALLY_APPLICABLE);
            }
        }
    }

    /**
     * Resolves the definition's target root directory by its fully qualified name. If it cannot be
     * resolved or is disabled, the status records it as not found, then the resolution result is
     * returned unchanged.
     */
    private RootDirectoryPath getTargetRootDirectory(MoveRefactoringDefinition definition)
    {
        assert definition != null : "Parameter 'definition' of method 'getTargetRootDirectory' must not be null";
        final RootDirectoryPath targetRootDirectory = m_resolver.resolve(m_softwareSystem, definition.getTargetRootDirectoryFqName(), RootDirectoryPath.class);
        if (targetRootDirectory == null || !targetRootDirectory.isEnabled())
        {
            final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
            // The workspace name and one separator are cut off for the message. Example: a
            // workspace name of 9 characters and the target "Workspace:Root" give substring(10),
            // which is "Root".
            final int length = workspace.getFullyQualifiedName().length();
            definition.getStatusInfo().targetRootDirectoryNotFound(definition.getTargetRootDirectoryFqName().substring(length + 1));
        }
        return targetRootDirectory;
    }

    /**
     * Returns true and records invalidMatchingPatternUsed at the first unmatched element name, or
     * dependency endpoint on either side, that starts with one of the three domain prefixes. Only
     * names in other domains are accepted as ordinary patterns that are not present.
     */
    private boolean usesInvalidMatchingPattern(List<String> nonMatchingNamedElementFqNames, List<Pair<String, String>> nonMatchingDependencyFqNames, StatusInfo statusInfo)
    {
        assert nonMatchingNamedElementFqNames != null : "Parameter 'usesInvalidMatchingPattern' of method 'processInvalidPatterns' must not be null";
        assert nonMatchingDependencyFqNames != null : "Parameter 'usesInvalidMatchingPattern' of method 'processInvalidPatterns' must not be null";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'usesInvalidMatchingPattern' must not be null";

        if (!nonMatchingNamedElementFqNames.isEmpty())
        {
            for (String next : nonMatchingNamedElementFqNames)
            {
                if (next.startsWith(ARCHITECTURE_DOMAIN_PREFIX) || next.startsWith(LOGICAL_SYSTEM_DOMAIN_PREFIX) || next.startsWith(LOGICAL_MODULE_DOMAIN_PREFIX))
                {
                    statusInfo.invalidMatchingPatternUsed();
                    return true;
                }
            }
        }

        if (!nonMatchingDependencyFqNames.isEmpty())
        {
            for (Pair<String, String> next : nonMatchingDependencyFqNames)
            {
                final String nextFrom = next.getFirst();
                final String nextTo = next.getSecond();
                if (nextFrom.startsWith(ARCHITECTURE_DOMAIN_PREFIX) || nextFrom.startsWith(LOGICAL_SYSTEM_DOMAIN_PREFIX) || nextFrom.startsWith(LOGICAL_MODULE_DOMAIN_PREFIX)
                        || nextTo.startsWith(ARCHITECTURE_DOMAIN_PREFIX) || nextTo.startsWith(LOGICAL_SYSTEM_DOMAIN_PREFIX) || nextTo.startsWith(LOGICAL_MODULE_DOMAIN_PREFIX))
                {
                    statusInfo.invalidMatchingPatternUsed();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies a delete definition. With nothing matched, the status becomes NOT_APPLICABLE for an
     * invalid pattern, otherwise POTENTIALLY_DONE. Matched named elements are deleted through the
     * language's deletion visitor, and deletion spreads upward to parents left empty. Matched
     * dependencies are only marked. In every case the resolvable unmatched names are then recorded
     * as potentially done. The returned set holds the extra elements the visitor reports, or is
     * empty when no named element matched.
     */
    @Override
    public Set<NamedElement> delete(DeleteRefactoringDefinition definition, List<NamedElement> matchedNamedElements, List<Dependency> matchedDependencies,
            List<String> nonMatchingNamedElementFqNames, List<Pair<String, String>> nonMatchingDependencyFqNames, RefactoringStateHandler refactoringStateHandler)
    {
        assert definition != null : "Parameter 'definition' of method 'delete' must not be null";
        assert matchedNamedElements != null : "Parameter 'matchedNamedElements' of method 'delete' must not be null";
        assert matchedDependencies != null : "Parameter 'matchedDependencies' of method 'delete' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'delete' must not be null";
        final StatusInfo statusInfo = definition.getStatusInfo();

        Set<NamedElement> additional = Collections.emptySet();

        if (matchedNamedElements.isEmpty() && matchedDependencies.isEmpty())
        {
            if (usesInvalidMatchingPattern(nonMatchingNamedElementFqNames, nonMatchingDependencyFqNames, statusInfo))
            {
                statusInfo.setStatus(StatusInfo.Status.NOT_APPLICABLE);
            }
            else
            {
                statusInfo.setStatus(StatusInfo.Status.POTENTIALLY_DONE);
            }
        }
        else
        {
            LOGGER.debug("Apply delete refactoring to " + matchedNamedElements.size() + " matched named elements and " + matchedDependencies.size() + " matched dependencies.");

            if (!matchedNamedElements.isEmpty())
            {
                additional = new THashSet<>();

                // Adapter and visitor are created lazily from the first element's language and
                // reused for every later element.
                LanguageProviderRefactoringAdapter refactoringAdapter = null;
                DeletionVisitor deletionVisitor = null;
                for (NamedElement nextNamedElement : matchedNamedElements)
                {
                    assert !(nextNamedElement instanceof ILogicalElement) : "Logical element: " + nextNamedElement;
                    assert !refactoringStateHandler.hasBeenDirectlyDeleted(nextNamedElement) : "'element' of method 'deleteElement' already (directly) deleted: " + nextNamedElement;
                    // Each element must already be the handler's mapped version, so its state is
                    // tracked on the instance the handler knows.
                    assert refactoringStateHandler.mapElement(nextNamedElement) == nextNamedElement : "You must delete the clone of 'element', if there is one";

                    if (refactoringAdapter == null)
                    {
                        assert deletionVisitor == null : "Parameter 'deletionVisitor' of method 'delete' must  be null";
                        refactoringAdapter = getLanguageProviderRefactoringAdapter(nextNamedElement);
                        deletionVisitor = refactoringAdapter.createDeletionVisitor(refactoringStateHandler, definition.isIncludingRecursiveElementChildren());
                        assert deletionVisitor != null : "Parameter 'deletionVisitor' of method 'deleteElement' must not be null";
                    }

                    // The indirect flag is read before the element is marked as directly deleted,
                    // so it reflects the state before this step.
                    final boolean alreadyIndirectlyDeleted = refactoringStateHandler.hasBeenIndirectlyDeleted(nextNamedElement);
                    refactoringStateHandler.setDirectlyDeleted(nextNamedElement);

                    // An element already deleted indirectly through an earlier step is only marked
                    // as direct; the visitor and the parent walk are skipped for it.
                    if (!alreadyIndirectlyDeleted)
                    {
                        assert deletionVisitor != null;
                        final NamedElement namedElement = nextNamedElement;
                        namedElement.accept(deletionVisitor);

                        // Walks up while the parent either removes itself with its last child or
                        // is a component, and all of its children are deleted. Each such parent
                        // not yet deleted is marked as indirectly deleted. Example: deleting the
                        // last remaining child of such a parent marks that parent, then its own
                        // parent is tested in turn; the walk stops at the first parent that fails.
                        NamedElement currentParent = namedElement.getParent();
                        while (currentParent != null && (currentParent.removeOnLastChildRemoval() || currentParent instanceof IComponent)
                                && refactoringStateHandler.allChildrenDeleted(currentParent))
                        {
                            if (!refactoringStateHandler.hasBeenDeleted(currentParent))
                            {
                                refactoringStateHandler.setIndirectlyDeleted(currentParent);
                            }
                            currentParent = currentParent.getParent();
                        }
                        // reset yields the elements the visitor gathered for this element and
                        // prepares it for the next one.
                        additional.addAll(deletionVisitor.reset());
                    }
                }
            }

            if (!matchedDependencies.isEmpty())
            {
                // Dependencies are marked directly deleted, with no visitor and no parent walk.
                for (Dependency nextDependency : matchedDependencies)
                {
                    assert !(nextDependency instanceof ILogicalElement) : "Logical element: " + nextDependency;
                    assert !refactoringStateHandler.hasBeenDirectlyDeleted(nextDependency) : "'element' of method 'delete' already (directly) deleted: " + nextDependency;
                    assert refactoringStateHandler.mapElement(nextDependency) == nextDependency : "You must delete the clone of 'element', if there is one";

                    refactoringStateHandler.setDirectlyDeleted(nextDependency);
                }
            }

            // Any unmatched element name or dependency lowers the result from APPLICABLE to
            // PARTIALLY_APPLICABLE.
            if (nonMatchingNamedElementFqNames.isEmpty() && nonMatchingDependencyFqNames.isEmpty())
            {
                statusInfo.setStatus(StatusInfo.Status.APPLICABLE);
            }
            else
            {
                statusInfo.setStatus(StatusInfo.Status.PARTIALLY_APPLICABLE);
            }
        }
        // Unmatched names that resolve in the current system are recorded as potentially done,
        // through their representative element.
        for (String nextFqName : nonMatchingNamedElementFqNames)
        {
            final NamedElement nextResolved = m_resolver.resolve(m_softwareSystem, nextFqName);
            if (nextResolved != null)
            {
                definition.addPotentiallyDoneElement(nextResolved.getRepresentative());
            }
        }

        // For an unmatched dependency, only its source name is used, trimmed one ':' segment at a
        // time until it resolves. Example: unresolved "Workspace:A:B" is tried as "Workspace:A",
        // then becomes "Workspace", where the loop stops without resolving that name. A name
        // without ':' also stops the loop, leaving nextResolvedFrom null.
        for (Pair<String, String> next : nonMatchingDependencyFqNames)
        {
            NamedElement nextResolvedFrom = null;
            String nextFromFqName = next.getFirst();
            boolean done = false;
            while (!done)
            {
                nextResolvedFrom = m_resolver.resolve(m_softwareSystem, nextFromFqName);
                if (nextResolvedFrom == null)
                {
                    final int pos = nextFromFqName.lastIndexOf(':');
                    if (pos == -1)
                    {
                        done = true;
                    }
                    else
                    {
                        nextFromFqName = nextFromFqName.substring(0, pos);
                        if ("Workspace".equals(nextFromFqName))
                        {
                            done = true;
                        }
                    }
                }
                else
                {
                    done = true;
                }
            }

            if (nextResolvedFrom != null)
            {
                definition.addPotentiallyDoneElement(nextResolvedFrom.getRepresentative());
            }
        }
        return additional;
    }

    /**
     * Used when nothing matched: each unmatched name is mapped by the definition to the name it
     * would have after the refactoring. If that name resolves, the element counts as potentially
     * done; a null mapping or a failed resolution counts as not found. The list must be non-empty,
     * and the counts then feed processApplicabilityState.
     */
    private void processPotentiallyDoneState(LanguageSpecificRefactoringDefinition definition, List<String> nonMatchingNamedElementFqNames, IRefactoringAdapter refactoringAdapter)
    {
        assert definition != null : "Parameter 'definition' of method 'processPotentiallyDoneState' must not be null";
        assert nonMatchingNamedElementFqNames != null && !nonMatchingNamedElementFqNames.isEmpty() : "Parameter 'nonMatchingNamedElementFqNames' of method 'processPotentiallyDoneState' must not be empty";
        assert refactoringAdapter != null : "Parameter 'refactoringAdapter' of method 'processPotentiallyDoneState' must not be null";

        final StatusInfo statusInfo = definition.getStatusInfo();
        int notFound = 0;
        for (String nextNonMatchingFqName : nonMatchingNamedElementFqNames)
        {
            final String nextTargetFqName = definition.getTargetFqName(nextNonMatchingFqName, refactoringAdapter);
            if (nextTargetFqName != null)
            {
                final NamedElement nextResolved = m_resolver.resolve(m_softwareSystem, nextTargetFqName);
                if (nextResolved != null)
                {
                    definition.addPotentiallyDoneElement(nextResolved.getRepresentative());
                }
                else
                {
                    ++notFound;
                }
            }
            else
            {
                ++notFound;
            }
        }
        processApplicabilityState(definition, nonMatchingNamedElementFqNames, statusInfo, notFound);
    }

    /**
     * Applies a rename definition. The status is reset first, so the NONE checks below only see
     * what this call sets. A missing language provider leaves the status set by the adapter lookup
     * and returns an empty set. With matches, the adapter renames them and the status comes from
     * processApplicability; without matches, at least one unmatched name must be present for
     * processPotentiallyDoneState.
     */
    @Override
    public Set<NamedElement> rename(RenameRefactoringDefinition definition, List<NamedElement> matchedNamedElements, List<String> nonMatchingNamedElementFqNames,
            RefactoringStateHandler refactoringStateHandler)
    {
        assert definition != null : "Parameter 'definition' of method 'rename' must not be null";
        assert matchedNamedElements != null : "Parameter 'matchedNamedElements' of method 'rename' must not be null";
        assert nonMatchingNamedElementFqNames != null : "Parameter 'nonMatchingNamedElementFqNames' of method 'rename' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'rename' must not be null";

        final StatusInfo statusInfo = definition.getStatusInfo();
        statusInfo.reset();

        final LanguageProviderRefactoringAdapter refactoringAdapter = getLanguageProviderRefactoringAdapter(definition, statusInfo);

        if (statusInfo.getStatus() == StatusInfo.Status.NONE)
        {
            assert refactoringAdapter != null : "'refactoringAdapter' of method 'rename' must not be null";

            if (!matchedNamedElements.isEmpty())
            {
                LOGGER.debug("Apply rename refactoring to " + matchedNamedElements.size() + " matched named elements - new name: '" + definition.getNewName() + "'.");

                // The adapter may set the status itself, and processApplicability then keeps that
                // status.
                final Set<NamedElement> additional = refactoringAdapter.rename(m_softwareSystem, definition.getRefactoringElementType(), matchedNamedElements,
                        definition.getNewName(), refactoringStateHandler, statusInfo);
                processApplicability(definition, matchedNamedElements, nonMatchingNamedElementFqNames);
                return additional;
            }
            processPotentiallyDoneState(definition, nonMatchingNamedElementFqNames, refactoringAdapter);
        }
        return Collections.emptySet();
    }

    /**
     * Applies a move/rename definition: resolves the target root directory, then the language
     * adapter, each of which can end the call with an empty set. With matches, the adapter moves
     * and renames them. If the adapter changes the status away from NONE, its returned set is
     * dropped and an empty set is returned. Without matches, unmatched names are checked for being
     * already done.
     */
    @Override
    public Set<NamedElement> moveRename(MoveRenameRefactoringDefinition definition, List<NamedElement> matchedNamedElements, List<String> nonMatchingNamedElementFqNames,
            RefactoringStateHandler refactoringStateHandler)
    {
        assert definition != null : "Parameter 'definition' of method 'moveRename' must not be null";
        assert matchedNamedElements != null : "Parameter 'matchedNamedElements' of method 'moveRename' must not be null";
        assert nonMatchingNamedElementFqNames != null : "Parameter 'nonMatchingNamedElementFqNames' of method 'moveRename' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveRename' must not be null";

        final StatusInfo statusInfo = definition.getStatusInfo();
        statusInfo.reset();

        // A null root directory ends the call; the lookup has already recorded it as not found.
        final RootDirectoryPath targetRootDirectory = getTargetRootDirectory(definition);
        if (targetRootDirectory != null)
        {
            final LanguageProviderRefactoringAdapter refactoringAdapter = getLanguageProviderRefactoringAdapter(definition, statusInfo);

            if (statusInfo.getStatus() == StatusInfo.Status.NONE)
            {
                assert refactoringAdapter != null : "'refactoringAdapter' of method 'moveRename' must not be null";

                if (!matchedNamedElements.isEmpty())
                {
                    LOGGER.debug("Apply move/rename refactoring to '" + matchedNamedElements.size() + "' - " + "move to parent: '" + definition.getMoveToParentName() + "' with new name: '"
                            + definition.getNewName() + "'.");

                    final Set<NamedElement> additional = refactoringAdapter.moveRename(m_softwareSystem, definition.getRefactoringElementType(), matchedNamedElements, targetRootDirectory,
                            definition.getMoveToParentName(), definition.getNewName(), refactoringStateHandler, statusInfo);
                    // The adapter leaving the status at NONE means it raised no problem, so the
                    // status is derived from the match counts.
                    if (statusInfo.getStatus() == StatusInfo.Status.NONE)
                    {
                        processApplicability(definition, matchedNamedElements, nonMatchingNamedElementFqNames);
                        return additional;
                    }
                    return Collections.emptySet();
                }
                processPotentiallyDoneState(definition, nonMatchingNamedElementFqNames, refactoringAdapter);
            }
        }
        return Collections.emptySet();
    }

    /**
     * Applies a move definition, following the same steps as moveRename but without a new name.
     * The target root directory and the language adapter must be found, or an empty set is
     * returned. A status set by the adapter discards the adapter's set, and with no matches the
     * unmatched names are checked for being already done.
     */
    @Override
    public Set<NamedElement> move(MoveRefactoringDefinition definition, List<NamedElement> matchedNamedElements, List<String> nonMatchingNamedElementFqNames,
            RefactoringStateHandler refactoringStateHandler)
    {
        assert definition != null : "Parameter 'definition' of method 'move' must not be null";
        assert matchedNamedElements != null : "Parameter 'matchedNamedElements' of method 'move' must not be null";
        assert nonMatchingNamedElementFqNames != null : "Parameter 'nonMatchingNamedElementFqNames' of method 'move' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'move' must not be null";

        final StatusInfo statusInfo = definition.getStatusInfo();
        statusInfo.reset();

        final RootDirectoryPath targetRootDirectory = getTargetRootDirectory(definition);
        if (targetRootDirectory != null)
        {
            final LanguageProviderRefactoringAdapter refactoringAdapter = getLanguageProviderRefactoringAdapter(definition, statusInfo);

            if (statusInfo.getStatus() == StatusInfo.Status.NONE)
            {
                assert refactoringAdapter != null : "'refactoringAdapter' of method 'move' must not be null";

                if (!matchedNamedElements.isEmpty())
                {
                    LOGGER.debug("Apply move refactoring to " + matchedNamedElements.size() + " named elements - move to parent: '" + definition.getMoveToParentName() + "'.");

                    // The adapter receives the resolved root directory and the parent name from
                    // the definition; it reports problems through statusInfo rather than through
                    // its return value.
                    final Set<NamedElement> additional = refactoringAdapter.move(m_softwareSystem, definition.getRefactoringElementType(), matchedNamedElements, targetRootDirectory,
                            definition.getMoveToParentName(), refactoringStateHandler, statusInfo);
                    if (statusInfo.getStatus() == StatusInfo.Status.NONE)
                    {
                        processApplicability(definition, matchedNamedElements, nonMatchingNamedElementFqNames);
                        return additional;
                    }
                    return Collections.emptySet();
                }
                processPotentiallyDoneState(definition, nonMatchingNamedElementFqNames, refactoringAdapter);
            }
        }
        return Collections.emptySet();
    }
}
