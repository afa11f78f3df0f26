/*
 * Abstract representation extension for balanced dependency representations: the constructor only
 * forwards its collaborators to the base class, and the one final method indexes a
 * representation's dependencies by their endpoints, leaving the rest to subclasses.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.HashMap;
import java.util.Map;

public abstract class BalancedDependencyRepresentationProvider extends RepresentationExtension<BalancedDependencyRepresentation>
        implements IBalancedDependencyRepresentationProvider
{

    public BalancedDependencyRepresentationProvider(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
            INamedElementResolver namedElementResolver, StructureItemRegistry structureItemRegistry)
    {
        super(languageProviderAccessor, softwareSystem, namedElementResolver, structureItemRegistry);
    }

    /**
     * Builds a new mutable map keyed by the ordered pair (from endpoint, to endpoint) of each
     * dependency, so a pair and its reverse are different keys. Keys are compared by Pair's equals
     * and hashCode, and when two dependencies give equal keys, the one iterated later replaces the
     * earlier one.
     */
    @Override
    public final Map<Pair<NamedElement, NamedElement>, BalancedDependency> getEndpointsForAllDependencies(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getEndpointsForAllDependencies' must not be null";
        Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency = new HashMap<Pair<NamedElement, NamedElement>, BalancedDependency>();
        for (BalancedDependency dependency : representation.getAllDependencies())
        {
            endpointsToSymmetricDependency.put(new Pair<NamedElement, NamedElement>(dependency.getFromEndPoint(), dependency.getToEndPoint()), dependency);
        }
        return endpointsToSymmetricDependency;
    }

}
