/*
 * Decides whether a dependency is kept by looking it up in a precomputed map instead of asking the
 * base collector. The map takes a reference element to the endpoint nodes it may connect to. For
 * INCOMING the target is the reference and the source is the endpoint; for every other type the
 * roles are swapped. Self-dependencies are refused unless the type is INTERNAL. The Dependency
 * argument of addDependency is never read.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class SymmetricDependencyProgrammingElementCollector extends RepresentationEndpointCollector
{
    /**
     * Outer keys are reference elements and inner keys are the endpoints allowed for them;
     * addDependency tests only whether an inner key is present and ignores the MatchingType
     * values.
     */
    private final Map<NamedElement, Map<NamedElement, PotentialDependencyCollector.MatchingType>> additionalNodesByElement;
    private final boolean internalDependencies;
    private final DependencyType dependencyType;

    public SymmetricDependencyProgrammingElementCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes,
            Map<NamedElement, Map<NamedElement, PotentialDependencyCollector.MatchingType>> elementToAdditionalNodes,
            Map<NamedElement, NamedElement> namedElementToProxy, IDomainRoot.Domain domain, DependencyType dependencyType)
    {
        super(softwareSystem, mainNodes, Collections.emptySet(), namedElementToProxy,
                new THashSet<>(Arrays.asList(CoreParserDependencyType.values())), domain, PresentationMode.FLAT, true, false, EndpointType.PARSER_DEPENDENCY);

        assert elementToAdditionalNodes != null : "Parameter 'elementToAdditionalNodes' of method 'SymmetricDependencyProgrammingElementCollector' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'SymmetricDependencyProgrammingElementCollector' must not be null";

        additionalNodesByElement = elementToAdditionalNodes;

        // Cached so that addDependency can test the self-dependency case without comparing the
        // type again.
        internalDependencies = (dependencyType == DependencyType.INTERNAL);
        this.dependencyType = dependencyType;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // A dependency from an element to itself counts only when internal dependencies are
        // requested; under any other type it is refused before the map lookup.
        if (!internalDependencies && from.equals(to))
        {
            return false;
        }

        // Example: with INCOMING and a dependency X->Y, the reference is Y and the endpoint is X,
        // so the dependency is kept only when the entry for Y contains the key X.
        final NamedElement referenceElement = dependencyType == DependencyType.INCOMING ? to : from;
        final NamedElement endPoint = dependencyType == DependencyType.INCOMING ? from : to;

        final Map<NamedElement, PotentialDependencyCollector.MatchingType> additionalNodes = additionalNodesByElement.get(referenceElement);
        // A reference element with no entry in the map has no allowed endpoints, so the dependency
        // is refused.
        if (additionalNodes != null)
        {
            boolean dependencyExists = additionalNodes.containsKey(endPoint);
            return dependencyExists;
        }
        return false;
    }

    public DependencyType getDependencyType2()
    {
        return dependencyType;
    }
}
