/*
 * Declares an extension contract that graph views query about elements and representations. Its
 * methods decide whether a named element suits the include-dependencies view or, for a given
 * endpoint type, the workspace-dependencies view, and map element lists to the elements to show in
 * a view.
 */
package com.landavex.sonargraph.core.model.graph;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElement;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;
import java.util.Set;

public interface IGraphRepresentationProvider extends IExtension
{
    boolean isSuitableForIncludeDependenciesView(NamedElement element);

    List<Element> getElementsForWorkspaceDependenciesViewShowInView(List<Element> elements);

    List<Element> getElementsForTypeBasedGraphShowInView(List<Element> elements);

    boolean isSuitableForWorkspaceDependenciesView(NamedElement element, EndpointType type);

    <T extends IElement> Pair<Set<T>, Set<Dependency>> aggregateEndpointsFromRepresentation(NodeAndEdgeRepresentation representation,
            Class<T> elementClass);
}
