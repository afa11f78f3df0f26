/*
 * Filters parser dependencies before they reach the inherited endpoint collector. Each candidate
 * is cast to a ParserDependency, and its programming-element endpoints are checked against the
 * main and additional element sets given at construction. Only dependencies that pass are handed
 * to super.addDependency. A flag decides whether dependencies running purely between additional
 * elements may be kept. Both sets are held by reference and returned unchanged by the protected
 * getters.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Map;
import java.util.Set;

public final class DependencyFilteringRepresentation extends RepresentationEndpointCollector
{
    private final Set<ProgrammingElement> additionalProgrammingElements;
    private final Set<ProgrammingElement> mainProgrammingElements;
    /**
     * When false, a dependency whose two endpoints are both additional programming elements is
     * rejected before any other check.
     */
    private final boolean allowTransitiveDependencies;

    public DependencyFilteringRepresentation(final SoftwareSystem softwareSystem, final Set<NamedElement> originalMainNodes,
            final Set<NamedElement> additionalNodes, final Set<ProgrammingElement> programmingElementsForMainNodes,
            final Set<ProgrammingElement> programmingElementsForAdditionalNodes, final Map<NamedElement, NamedElement> namedElementToProxy,
            final Set<CoreParserDependencyType> dependencyTypes, final IDomainRoot.Domain domain, final boolean allowTransitiveDependencies,
            final PresentationMode presentationMode, final boolean collectProgrammingElements, final boolean dontCollectTypesRecursively,
            final EndpointType endpointType)
    {
        super(softwareSystem, originalMainNodes, additionalNodes, namedElementToProxy, dependencyTypes, domain, presentationMode, collectProgrammingElements,
                dontCollectTypesRecursively, endpointType);

        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'ProgrammingElementCheckerCollector' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'ProgrammingElementCheckerCollector' must not be null";
        // The sets are stored as passed, not copied, so later changes by the caller affect
        // filtering.
        additionalProgrammingElements = programmingElementsForAdditionalNodes;
        mainProgrammingElements = programmingElementsForMainNodes;
        this.allowTransitiveDependencies = allowTransitiveDependencies;
    }

    @Override
    public boolean addDependency(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        // Only ParserDependency instances are expected, because the cast below needs their
        // programming-element endpoints rather than the named elements from and to.
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': " + dependency;

        final ParserDependency parserDependency = (ParserDependency) dependency;
        final ProgrammingElement fromDependencyEndpoint = parserDependency.getFrom();
        final ProgrammingElement toDependencyEndpoint = parserDependency.getTo();

        final boolean fromIsAdditional = additionalProgrammingElements.contains(fromDependencyEndpoint);
        final boolean toIsAdditional = additionalProgrammingElements.contains(toDependencyEndpoint);
        // Example: with both endpoints in the additional set and allowTransitiveDependencies
        // false, this is true and the method returns false at once.
        final boolean isDependencyOfAdditionals = fromIsAdditional && toIsAdditional;

        if (isDependencyOfAdditionals && !allowTransitiveDependencies)
        {
            return false;
        }

        // The inherited check receives the main nodes, both element sets, the named endpoints and
        // the parser dependency; a false result rejects the dependency without touching the
        // collector.
        if (isParserDependencyInRepresentation(getMainNodes(), mainProgrammingElements, additionalProgrammingElements, from, to, parserDependency))
        {
            // A refusal by the collector is passed on only when one endpoint is additional; with
            // two non-additional endpoints the method still returns true.
            if (!super.addDependency(from, to, dependency))
            {
                //Dependency was not added and one end was declared additional
                if (fromIsAdditional || toIsAdditional)
                {
                    return false;
                }
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the stored set itself, so changes made through it affect later addDependency calls.
     */
    protected Set<ProgrammingElement> getAdditionalProgrammingElements()
    {
        return additionalProgrammingElements;
    }

    protected Set<ProgrammingElement> getMainProgrammingElements()
    {
        return mainProgrammingElements;
    }
}
