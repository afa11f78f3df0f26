/*
 * Extension contract that maps each endpoint pair of a SymmetricDependencyRepresentation to its
 * SymmetricDependency and says whether show-in-view is supported for a selection.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;
import java.util.Map;

public interface ISymmetricDependencyRepresentationProvider extends IExtension
{
    Map<Pair<NamedElement,NamedElement>, SymmetricDependency> getEndpointsForAllDependencies(SymmetricDependencyRepresentation symmetricDependencyRepresentation);
    boolean supportsShowInViewFor(List<Element> selection);
}
