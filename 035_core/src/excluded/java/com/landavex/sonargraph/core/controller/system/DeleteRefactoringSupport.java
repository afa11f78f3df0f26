/*
 * Static helpers that prepare delete refactorings for graph elements and dependencies. Callers run
 * each selected element through collectElementInfo against one shared ElementInfo, whose two flags
 * start true and are only ever cleared. They then pass that ElementInfo to
 * createDeleteRefactoringData, which picks a NODE or DEPENDENCY kind, the edge options with their
 * order and the recursive-children option. Representation dependencies are mapped to physical
 * endpoint pairs through PhysicalImpactCalculator. acceptRepresentationEndpoints uses that mapping
 * to test whether any parser dependency lies behind a pair, and the two collect methods fill
 * caller-supplied collections with endpoint pairs and parser dependencies. isDeletable decides,
 * per domain, which element types may be deleted at all.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.Pair;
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
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData.RecursiveElementChildrenOption;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
final class DeleteRefactoringSupport
{
    private DeleteRefactoringSupport()
    {
    }

    /**
     * Maps each endpoint to its set of physical named elements and returns the from/to pairs that
     * PhysicalImpactCalculator.createCombinations builds from the two sets; if either set is
     * empty, callers simply get whatever that call returns for it.
     */
    private static Collection<Pair<NamedElement, NamedElement>> translateToPhysical(final NamedElement from, final NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'translateToPhysical' must not be null";
        assert to != null : "Parameter 'to' of method 'translateToPhysical' must not be null";

        final Set<NamedElement> fromTranslatedEndPoints = PhysicalImpactCalculator.getPhysicalNamedElements(from);
        final Set<NamedElement> toTranslatedEndPoints = PhysicalImpactCalculator.getPhysicalNamedElements(to);
        final Collection<Pair<NamedElement, NamedElement>> result = PhysicalImpactCalculator.createCombinations(fromTranslatedEndPoints,
                toTranslatedEndPoints);
        return result;
    }

    /**
     * Stops at the first translated pair that has a parser dependency and returns TRUE; it returns
     * FALSE when every pair yields an empty set or when translation produces no pairs at all. The
     * first boolean passed to getParserDependencies is the same flag the collect methods forward
     * as firstDependencyOnly, so here it asks only for enough to prove existence.
     */
    private static Boolean atLeastOneDependencyExists(final NamedElement from, final NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'atLeastOneDependencyExists' must not be null";
        assert to != null : "Parameter 'to' of method 'atLeastOneDependencyExists' must not be null";

        for (final Pair<NamedElement, NamedElement> nextTranslated : translateToPhysical(from, to))
        {
            final NamedElement fromTranslatedEndPoint = nextTranslated.getFirst();
            final NamedElement toTranslatedEndPoint = nextTranslated.getSecond();
            final Set<ParserDependency> parserDependencies = PhysicalImpactCalculator.getParserDependencies(fromTranslatedEndPoint, toTranslatedEndPoint, true,
                    true);
            if (!parserDependencies.isEmpty())
            {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns a boxed tri-state, so callers must handle null: null when either endpoint has no
     * domain or one is logical and the other is not, FALSE when either endpoint is an
     * OnDemandCycleGroup, otherwise the result of atLeastOneDependencyExists.
     */
    static Boolean acceptRepresentationEndpoints(final NamedElement from, final NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'acceptRepresentationDependencyEndpointsForDeleteRefactoring' must not be null";
        assert to != null : "Parameter 'to' of method 'acceptRepresentationDependencyEndpointsForDeleteRefactoring' must not be null";

        final Domain fromDomain = from.getDomain();
        final Domain toDomain = to.getDomain();

        // Null marks the pair as not judged at all, which is distinct from a FALSE rejection.
        if (fromDomain == null || toDomain == null || fromDomain.isLogical() != toDomain.isLogical())
        {
            return null;
        }

        // Cycle-group endpoints are rejected before any physical translation or parser-dependency
        // lookup runs.
        if (from instanceof OnDemandCycleGroup || to instanceof OnDemandCycleGroup)
        {
            return Boolean.FALSE;
        }
        return atLeastOneDependencyExists(from, to);
    }

    /**
     * Only clears flags and never sets them back to true, so calling it once per selected element
     * gives "all elements" semantics. A single element that fails a test clears that flag for the
     * whole selection.
     */
    static void collectElementInfo(final NamedElement element, final ElementInfo elementInfo)
    {
        assert element != null : "Parameter 'element' of method 'collectElementInfo' must not be null";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'collectElementInfo' must not be null";

        if (!isComponentOrProgrammingElement(element))
        {
            elementInfo.setAllAreComponentsOrProgrammingElements(false);
        }
        // Only a recursive element whose isPart() is false keeps the second flag. Non-recursive
        // elements and recursive parts both clear it.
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
     * For a dependency selection it counts the architecture-relevant parser dependencies and
     * collects the violating ones. It takes those from IDependency representations or from
     * ParserDependency elements given directly, and builds the option list and info text from the
     * counts. Every other selection becomes a NODE deletion, where only ElementInfo decides
     * whether a children option is attached.
     */
    static DeleteRefactoringData createDeleteRefactoringData(final Class<?> clazz, final List<Element> elements, final ElementInfo elementInfo,
            final Boolean enableEndpointOption, final StructureMode structureMode)
    {
        assert clazz != null : "Parameter 'clazz' of method 'createDeleteRefactoringData' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createDeleteRefactoringData' must not be empty";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'createDeleteRefactoringData' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'createDeleteRefactoringData' must not be null";

        // Compares with equals, not assignability, so the dependency path is taken only when clazz
        // is exactly ParserDependency or IDependency; subclasses fall through to the node path.
        if (clazz.equals(ParserDependency.class) || clazz.equals(IDependency.class))
        {
            // The flag is required only on this path; the node path never reads it and may receive
            // null.
            assert enableEndpointOption != null : "'enableEndpointOption' of method 'createDeleteRefactoringData' must not be null";

            Domain domain = null;
            final Set<ParserDependency> violating = new HashSet<>();
            int number = 0;
            // Any IDependency element clears this, and the reordering step below reads it.
            boolean onlyParserDependencies = true;
            for (final Element element : elements)
            {
                if (element instanceof IDependency)
                {
                    onlyParserDependencies = false;
                    for (final Dependency next : ((IDependency) element).getDependencies())
                    {
                        assert next instanceof ParserDependency : "Unexpected class in method 'createDeleteRefactoringData': " + next;
                        // Parser dependencies that are not architecture-relevant are neither
                        // counted nor recorded as violating.
                        if (((ParserDependency) next).isArchitectureRelevant())
                        {
                            ++number;
                            if (((ParserDependency) next).isViolation())
                            {
                                violating.add((ParserDependency) next);
                            }
                        }
                    }
                    // The domain is taken from the first IDependency's from endpoint, even when
                    // none of its dependencies were relevant.
                    if (domain == null)
                    {
                        domain = ((IDependency) element).getFromEndPoint().getDomain();
                    }
                }
                else if (element instanceof ParserDependency)
                {
                    // Directly selected parser dependencies contribute the domain only when they
                    // are architecture-relevant.
                    if (((ParserDependency) element).isArchitectureRelevant())
                    {
                        ++number;
                        if (((ParserDependency) element).isViolation())
                        {
                            violating.add((ParserDependency) element);
                        }
                        if (domain == null)
                        {
                            domain = ((ParserDependency) element).getFrom().getDomain();
                        }
                    }
                }
            }

            // Insertion order is kept because the first option becomes the preselected one.
            final Set<EdgeOption> options = new LinkedHashSet<>();
            final int numberOfViolating = violating.size();
            final String optionsInfo;
            // Example: 5 relevant with 2 violating gives "5 parser dependencies (2 violating)" and
            // the options violating then all. Example: 1 relevant with none violating gives "1
            // parser dependency" and only the plain delete option. The counts are formatted
            // through NumberUtility.
            if (numberOfViolating > 0)
            {
                optionsInfo = NumberUtility.format(number) + (number > 1 ? " parser dependencies (" : " parser dependency (") + NumberUtility.format(numberOfViolating)
                        + " violating)";
                options.add(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES);
                // If every relevant dependency violates, deleting all would remove the same set as
                // deleting the violating ones, so only the violating option is offered.
                if (numberOfViolating != number)
                {
                    options.add(EdgeOption.DELETE_PARSER_DEPENDENCIES);
                }
            }
            else
            {
                optionsInfo = NumberUtility.format(number) + (number > 1 ? " parser dependencies" : " parser dependency");
                options.add(EdgeOption.DELETE_PARSER_DEPENDENCIES);
            }

            // When enabled, the endpoint-based option is always inserted last.
            if (enableEndpointOption.booleanValue())
            {
                options.add(EdgeOption.DELETE_PARSER_DEPENDENCIES_BASED_ON_ENDPOINTS);
            }

            //The first option is the preselected one, so the 'violating' option is moved to the end in these cases
            final List<EdgeOption> reorderedOptions = new ArrayList<>(options);
            // Because && binds tighter than ||, the condition reads: non-recursive mode, or
            // physical domain with only parser dependencies, and in both cases both delete options
            // present. Example: [VIOLATING, ALL, ENDPOINTS] becomes [ALL, ENDPOINTS, VIOLATING],
            // so deleting all becomes the default.
            if ((structureMode == StructureMode.NON_RECURSIVE || domain == Domain.PHYSICAL && onlyParserDependencies)
                    && reorderedOptions.contains(EdgeOption.DELETE_PARSER_DEPENDENCIES)
                    && reorderedOptions.contains(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES))
            {
                reorderedOptions.remove(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES);
                reorderedOptions.add(EdgeOption.DELETE_VIOLATING_PARSER_DEPENDENCIES);
            }

            // A children option is attached only when the endpoint option is enabled and the
            // selection holds at least one element that is not a component or programming element.
            if (!elementInfo.getAllAreComponentsOrProgrammingElements() && enableEndpointOption.booleanValue())
            {
                if (elementInfo.getAllAreRecursiveNonPartElements())
                {
                    // The list is never empty, because one of the two delete options is always
                    // added, so get(0) is safe to call here.
                    return new DeleteRefactoringData(DeleteRefactoringData.Kind.DEPENDENCY, elements, structureMode, reorderedOptions, reorderedOptions.get(0),
                            optionsInfo, violating, new RecursiveElementChildrenOption(false, structureMode == StructureMode.RECURSIVE));
                }
                return new DeleteRefactoringData(DeleteRefactoringData.Kind.DEPENDENCY, elements, structureMode, reorderedOptions, reorderedOptions.get(0),
                        optionsInfo, violating, new RecursiveElementChildrenOption(true, true));
            }
            return new DeleteRefactoringData(DeleteRefactoringData.Kind.DEPENDENCY, elements, structureMode, reorderedOptions, reorderedOptions.get(0),
                    optionsInfo, violating);
        }
        // A selection made only of components and programming elements gets no children option;
        // otherwise the same two variants as in the dependency path apply.
        if (elementInfo.getAllAreComponentsOrProgrammingElements())
        {
            return new DeleteRefactoringData(DeleteRefactoringData.Kind.NODE, elements, structureMode);
        }

        if (elementInfo.getAllAreRecursiveNonPartElements())
        {
            return new DeleteRefactoringData(DeleteRefactoringData.Kind.NODE, elements, structureMode, new RecursiveElementChildrenOption(false,
                    structureMode == StructureMode.RECURSIVE));
        }
        return new DeleteRefactoringData(DeleteRefactoringData.Kind.NODE, elements, structureMode, new RecursiveElementChildrenOption(true, true));
    }

    /**
     * Returns false for elements not defined in their enclosing element, for compiler-generated
     * elements and for elements without a domain. Otherwise it checks the element type that the
     * domain allows: physical recursive elements, programming elements or components in the
     * physical domain, and logical programming elements or namespaces with source namespaces in
     * the logical scopes. In the architecture domains it accepts component containers or assigned
     * elements for physical, and only assigned elements for logical.
     */
    static boolean isDeletable(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isDeletable' must not be null";

        if (!element.isDefinedInEnclosingElement() || element.isCompilerGenerated())
        {
            return false;
        }

        final Domain domain = element.getDomain();

        if (domain == null)
        {
            return false;
        }

        switch (domain)
        {
            case PHYSICAL:
                if (element instanceof PhysicalRecursiveElement || element instanceof ProgrammingElement || element instanceof IComponent)
                {
                    return true;
                }
                return false;
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
                if (element instanceof LogicalProgrammingElement)
                {
                    return true;
                }
                if (element instanceof LogicalNamespace)
                {
                    final LogicalNamespace ns = (LogicalNamespace) element;
                    // A logical namespace without source namespaces is not deletable.
                    if (ns.hasSourceNamespaces())
                    {
                        return true;
                    }
                }
                return false;
            case ARCHITECTURE_PHYSICAL:
                if (element instanceof RecursiveElementComponentContainer || element instanceof AssignedElement)
                {
                    return true;
                }
                return false;
            case ARCHITECTURE_LOGICAL:
                return element instanceof AssignedElement;
            default:
                break;
        }
        // Reached only for a domain the switch does not handle: with assertions enabled this
        // throws AssertionError, otherwise it returns false.
        assert false : "Unhandled domain: " + domain;
        return false;
    }

    /**
     * AssignedElement is accepted here too, so architecture assignments count as components or
     * programming elements for the ElementInfo flag.
     */
    private static boolean isComponentOrProgrammingElement(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'isComponentOrProgrammingElement' must not be null";

        if (!(namedElement instanceof IComponent || namedElement instanceof AssignedElement || namedElement instanceof ProgrammingElement
                || namedElement instanceof LogicalProgrammingElement))
        {
            return false;
        }
        return true;
    }

    /**
     * Every translated pair is queried and added without a duplicate check, so repeated entries
     * depend on the collection types the caller passes in. The firstDependencyOnly flag is
     * forwarded unchanged to getParserDependencies.
     */
    static void collectRepresentationDependencyForDeleteRefactoring(final IDependency representationDependency,
            final Collection<Pair<NamedElement, NamedElement>> endpoints, final Collection<ParserDependency> parserDependencies,
            final boolean firstDependencyOnly)
    {
        assert representationDependency != null : "Parameter 'representationDependency' of method 'collectRepresentationDependencyForDeleteRefactoring' must not be null";
        assert endpoints != null : "Parameter 'endpoints' of method 'collectRepresentationDependencyForDeleteRefactoring' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectRepresentationDependencyForDeleteRefactoring' must not be null";

        for (final Pair<NamedElement, NamedElement> nextTranslated : translateToPhysical(representationDependency.getFromEndPoint(),
                representationDependency.getToEndPoint()))
        {
            final NamedElement fromTranslatedEndPoint = nextTranslated.getFirst();
            final NamedElement toTranslatedEndPoint = nextTranslated.getSecond();
            parserDependencies
                    .addAll(PhysicalImpactCalculator.getParserDependencies(fromTranslatedEndPoint, toTranslatedEndPoint, firstDependencyOnly, true));
            endpoints.add(new Pair<>(fromTranslatedEndPoint, toTranslatedEndPoint));

        }
    }

    /**
     * Works on each parser dependency's underlying from and to elements rather than its direct
     * endpoints. The dependencies collection must be non-empty, which the assertion enforces.
     */
    static void collectDependencyForDeleteRefactoring(final Collection<? extends Dependency> dependencies,
            final Set<Pair<NamedElement, NamedElement>> endpoints, final Set<ParserDependency> parserDependencies, final boolean firstDependencyOnly)
    {
        assert dependencies != null && !dependencies.isEmpty() : "Parameter 'dependencies' of method 'collectDependencyForDeleteRefactoring' must not be empty";
        assert endpoints != null : "Parameter 'endpoints' of method 'collectDependencyForDeleteRefactoring' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'collectDependencyForDeleteRefactoring' must not be null";

        for (final Dependency nextParserDependency : dependencies)
        {
            assert nextParserDependency instanceof ParserDependency : "Unexpected class in method 'collectDependencyForDeleteRefactoring': " + nextParserDependency;
            // The return value of the set's add serves as a visited guard. For example, three
            // parser dependencies between the same two underlying elements trigger only one
            // lookup.
            if (endpoints.add(new Pair<>(nextParserDependency.getUnderlyingFrom(), nextParserDependency.getUnderlyingTo())))
            {
                final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(nextParserDependency.getUnderlyingFrom(),
                        nextParserDependency.getUnderlyingTo(), firstDependencyOnly, true);
                parserDependencies.addAll(affected);
            }
        }
    }

    /**
     * Mutable accumulator shared across all collectElementInfo calls for one selection; use a
     * fresh instance for each selection, because the flags never return to true.
     */
    static final class ElementInfo
    {
        private boolean allAreComponentsOrProgrammingElements = true;
        private boolean allAreRecursiveNonPartElements = true;

        boolean getAllAreComponentsOrProgrammingElements()
        {
            return allAreComponentsOrProgrammingElements;
        }

        void setAllAreComponentsOrProgrammingElements(final boolean allAreComponentsOrProgrammingElements)
        {
            this.allAreComponentsOrProgrammingElements = allAreComponentsOrProgrammingElements;
        }

        boolean getAllAreRecursiveNonPartElements()
        {
            return allAreRecursiveNonPartElements;
        }

        void setAllAreRecursiveNonPartElements(final boolean allAreRecursiveNonPartElements)
        {
            this.allAreRecursiveNonPartElements = allAreRecursiveNonPartElements;
        }
    }
}
