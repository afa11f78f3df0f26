/*
 * Shared helpers that the refactoring processors use to check and prepare delete refactorings on
 * elements and dependencies. Each selected element is passed through collectElementInfo, which can
 * only clear the two flags of an ElementInfo that start as true. createDeleteRefactoringData then
 * reads those flags, together with the selected class, to build either a node or a dependency
 * request with its edge and recursion options, so collection must finish first. isDeletable and
 * acceptRepresentationDependencyEndpointsForDeleteRefactoring screen single elements and endpoint
 * pairs. The collect* methods map endpoints to physical elements and add the matching parser
 * dependencies to collections owned by the caller.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.RecursiveElementComponentContainer;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData.EdgeOption;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData.Kind;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A utility class that contains functions that are shared by the refactoring processors.
 */
final class RefactoringProcessorUtility
{
    /**
     * Private so the class, which has only static helpers, cannot be instantiated.
     */
    private RefactoringProcessorUtility()
    {
    }

    /**
     * Maps each endpoint to its physical named elements through PhysicalImpactCalculator, then
     * pairs them with createCombinations; the other helpers query parser dependencies on each
     * returned pair.
     */
    private static Collection<Pair<NamedElement, NamedElement>> translateToPhysical(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'translateToPhysical' must not be null";
        assert to != null : "Parameter 'to' of method 'translateToPhysical' must not be null";

        return PhysicalImpactCalculator.createCombinations(PhysicalImpactCalculator.getPhysicalNamedElements(from),
                PhysicalImpactCalculator.getPhysicalNamedElements(to));
    }

    /**
     * Returns TRUE at the first translated pair that has a parser dependency, so later pairs are
     * not queried. Returns FALSE when no pair has one, including when translation yields no pairs
     * at all.
     */
    private static Boolean atLeastOneDependencyExists(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'atLeastOneDependencyExists' must not be null";
        assert to != null : "Parameter 'to' of method 'atLeastOneDependencyExists' must not be null";

        for (Pair<NamedElement, NamedElement> nextTranslated : translateToPhysical(from, to))
        {
            final NamedElement fromTranslatedEndPoint = nextTranslated.getFirst();
            final NamedElement toTranslatedEndPoint = nextTranslated.getSecond();
            // The third argument is true here; the collect methods fill this slot from their
            // firstDependencyOnly flag.
            final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(fromTranslatedEndPoint,
                    toTranslatedEndPoint, true, true);
            if (!parserDependencies.isEmpty())
            {
                return Boolean.TRUE;
            }
        }

        return Boolean.FALSE;
    }

    /**
     * Gives one of three results: null when either domain is missing or one endpoint is logical
     * and the other is not, FALSE when either endpoint is an on-demand cycle group, and otherwise
     * whether a parser dependency links the physical translations.
     */
    static Boolean acceptRepresentationDependencyEndpointsForDeleteRefactoring(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'acceptRepresentationDependencyEndpointsForDeleteRefactoring' must not be null";
        assert to != null : "Parameter 'to' of method 'acceptRepresentationDependencyEndpointsForDeleteRefactoring' must not be null";

        final Domain fromDomain = from.getDomain();
        final Domain toDomain = to.getDomain();

        final Boolean accept;
        // The domain check runs first, so a null or mismatched domain gives null even when an
        // endpoint is an OnDemandCycleGroup.
        if (fromDomain == null || toDomain == null || fromDomain.isLogical() != toDomain.isLogical())
        {
            accept = null;
        }
        else if (from instanceof OnDemandCycleGroup || to instanceof OnDemandCycleGroup) // on-demand cycle groups are not accepted
        {
            accept = Boolean.FALSE;
        }
        else
        {
            accept = atLeastOneDependencyExists(from, to);
        }

        return accept;
    }

    /**
     * Flags are only ever cleared, never set back, so after a loop each flag is true only if every
     * element passed. For example, an IComponent that is not an IRecursiveElement keeps the first
     * flag but clears the second.
     */
    static void collectElementInfo(NamedElement element, ElementInfo elementInfo)
    {
        assert element != null : "Parameter 'element' of method 'collectElementInfo' must not be null";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'collectElementInfo' must not be null";

        if (!isComponentOrProgrammingElement(element))
        {
            elementInfo.setAllAreComponentsOrProgrammingElements(false);
        }

        // An element clears the recursive flag either by not being recursive at all or by being a
        // recursive part.
        if (element instanceof IRecursiveElement)
        {
            if (((IRecursiveElement) element).isPart())
            {
                elementInfo.setAllAreRecursiveNonPartElements(false);
            }
        }
        else
        {
            elementInfo.setAllAreRecursiveNonPartElements(false);
        }
    }

