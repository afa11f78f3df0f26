/*
 * Abstract base that joins the architectural view visitor with the node visitor interface and adds
 * no behaviour.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;

abstract class StructureModificationVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{

    StructureModificationVisitor()
    {
    }

}
