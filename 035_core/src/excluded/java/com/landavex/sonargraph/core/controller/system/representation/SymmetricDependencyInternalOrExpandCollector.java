/*
 * Narrows the parser dependencies accepted by the base endpoint collector to those whose source
 * lies in one given child set and whose target lies in another. The constructor sets up the base
 * collector once, for flat presentation and parser-dependency endpoints. addDependency first
 * defers to the base collector and then applies its own filters. Self-dependencies are accepted
 * only when allowed. A dependency that joins exactly the stored from and to elements is also
 * rejected.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class SymmetricDependencyInternalOrExpandCollector extends RepresentationEndpointCollector
{
    private final NamedElement from;
    private final NamedElement to;
    private final Set<NamedElement> fromChildren;
    private final Set<NamedElement> toChildren;
    private final boolean allowSelfDependencies;

    public SymmetricDependencyInternalOrExpandCollector(SoftwareSystem softwareSystem, Set<NamedElement> inputForNodeAdapterSet, NamedElement from,
            NamedElement to, Set<NamedElement> fromChildren, Set<NamedElement> toChildren, Map<NamedElement, NamedElement> namedElementToProxy,
            IDomainRoot.Domain domain, DependencyType dependencyType, boolean allowSelfDependencies)
    {
        // Gives the base collector an empty set and a set built from every
        // CoreParserDependencyType value, so no core parser dependency type is left out by this
        // subclass.
        super(softwareSystem, inputForNodeAdapterSet, Collections.emptySet(), namedElementToProxy,
                new THashSet<>(Arrays.asList(CoreParserDependencyType.values())), domain, PresentationMode.FLAT, true, false, EndpointType.PARSER_DEPENDENCY);

        assert from != null : "Parameter 'from' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert to != null : "Parameter 'to' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";
        // toChildren has no assertion, but addDependency calls contains on it, so callers must
        // still pass a non-null set.
        assert fromChildren != null : "Parameter 'fromChildren' of method 'SymmetricDependencyInternalOrExpandCollector' must not be null";

        this.from = from;
        this.to = to;
        this.fromChildren = fromChildren;
        this.toChildren = toChildren;
        this.allowSelfDependencies = allowSelfDependencies;
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";
        assert dependency != null && dependency instanceof ParserDependency : "Unexpected class in method 'addDependency': " + dependency;

        // The base collector's verdict comes first; these filters can only turn an accepted
        // dependency into a rejected one, never the reverse.
        if (super.addDependency(from, to, dependency))
        {
            // Example: with fromChildren {A1, A2} and toChildren {B1}, A1->B1 passes, A1->A2 fails
            // because A2 is not in toChildren, and A1->A1 fails unless self-dependencies are
            // allowed.
            if ((!allowSelfDependencies && from.equals(to)) || !fromChildren.contains(from) || !toChildren.contains(to))
            {
                return false;
            }

            // The parameters shadow the fields, hence this.from and this.to; only the exact pair
            // stored at construction is refused here.
            return !from.equals(this.from) || !to.equals(this.to);
        }
        return false;
    }
}
