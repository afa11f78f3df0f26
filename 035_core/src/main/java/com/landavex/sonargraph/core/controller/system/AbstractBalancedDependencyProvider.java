/*
 * Builds a lookup that maps the ordered (from, to) endpoint pair of each balanced dependency in a
 * representation to that dependency. Subclasses get this lookup as a final method, and the
 * constructor only hands its collaborators to the RepresentationExtension base.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.IBalancedDependencyRepresentationProvider;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBalancedDependencyProvider extends RepresentationExtension<BalancedDependencyRepresentation>
        implements IBalancedDependencyRepresentationProvider
{
    public AbstractBalancedDependencyProvider(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
            INamedElementResolver namedElementResolver, StructureItemRegistry structureItemRegistry)
    {
        super(languageProviderAccessor, softwareSystem, namedElementResolver, structureItemRegistry);
    }

    /**
     * Final, so subclasses cannot change it. Each call builds a new HashMap from
     * getAllDependencies(), and an empty representation gives an empty map.
     */
    @Override
    public final Map<Pair<NamedElement, NamedElement>, BalancedDependency> getEndpointsForAllDependencies(BalancedDependencyRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getEndpointsForAllDependencies' must not be null";

        Map<Pair<NamedElement, NamedElement>, BalancedDependency> endpointsToSymmetricDependency = new HashMap<>();

        for (BalancedDependency dependency : representation.getAllDependencies())
        {
            // When two dependencies have equal endpoint pairs, the later one in iteration order
            // replaces the earlier one. The map therefore holds at most one dependency per pair,
            // and its size can be smaller than the number of dependencies.
            endpointsToSymmetricDependency.put(new Pair<>(dependency.getFromEndPoint(), dependency.getToEndPoint()), dependency);
        }

        return endpointsToSymmetricDependency;
    }
}
