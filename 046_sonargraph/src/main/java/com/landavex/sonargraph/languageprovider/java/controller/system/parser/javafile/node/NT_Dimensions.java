/*
 * Declares the "Dimensions" inner node, distinct from the single Dimension node, with its own
 * callback visitDimensions so visitors can treat the two kinds apart.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_Dimensions extends InnerNode
{
    public NT_Dimensions()
    {
        super(null);
    }

    public NT_Dimensions(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Because dispatch targets visitDimensions, a JavaVisitor must provide that method for this
     * node to be visited.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitDimensions(this);
    }

    @Override
    public String getNodeName()
    {
        return "Dimensions";
    }
}