    /**
     * Chooses the dependency path when clazz is ParserDependency or IDependency and the node path
     * otherwise. On the dependency path it counts architecture-relevant parser dependencies,
     * gathers the violating ones, and builds the ordered edge options whose first entry becomes
     * the default. Both paths add a recursive-children option only when not every element is a
     * component or programming element.
     */
    @SuppressWarnings("unchecked")
    static DeleteRefactoringData createDeleteRefactoringData(Class<?> clazz, List<Element> elements, ElementInfo elementInfo,
            Boolean enableEndpointOption, StructureMode structureMode)
    {
        assert clazz != null : "Parameter 'clazz' of method 'createDeleteRefactoringData' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoringData' must not be empty";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'createDeleteRefactoringData' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'createDeleteRefactoringData' must not be null";

        final DeleteRefactoringData deleteRefactoringData;
        // A set, so a violating dependency reached through more than one selected element is
        // stored once; number, however, increases on every visit.
        final Set<ParserDependency> violatingParserDependencies = new HashSet<>();
        if (clazz.equals(ParserDependency.class) || clazz.equals(IDependency.class))
        {
            // Needed only on this path, because the value is unboxed further down.
            assert enableEndpointOption != null : "'enableEndpointOption' of method 'createDeleteRefactoringData' must not be null";
            Domain domain = null;
            // Cleared as soon as any representation dependency is selected; used later to reorder
            // options for physical selections made only of parser dependencies.
            boolean onlyParserDependencies = true;
            int number = 0;
            for (Element next : elements)
            {
                if (next instanceof IDependency)
                {
                    onlyParserDependencies = false;
                    final IDependency representationDependency = (IDependency) next;
                    for (Dependency nextDependency : representationDependency.getDependencies())
                    {
                        assert nextDependency instanceof ParserDependency : "Unexpected class in method 'createDeleteRefactoringData': "
                                + nextDependency;
                        final ParserDependency parserDependency = (ParserDependency) nextDependency;
                        if (parserDependency.isArchitectureRelevant())
                        {
                            ++number;
                            if (parserDependency.isViolation())
                            {
                                violatingParserDependencies.add(parserDependency);
                            }
                        }
                    }
                    // The domain comes from the first element that supplies one; a representation
                    // dependency sets it even when none of its dependencies is
                    // architecture-relevant.
                    if (domain == null)
                    {
                        domain = representationDependency.getFromEndPoint().getDomain();
                    }
                }
                else if (next instanceof ParserDependency)
                {
                    // A direct parser dependency that is not architecture-relevant is skipped
                    // entirely and does not set the domain.
                    if (((ParserDependency) next).isArchitectureRelevant())
                    {
                        ++number;
                        if (((ParserDependency) next).isViolation())
                        {
                            violatingParserDependencies.add((ParserDependency) next);
                        }
                        if (domain == null)
                        {
                            domain = ((ParserDependency) next).getFrom().getDomain();
                        }
                    }
                }
            }

            // Insertion order matters because the first option becomes the default selection.
            final Set<EdgeOption> options = new LinkedHashSet<>();
            final int numberOfViolating = violatingParserDependencies.size();
            final String optionsInfo;
            // Example: 5 relevant dependencies with 2 violating give "5 parser dependencies (2
            // violating)" and the options [DELETE_VIOLATING_PARSER_DEPENDENCIES,
            // DELETE_PARSER_DEPENDENCIES]. With all 5 violating, only the violating option is
            // offered.
            if (numberOfViolating > 0)
            {
                optionsInfo = NumberUtility.format(number) + (number > 1 ? " parser dependencies" : " parser dependency") + " ("
                        + NumberUtility.format(numberOfViolating) + " violating)";
                options.add(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES);

                if (numberOfViolating != number)
                {
                    options.add(EdgeOption.DELETE_PARSER_DEPENDENCIES);
                }
            }
            else
            {
                // With no violations the text has no suffix and DELETE_PARSER_DEPENDENCIES is the
                // first option; because of the "> 1" test, a count of 1 or 0 uses the singular
                // word.
                optionsInfo = NumberUtility.format(number) + (number > 1 ? " parser dependencies" : " parser dependency");

                options.add(EdgeOption.DELETE_PARSER_DEPENDENCIES);
            }

            // The endpoint-based option is always added after the others, so it is never the
            // default.
            if (enableEndpointOption)
            {
                options.add(EdgeOption.DELETE_PARSER_DEPENDENCIES_BASED_ON_ENDPOINTS);
            }

            final ArrayList<EdgeOption> reorderedOptions = new ArrayList<>(options);// keep order in the options list

            // In non-recursive mode, or for a physical selection of plain parser dependencies, the
            // violating option moves to the end so that deleting all parser dependencies becomes
            // the default. Example: [VIOLATING, PARSER, ENDPOINTS] becomes [PARSER, ENDPOINTS,
            // VIOLATING].
            if (structureMode == StructureMode.NON_RECURSIVE || (domain == Domain.PHYSICAL && onlyParserDependencies))
            {
                // Both must be present; if only the violating option exists it stays first,
                // because moving it would change nothing.
                if (reorderedOptions.contains(EdgeOption.DELETE_PARSER_DEPENDENCIES)
                        && reorderedOptions.contains(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES))
                {

                    reorderedOptions.remove(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES);
                    reorderedOptions.add(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES);
                }
            }

            // get(0) cannot fail, because either branch above always adds at least one option.
            if (elementInfo.allAreComponentsOrProgrammingElements() || !enableEndpointOption)
            {
                deleteRefactoringData = new DeleteRefactoringData(Kind.DEPENDENCY, elements, structureMode, reorderedOptions,
                        reorderedOptions.get(0), optionsInfo, violatingParserDependencies);
            }
            else // allow recursing outgoing parser dependencies for non components or parser elements
            {
                // When every element is a non-part recursive element, the option is built with
                // false and with true only in RECURSIVE mode; in every other case it is built with
                // true, true.
                if (elementInfo.allAreRecursiveNonPartElements())
                {
                    deleteRefactoringData = new DeleteRefactoringData(Kind.DEPENDENCY, elements, structureMode, reorderedOptions,
                            reorderedOptions.get(0), optionsInfo, violatingParserDependencies, new DeleteRefactoringData.RecursiveElementChildrenOption(
                                    false, structureMode == StructureMode.RECURSIVE));
                }
                else
                {
                    deleteRefactoringData = new DeleteRefactoringData(Kind.DEPENDENCY, elements, structureMode, reorderedOptions,
                            reorderedOptions.get(0), optionsInfo, violatingParserDependencies, new DeleteRefactoringData.RecursiveElementChildrenOption(
                                    true, true));
                }
            }
        }
        else
        {
            // Node deletion gets no recursive-children option when every element is a component or
            // programming element.
            if (elementInfo.allAreComponentsOrProgrammingElements())
            {
                deleteRefactoringData = new DeleteRefactoringData(Kind.NODE, elements, structureMode);
            }
            else
            {
                // The same two recursive-children variants as on the dependency path, chosen from
                // the same flag.
                if (elementInfo.allAreRecursiveNonPartElements()) // allow recursing for recursive element which should not contain components recursively
                {
                    deleteRefactoringData = new DeleteRefactoringData(Kind.NODE, elements, structureMode,
                            new DeleteRefactoringData.RecursiveElementChildrenOption(false, structureMode == StructureMode.RECURSIVE));
                }
                else
                {
                    deleteRefactoringData = new DeleteRefactoringData(Kind.NODE, elements, structureMode,
                            new DeleteRefactoringData.RecursiveElementChildrenOption(true, true));
                }
            }
        }

        return deleteRefactoringData;
    }

