/*
 * Accepts a dependency only when its far endpoint is listed among the additional nodes recorded
 * for its reference element. The dependency type picks the direction: for INCOMING the target is
 * the reference and the source the endpoint, otherwise the source is the reference.
 * Self-dependencies pass only for INTERNAL. The parent is set up over the main nodes in flat
 * presentation with every core parser dependency type.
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

public final class BalancedDependencyIncomingOutgoingCollector extends ExtendableEndpointCollector
{
    /**
     * Maps each reference element to its additional nodes; only the inner map's keys are consulted
     * here, and the matching-type values are not read.
     */
    private final Map<NamedElement, Map<NamedElement, PotentialDependencyCollector.MatchingType>> m_elementToAdditionalNodes;
    private final boolean m_allowDependenciesToSelf;
    private final DependencyType m_dependencyType;

    public BalancedDependencyIncomingOutgoingCollector(SoftwareSystem softwareSystem, Set<NamedElement> mainNodes,
            Map<NamedElement, Map<NamedElement, PotentialDependencyCollector.MatchingType>> elementToAdditionalNodes, Map<NamedElement, NamedElement> namedElementToProxy,
            IDomainRoot.Domain domain, DependencyType dependencyType)
    {
        super(softwareSystem, mainNodes, Collections.emptySet(), namedElementToProxy, new THashSet<>(Arrays.asList(CoreParserDependencyType
                .values())), domain, PresentationMode.FLAT, true, false, EndpointType.PARSER_DEPENDENCY);

        assert elementToAdditionalNodes != null : "Parameter 'elementToAdditionalNodes' of method 'SymmetricDependencyProgrammingElementCollector' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'SymmetricDependencyProgrammingElementCollector' must not be null";
        m_elementToAdditionalNodes = elementToAdditionalNodes;
        // Derived once so that addDependency need not compare the type on every call.
        m_allowDependenciesToSelf = dependencyType == DependencyType.INTERNAL;
        m_dependencyType = dependencyType;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        if (m_allowDependenciesToSelf || !from.equals(to))
        {
            // Example: for INCOMING, a dependency X to Y looks up Y's map and checks whether X is
            // a key; for OUTGOING it looks up X's map and checks for Y.
            NamedElement referenceElement = m_dependencyType == DependencyType.INCOMING ? to : from;
            NamedElement endPoint = m_dependencyType == DependencyType.INCOMING ? from : to;
            Map<NamedElement, PotentialDependencyCollector.MatchingType> additionalNodes = m_elementToAdditionalNodes.get(referenceElement);
            // A reference element with no entry in the map makes the dependency fail.
            if (additionalNodes != null)
            {
                boolean dependencyExists = additionalNodes.containsKey(endPoint);
                return dependencyExists;
            }
        }
        return false;
    }

    public DependencyType getDependencyType()
    {
        return m_dependencyType;
    }
}
