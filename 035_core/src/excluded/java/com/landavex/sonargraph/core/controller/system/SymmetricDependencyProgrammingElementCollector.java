/*
 * Decides which dependencies to collect by looking them up in a precomputed map from each element
 * to its additional nodes. Depending on the dependency type, either the source or the target is
 * the reference element; the dependency is accepted when the other end is a key in that element's
 * map. The superclass is given an empty set, every CoreDependencyType value, flat presentation and
 * true.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A specialized <code>ExtendableProgrammingElementCollector</code> which
 * collects programming element dependencies on additional nodes.
 */
public final class SymmetricDependencyProgrammingElementCollector extends ExtendableProgrammingElementCollector
{
    /**
     * Outer keys are reference elements and inner keys are the accepted endpoints; addDependency
     * tests only the presence of a key and never reads the MatchingType values.
     */
    private final Map<NamedElement, Map<NamedElement, PotentialDependencyCollector.MatchingType>> elementToAdditionalNodes;
    private final boolean internalDependencies;
    private final DependencyType dependencyType;

    public SymmetricDependencyProgrammingElementCollector(final SoftwareSystem softwareSystem, final Set<NamedElement> mainNodes,
            final Map<NamedElement, Map<NamedElement, PotentialDependencyCollector.MatchingType>> elementToAdditionalNodes,
            final Map<NamedElement, NamedElement> namedElementToProxy, final IDomainRoot.Domain domain,
            final DependencyType dependencyType)
    {
        super(softwareSystem, mainNodes, Collections.emptySet(), namedElementToProxy, new HashSet<>(Arrays.asList(CoreDependencyType.values())), domain,
                PresentationMode.FLAT, true);
        assert elementToAdditionalNodes != null : "Parameter 'elementToAdditionalNodes' of method 'SymmetricDependencyProgrammingElementCollector' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'SymmetricDependencyProgrammingElementCollector' must not be null";
        this.elementToAdditionalNodes = elementToAdditionalNodes;
        // Cached so that addDependency knows whether self dependencies are allowed.
        this.internalDependencies = dependencyType == DependencyType.INTERNAL;
        this.dependencyType = dependencyType;
    }

    @Override
    public boolean addDependency(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // consider self dependencies with the same node, if we scan for internal dependencies
        if (internalDependencies || !from.equals(to))
        {
            // INCOMING swaps the roles. For a dependency X to Y, INCOMING looks up the map for Y
            // and accepts it if X is a key there; every other type looks up the map for X and
            // accepts it if Y is a key there.
            final NamedElement referenceElement = dependencyType == DependencyType.INCOMING ? to : from;
            final NamedElement endPoint = dependencyType == DependencyType.INCOMING ? from : to;

            final Map<NamedElement, PotentialDependencyCollector.MatchingType> additionalNodes = elementToAdditionalNodes.get(referenceElement);
            // A reference element with no map entry is rejected.
            if (additionalNodes != null)
            {
                final boolean dependencyExists = additionalNodes.containsKey(endPoint);
                return dependencyExists;
            }
        }
        return false;
    }

    /**
     * @return the dependency type currently used to find dependencies.
     */
    public DependencyType getDependencyType2()
    {
        return dependencyType;
    }
}