    /**
     * Returns false for elements that are not defined in their enclosing element, are compiler
     * generated, or have no domain. Otherwise the domain decides which element types may be
     * deleted.
     */
    static boolean isDeletable(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isDeletable' must not be null";

        final boolean isDeletable;
        if (!element.isDefinedInEnclosingElement() || element.isCompilerGenerated())
        {
            isDeletable = false;
        }
        else
        {
            final Domain domain = element.getDomain();
            if (domain == null)
            {
                isDeletable = false;
            }
            else
            {
                switch (domain)
                {
                    case ARCHITECTURE_LOGICAL:
                        // In the logical architecture domain only assigned elements qualify.
                        isDeletable = element instanceof AssignedElement;
                        break;
                    case ARCHITECTURE_PHYSICAL:
                        // The physical architecture domain also accepts recursive component
                        // containers.
                        isDeletable = element instanceof RecursiveElementComponentContainer || element instanceof AssignedElement;
                        break;
                    case LOGICAL_MODULE_SCOPE:
                    case LOGICAL_SYSTEM_SCOPE:
                        // Allow deletion of logical programming elements and of namespaces backed by source namespaces.
                        if (element instanceof LogicalProgrammingElement)
                        {
                            isDeletable = true;
                        }
                        else if (element instanceof LogicalNamespace && ((LogicalNamespace) element).hasSourceNamespaces())
                        {
                            isDeletable = true;
                        }
                        else
                        {
                            isDeletable = false;
                        }
                        break;
                    case PHYSICAL:
                        // In the physical domain, recursive elements, programming elements and
                        // components qualify.
                        if (element instanceof PhysicalRecursiveElement || element instanceof ProgrammingElement
                                || element instanceof IComponent)
                        {
                            isDeletable = true;
                        }
                        else
                        {
                            isDeletable = false;
                        }
                        break;
                    // Any domain not listed fails the assertion when assertions are enabled and
                    // otherwise yields false.
                    default:
                        assert false : "Unhandled domain: " + domain;
                        isDeletable = false;
                        break;
                }
            }
        }

        return isDeletable;
    }

