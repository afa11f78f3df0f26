/*
 * Builds child nodes on demand when a lazily expandable architectural view element is about to
 * have its children read. Each created programming element node has its programming elements
 * reassigned to it as their leaf node and its expandable state updated. The operation,
 * representation and focus handlers then finish the creation in that order.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public final class LazyArchitecturalViewElementCreator implements ExplorationViewRepresentation.ILazyArchitecturalViewElementCreator
{

    @Override
    public void aboutToAccessChildrenOf(ArchitecturalViewElement element, ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'aboutToAccessChildrenOf' must not be null";
        assert representation != null : "Parameter 'representation' of method 'aboutToAccessChildrenOf' must not be null";

        // Elements that are not lazily expandable are left untouched.
        if (element.isLazyExpandable())
        {
            final List<ProgrammingElementNode> created = NodeHandler.createProgrammingElementNodes(element, representation);
            // An empty result skips all finishing handlers.
            if (!created.isEmpty())
            {
                for (ProgrammingElementNode nextCreated : created)
                {
                    for (ProgrammingElement nextProgrammingElement : nextCreated.getProgrammingElements())
                    {
                        representation.reAssignProgrammingElementToLeafNode(nextProgrammingElement, nextCreated);
                    }
                    // Updated only after all of this node's elements are reassigned to it.
                    NodeHandler.updateExpandableState(nextCreated, representation);
                }

                // Each handler receives the whole batch once, after every node is set up.
                OperationHandler.finishProgrammingElementNodeCreation(created, representation);
                RepresentationHandler.finishProgrammingElementNodeCreation(created, representation);
                FocusHandler.finishProgrammingElementNodeCreation(created, representation);
            }
        }
    }
}
