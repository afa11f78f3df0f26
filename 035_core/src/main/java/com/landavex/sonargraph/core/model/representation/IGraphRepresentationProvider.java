/*
 * Extension that answers graph view questions for selected elements: whether an element suits the
 * include or workspace dependencies views, which cycle group a selection belongs to, and which
 * elements a show-in action should open in the workspace dependencies and type-based graph views.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EndpointType;

import java.util.List;

public interface IGraphRepresentationProvider extends IExtension
{
    boolean isSuitableForIncludeDependenciesView(NamedElement target);

    CycleGroup getCycleGroup(List<Element> selectedElements);

    List<Element> getElementsForWorkspaceDependenciesViewShowInView(List<Element> selectedElements);

    List<Element> getElementsForTypeBasedGraphShowInView(List<Element> selectedElements);

    boolean isSuitableForWorkspaceDependenciesView(NamedElement element, EndpointType type);
}