    /**
     * AssignedElement and LogicalProgrammingElement count here as well, so an architecture
     * assignment or a logical element keeps the ElementInfo flag set.
     */
    private static boolean isComponentOrProgrammingElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isComponentOrProgrammingElement' must not be null";

        final boolean isOk;

        if (namedElement instanceof IComponent || namedElement instanceof AssignedElement || namedElement instanceof ProgrammingElement
                || namedElement instanceof LogicalProgrammingElement)
        {
            isOk = true;
        }
        else
        {
            isOk = false;
        }

        return isOk;
    }

    /**
     * Appends every translated endpoint pair to endpoints, including pairs without parser
     * dependencies, and adds the parser dependencies found for each pair. Neither collection is
     * cleared, so results pile up across calls.
     */
    static void collectRepresentationDependencyForDeleteRefactoring(IDependency representationDependency,
            Collection<Pair<NamedElement, NamedElement>> endpoints, Collection<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        assert representationDependency != null : "Parameter 'representationDependency' of method 'collectRepresentationDependencyForDeleteRefactoring' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'collectRepresentationDependencyForDeleteRefactoring' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectRepresentationDependencyForDeleteRefactoring' must not be null";

        // Uses the representation dependency's own endpoints, not its underlying dependencies; the
        // pairs come from translateToPhysical.
        for (Pair<NamedElement, NamedElement> nextTranslated : translateToPhysical(representationDependency.getFromEndPoint(),
                representationDependency.getToEndPoint()))
        {

            final NamedElement fromTranslatedEndPoint = nextTranslated.getFirst();
            final NamedElement toTranslatedEndPoint = nextTranslated.getSecond();
            parserDependencies.addAll(PhysicalImpactCalculator.getParserDependencies(fromTranslatedEndPoint, toTranslatedEndPoint,
                    firstDependencyOnly, true));
            endpoints.add(new Pair<>(fromTranslatedEndPoint, toTranslatedEndPoint));
        }
    }

    /**
     * Uses endpoints as a visited set: a parser-dependency lookup runs only when endpoints.add
     * accepts a new underlying from/to pair. Example: three dependencies between the same two
     * underlying elements trigger one lookup, and endpoints grows by one.
     */
    static void collectDependencyForDeleteRefactoring(Collection<? extends Dependency> dependencies, Set<Pair<NamedElement, NamedElement>> endpoints,
            Set<ParserDependency> parserDependencies, boolean firstDependencyOnly)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'collectDependencyForDeleteRefactoring' must not be empty";
        assert endpoints != null : "Parameter 'endpoints' of method 'collectDependencyForDeleteRefactoring' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectDependencyForDeleteRefactoring' must not be null";

        for (Dependency nextParserDependency : dependencies)
        {
            // Only parser dependencies are expected; the check happens only when assertions are
            // enabled, and the loop itself reads only Dependency methods.
            assert nextParserDependency instanceof ParserDependency : "Unexpected class in method 'collectDependencyForDeleteRefactoring': "
                    + nextParserDependency;

            if (endpoints.add(new Pair<>(nextParserDependency.getUnderlyingFrom(), nextParserDependency.getUnderlyingTo())))
            {
                final Set<ParserDependency> affectedParserDependencies = PhysicalImpactCalculator.getParserDependencies(
                        nextParserDependency.getUnderlyingFrom(), nextParserDependency.getUnderlyingTo(), firstDependencyOnly, true);
                parserDependencies.addAll(affectedParserDependencies);
            }
        }
    }

    /**
     * Accumulator for collectElementInfo; a new instance means "all elements qualify" until an
     * element clears a flag.
     */
    static final class ElementInfo
    {
        /**
         * Cleared by any element that is not a component, assigned element or programming element;
         * a true value lets the request be built without a recursive-children option.
         */
        private boolean m_allAreComponentsOrProgrammingElements = true;
        /**
         * Cleared by any element that is not an IRecursiveElement or is a part; it decides which
         * recursive-children variant is built.
         */
        private boolean m_allAreRecursiveNonPartElements = true;

        boolean allAreComponentsOrProgrammingElements()
        {
            return m_allAreComponentsOrProgrammingElements;
        }

        void setAllAreComponentsOrProgrammingElements(boolean allAreComponentsOrProgrammingElements)
        {
            m_allAreComponentsOrProgrammingElements = allAreComponentsOrProgrammingElements;
        }

        boolean allAreRecursiveNonPartElements()
        {
            return m_allAreRecursiveNonPartElements;
        }

        void setAllAreRecursiveNonPartElements(boolean allAreRecursiveNonPartElements)
        {
            m_allAreRecursiveNonPartElements = allAreRecursiveNonPartElements;
        }
    }
}
