package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.PhysicalImpactCalculator;
import com.landavex.sonargraph.core.model.system.PhysicalImpactDependencyEndpointCollector;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class PhysicalImpactElementCollector
{
    /**
     * Only static methods, so no instances are made.
     */
    private PhysicalImpactElementCollector()
    {
    }

    /**
     * Returns false only for a parser dependency that is not compile-time, and then adds nothing.
     * A workspace dependency goes to wildcard and returns true. A compile-time parser dependency
     * adds one endpoint pair and returns true. parserDependencies has no assertion and may be
     * null.
     */
    private static boolean handleDependency(final Dependency dependency, final Collection<ElementWithIssues> wildcard,
            final Collection<Pair<NamedElement, NamedElement>> endpoint, final Collection<ParserDependency> parserDependencies)
    {
        assert dependency != null : "Parameter 'dependency' of method 'handleDependency' must not be null";
        assert wildcard != null : "Parameter 'wildcard' of method 'handleDependency' must not be null";
        assert endpoint != null : "Parameter 'endpoint' of method 'handleDependency' must not be null";

        if (dependency instanceof WorkspaceDependency)
        {
            wildcard.add(dependency);
        }
        else
        {
            // Any dependency other than a WorkspaceDependency must be a ParserDependency; with
            // assertions disabled another type fails at the cast with a ClassCastException.
            assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'handleDependency': "
                    + dependency;
            final ParserDependency parserDependency = (ParserDependency) dependency;
            // collectElements ignores this false, while collectElementsForDeleteRefactoring treats
            // it as failure and aborts.
            if (!parserDependency.isCompileTimeDependency())
            {
                return false;
            }
            // The pair uses the underlying endpoints of the dependency, not the dependency's own
            // from and to.
            endpoint.add(new Pair<>(dependency.getUnderlyingFrom(), dependency.getUnderlyingTo()));
            if (parserDependencies != null)
            {
                // The affected parser dependencies are looked up by the two underlying endpoints,
                // so they can include more than this one dependency.
                final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(dependency.getUnderlyingFrom(),
                        dependency.getUnderlyingTo());
                parserDependencies.addAll(affected);
            }
        }
        return true;
    }

    public static void collectElements(final ModifiableModel model, final List<Element> elements, final Set<ElementWithIssues> wildcard,
            final Set<NamedElement> fqName, final Set<Pair<NamedElement, NamedElement>> endpoint, final Set<ParserDependency> parserDependencies)
    {
        assert model != null : "Parameter 'model' of method 'collectElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectElements' must not be empty";
        assert wildcard != null : "Parameter 'wildcard' of method 'collectElements' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'collectElements' must not be null";

        for (Element nextElement : elements)
        {
            if (nextElement instanceof NamedElement)
            {
                if (PhysicalImpactCalculator.TODO.include((NamedElement) nextElement))
                {
                    fqName.add((NamedElement) nextElement);
                }
                continue;
            }
            if (nextElement instanceof Dependency)
            {
                if (PhysicalImpactCalculator.TODO.include((Dependency) nextElement))
                {
                    handleDependency((Dependency) nextElement, wildcard, endpoint, parserDependencies);
                }
                continue;
            }
            // The node's underlying object, not the node itself, is both tested and collected.
            if (nextElement instanceof RepresentationNode)
            {
                final RepresentationNode representationNode = (RepresentationNode) nextElement;
                if (PhysicalImpactCalculator.TODO.include(representationNode.getUnderlyingObject()))
                {
                    fqName.add(representationNode.getUnderlyingObject());
                }
                continue;
            }
            if (nextElement instanceof RepresentationDependency)
            {
                //Shortcut to avoid iterating over the dependencies for ParserDependency-only dependencies
                final RepresentationDependency nextRepresentationDependency = (RepresentationDependency) nextElement;
                if (!PhysicalImpactCalculator.TODO.include(nextRepresentationDependency.getFromEndPoint())
                        || !PhysicalImpactCalculator.TODO.include(nextRepresentationDependency.getToEndPoint()))
                {
                    continue;
                }
                // The first dependency decides the path. If it is an included ParserDependency,
                // the representation's own endpoints are added as one pair. Its contained
                // dependencies are then not iterated.
                final Dependency firstDependency = nextRepresentationDependency.getFirstDependency();
                // With no first dependency nothing is collected for this element.
                if (firstDependency != null)
                {
                    if (ParserDependency.class.isAssignableFrom(firstDependency.getClass())
                            && PhysicalImpactCalculator.TODO.include(firstDependency))
                    {
                        endpoint.add(new Pair<>(nextRepresentationDependency.getFromEndPoint(), nextRepresentationDependency.getToEndPoint()));
                        if (parserDependencies != null)
                        {
                            final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(
                                    nextRepresentationDependency.getFromEndPoint(), nextRepresentationDependency.getToEndPoint());
                            parserDependencies.addAll(affected);
                        }
                    }
                    else
                    {
                        // Otherwise every included contained dependency goes through
                        // handleDependency, and its return value is ignored here.
                        for (Dependency nextDependency : ((RepresentationDependency) nextElement).getDependencies())
                        {
                            if (PhysicalImpactCalculator.TODO.include(nextDependency))
                            {
                                handleDependency(nextDependency, wildcard, endpoint, parserDependencies);
                            }
                        }
                    }
                }
                continue;
            }
        }
    }

    /**
     * Returns false when the first dependency is not a ParserDependency, which includes a null
     * one. When acceptEndpointsForRefactoring rejects the endpoints, it returns true but adds
     * nothing. In any other case it returns false only if no matching underlying dependency is
     * found.
     */
    private static boolean collectRepresentationDependency(final RepresentationDependency representationDependency,
            final Collection<Pair<NamedElement, NamedElement>> endpoint, final Collection<ParserDependency> parserDependencies)
    {
        assert representationDependency != null : "Parameter 'representationDependency' of method 'collectRepresentationDependency' must not be null";
        assert endpoint != null : "Parameter 'endpoint' of method 'collectRepresentationDependency' must not be null";

        final Dependency firstDependency = representationDependency.getFirstDependency();
        if (firstDependency instanceof ParserDependency)
        {
            final NamedElement fromEndPoint = representationDependency.getFromEndPoint();
            final NamedElement toEndPoint = representationDependency.getToEndPoint();
            if (PhysicalImpactCalculator.acceptEndpointsForRefactoring(fromEndPoint, toEndPoint))
            {
                // With parserDependencies present, the pair is accepted only if at least one
                // affected parser dependency exists between the endpoints. An empty lookup returns
                // false.
                if (parserDependencies != null)
                {
                    final Set<ParserDependency> affected = PhysicalImpactCalculator.getParserDependencies(representationDependency.getFromEndPoint(),
                            representationDependency.getToEndPoint());
                    if (affected.isEmpty())
                    {
                        return false;
                    }
                    parserDependencies.addAll(affected);
                    endpoint.add(new Pair<>(fromEndPoint, toEndPoint));
                }
                else
                {
                    // When neither endpoint offers recursive content, the pair is added without
                    // inspecting contained dependencies.
                    if (!PhysicalImpactDependencyEndpointCollector.isElementOfferingRecursive(fromEndPoint)
                            && !PhysicalImpactDependencyEndpointCollector.isElementOfferingRecursive(toEndPoint))
                    {
                        endpoint.add(new Pair<>(fromEndPoint, toEndPoint));
                    }
                    else
                    {
                        boolean add = false;
                        // A flat programming element set is computed only for a recursive
                        // endpoint. null on a side means no constraint on that side.
                        final Set<ProgrammingElement> fromProgrammingElements = PhysicalImpactDependencyEndpointCollector
                                .isElementOfferingRecursive(fromEndPoint) ? PhysicalImpactDependencyEndpointCollector
                                .getProgrammingElementsFlat(fromEndPoint) : null;
                        final Set<ProgrammingElement> toProgrammingElements = PhysicalImpactDependencyEndpointCollector
                                .isElementOfferingRecursive(toEndPoint) ? PhysicalImpactDependencyEndpointCollector
                                .getProgrammingElementsFlat(toEndPoint) : null;
                        assert fromProgrammingElements != null || toProgrammingElements != null : "At least one non-null set expected";
                        // An empty set on a recursive side means no dependency can match, so the
                        // loop is skipped and the method returns false.
                        if ((fromProgrammingElements == null || !fromProgrammingElements.isEmpty())
                                && (toProgrammingElements == null || !toProgrammingElements.isEmpty()))
                        {
                            for (Dependency nextDependency : representationDependency.getDependencies())
                            {
                                // The search stops at the first dependency whose from and to lie
                                // in the constrained sets. Example: from set {A, B} and to
                                // unconstrained: C->X is skipped, A->X matches.
                                if (fromProgrammingElements != null && !fromProgrammingElements.contains(nextDependency.getFrom())
                                        || toProgrammingElements != null && !toProgrammingElements.contains(nextDependency.getTo()))
                                {
                                    continue;
                                }
                                add = true;
                                break;
                            }
                        }
                        if (!add)
                        {
                            return false;
                        }
                        endpoint.add(new Pair<>(fromEndPoint, toEndPoint));
                    }
                }
            }
            // Also reached when acceptEndpointsForRefactoring rejected the endpoints, so a
            // rejected pair is not treated as failure.
            return true;
        }
        return false;
    }

    /**
     * All-or-nothing variant: an element that fails any check stops the loop and every output set
     * is emptied. Elements that match none of the four branches, such as a workspace dependency,
     * are ignored without failing.
     */
    public static void collectElementsForDeleteRefactoring(final ModifiableModel model, final List<Element> elements,
            final Set<ElementWithIssues> wildcard, final Set<NamedElement> fqName, final Set<Pair<NamedElement, NamedElement>> endpoint,
            final Set<ParserDependency> parserDependencies)
    {
        assert model != null : "Parameter 'model' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collectElementsForDeleteRefactoring' must not be empty";
        assert wildcard != null : "Parameter 'wildcard' of method 'collectElementsForDeleteRefactoring' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'collectElementsForDeleteRefactoring' must not be null";

        boolean success = true;

        for (Element nextElement : elements)
        {
            // An element in any deletion state other than NOT_DELETED, or one that is excluded or
            // external, aborts the whole collection before any type check.
            if (model.getDeletionState(nextElement) != DeletionState.NOT_DELETED || nextElement.isExcluded() || nextElement.isExternal())
            {
                success = false;
                break;
            }

            if (nextElement instanceof NamedElement)
            {
                if (PhysicalImpactCalculator.includeInDeleteRefactoring((NamedElement) nextElement))
                {
                    fqName.add((NamedElement) nextElement);
                    if (parserDependencies != null)
                    {
                        // Here the parser dependencies are looked up for the single element itself
                        // rather than for an endpoint pair.
                        parserDependencies.addAll(PhysicalImpactCalculator.getParserDependencies((NamedElement) nextElement));
                    }
                }
                else
                {
                    success = false;
                    break;
                }
            }
            else if (nextElement instanceof RepresentationNode)
            {
                final RepresentationNode representationNode = (RepresentationNode) nextElement;
                if (PhysicalImpactCalculator.includeInDeleteRefactoring(representationNode.getUnderlyingObject()))
                {
                    fqName.add(representationNode.getUnderlyingObject());
                    if (parserDependencies != null)
                    {
                        parserDependencies.addAll(PhysicalImpactCalculator.getParserDependencies(representationNode.getUnderlyingObject()));
                    }
                }
                else
                {
                    success = false;
                    break;
                }
            }
            else if (nextElement instanceof ParserDependency)
            {
                // Only parser dependencies reach handleDependency here. A non-compile-time one
                // makes it return false and aborts.
                if (!handleDependency((Dependency) nextElement, wildcard, endpoint, parserDependencies))
                {
                    success = false;
                    break;
                }
            }
            else if (nextElement instanceof RepresentationDependency)
            {
                if (!collectRepresentationDependency((RepresentationDependency) nextElement, endpoint, parserDependencies))
                {
                    success = false;
                    break;
                }
            }
        }

        //Clear everything collected so far on failure
        if (!success)
        {
            // clear empties the whole set, including entries the caller put in before the call. No
            // value is returned, so a failure shows only as emptied sets.
            wildcard.clear();
            fqName.clear();
            endpoint.clear();
            if (parserDependencies != null)
            {
                parserDependencies.clear();
            }
        }
    }
}
