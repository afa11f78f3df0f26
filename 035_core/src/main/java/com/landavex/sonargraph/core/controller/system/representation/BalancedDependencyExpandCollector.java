/*
 * Narrows the internal balanced-dependency collector to a chosen set of parser dependencies. Each
 * candidate must first pass the parent's checks on endpoints and self-dependencies. It is then
 * accepted only when it appears in the expand set given at construction. The other constructor
 * arguments pass straight through to the parent.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * This collector accepts only those internal parser dependencies that are contained in the given set of parser dependencies to expand.
 */
public final class BalancedDependencyExpandCollector extends BalancedDependencyInternalCollector
{
    /**
     * Used only for membership tests in addDependency.
     */
    private final Set<ParserDependency> m_parserDependenciesForExpand;

    public BalancedDependencyExpandCollector(SoftwareSystem softwareSystem, Set<NamedElement> inputForNodeAdapterSet, NamedElement from,
            NamedElement to, Set<NamedElement> fromChildren, Set<NamedElement> toChildren,
            Map<NamedElement, NamedElement> namedElementToProxy, Collection<ParserDependency> parserDependenciesForExpand, IDomainRoot.Domain domain,
            DependencyType dependencyType, boolean allowSelfDependencies)
    {
        super(softwareSystem, inputForNodeAdapterSet, from, to, fromChildren, toChildren, namedElementToProxy, domain, dependencyType,
                allowSelfDependencies);

        assert parserDependenciesForExpand != null : "Parameter 'parserDependenciesForExpand' of method 'BalancedDependencyExpandCollector' must not be null";
        // A Set argument is used as is and stays shared with the caller, so later changes to it
        // affect this collector; any other collection is copied into a THashSet for hashed
        // lookups.
        if (parserDependenciesForExpand instanceof Set)
        {
            m_parserDependenciesForExpand = (Set<ParserDependency>) parserDependenciesForExpand;
        }
        else
        {
            m_parserDependenciesForExpand = new THashSet<>(parserDependenciesForExpand);
        }
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";

        // Both conditions must hold: a dependency the parent rejects returns false even if it is
        // in the expand set, and one outside the set returns false even if the parent accepts it.
        if (super.addDependency(from, to, dependency))
        {
            return m_parserDependenciesForExpand.contains(dependency);
        }
        return false;
    }
}
