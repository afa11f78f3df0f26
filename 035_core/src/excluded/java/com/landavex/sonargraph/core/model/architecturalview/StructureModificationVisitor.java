/*
 * Empty abstract base that joins the general architectural view visitor with the node callback
 * interface, so subclasses can be accepted by nodes.
 */
package com.landavex.sonargraph.core.model.architecturalview;

abstract class StructureModificationVisitor
extends ArchitecturalViewVisitor
implements ArchitecturalViewNode.IVisitor
{
    //nothing to do
}
