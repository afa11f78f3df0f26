/*
 * Extension interface that, for a given balanced dependency representation, returns its balanced
 * dependencies keyed by pairs of named elements.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.Map;

public interface IBalancedDependencyRepresentationProvider extends IExtension
{
    Map<Pair<NamedElement, NamedElement>, BalancedDependency> getEndpointsForAllDependencies(BalancedDependencyRepresentation representation);
}
