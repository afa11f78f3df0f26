/*
 * Extension interface that supplies three things: the root registry node of the structure, a
 * filter over elements to be shown in a view, and the children of a named element. The children
 * depend on the domain, the presentation mode and a flag asking for the node's explicit elements.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.StructureItemRegistryNode;

import java.util.List;
import java.util.Set;

public interface IRepresentationProvider extends IExtension
{
    StructureItemRegistryNode getRootNodeForStructure();

    List<Element> filterElementsForShowInView(List<Element> elements);

    Set<NamedElement> getChildrenFromPresentationMode(NamedElement namedElement, IDomainRoot.Domain domain, PresentationMode presentationMode,
            boolean areExplicitElementsForNodeRequested);
}
