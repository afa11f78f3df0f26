/*
 * Narrows the inherited symmetric collector so that a dependency is accepted only when the parent
 * collector accepts it and it is also one of the parser dependencies supplied at construction. All
 * other arguments are passed straight to the parent constructor.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collects only dependencies contained in the given parser dependencies, for all others returns false.
 */
public final class BalancedDependencyExpandCollector extends SymmetricDependencyInternalOrExpandCollector
{
    /**
     * The allowed dependencies, held as a set so that each membership test in addDependency is a
     * hash lookup.
     */
    private final Set<ParserDependency> parserDependencies;

    public BalancedDependencyExpandCollector(final SoftwareSystem softwareSystem, final Set<NamedElement> inputForNodeAdapterSet,
            final NamedElement from, final NamedElement to, final Set<NamedElement> fromChildren, final Set<NamedElement> toChildren,
            final Map<NamedElement, NamedElement> namedElementToProxy, final Collection<ParserDependency> parserDependenciesForExpand,
            final IDomainRoot.Domain domain, final DependencyType dependencyType, final boolean allowSelfDependencies)
    {
        super(softwareSystem, inputForNodeAdapterSet, from, to, fromChildren, toChildren, namedElementToProxy, domain, dependencyType,
                allowSelfDependencies);

        assert parserDependenciesForExpand != null : "Parameter 'parserDependenciesForExpand' of method 'BalancedDependencyExpandCollector' must not be null";
        // A Set argument is kept as it is, so later changes the caller makes to it affect the
        // filtering. Any other collection is copied into a new HashSet, so later changes to it are
        // not seen.
        if (parserDependenciesForExpand instanceof Set)
        {
            this.parserDependencies = (Set<ParserDependency>) parserDependenciesForExpand;
        }
        else
        {
            this.parserDependencies = new HashSet<>(parserDependenciesForExpand);
        }
    }

    @Override
    public boolean addDependency(final NamedElement from, final NamedElement to, final Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addDependency' must not be null";

        // The parent's check always runs first; set membership is consulted only when the parent
        // accepts the dependency, and a parent rejection returns false at once.
        if (super.addDependency(from, to, dependency))
        {
            return parserDependencies.contains(dependency);
        }
        return false;
    }

}
