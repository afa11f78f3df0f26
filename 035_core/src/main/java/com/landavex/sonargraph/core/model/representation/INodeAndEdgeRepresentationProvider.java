/*
 * Extension interface with two checks on selected elements, one for extending the focus and one
 * for removing them from the current focus elements. Both checks answer with lists of
 * representation nodes.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;
import java.util.Set;

public interface INodeAndEdgeRepresentationProvider extends IExtension
{
    List<RepresentationNode> isExtendFocusPossible(List<Element> selectedElements);

    List<RepresentationNode> isRemoveFromFocusPossible(Set<NamedElement> currentFocusElements, List<Element> selectedElements);
}
