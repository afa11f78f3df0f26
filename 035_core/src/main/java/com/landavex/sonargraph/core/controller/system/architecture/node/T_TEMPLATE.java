/*
 * Tree leaf for TEMPLATE: accept calls the visitor's visitTEMPLATE with this node, and getNodeName
 * returns the constant text TEMPLATE.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_TEMPLATE extends Leaf
{

    public T_TEMPLATE ()
    {
        super (null);
    }

    public T_TEMPLATE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast narrows to ArchitectureVisitor to reach the matching hook; other visitors throw
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTEMPLATE (this);
    }

    public String getNodeName ()
    {
        return "TEMPLATE";
    }

}
