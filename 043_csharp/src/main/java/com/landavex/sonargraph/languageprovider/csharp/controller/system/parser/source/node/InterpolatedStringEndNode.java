/*
 * A leaf tree node labelled "INTERPOLATED_STRING_END" that visitors reach through
 * visitINTERPOLATED_STRING_END.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterpolatedStringEndNode extends Leaf
{
    public InterpolatedStringEndNode()
    {
        super(null);
    }

    /**
     * The parent is passed to Leaf unchanged; the no-argument constructor supplies null instead.
     */
    public InterpolatedStringEndNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitINTERPOLATED_STRING_END(this);
    }

    /**
     * A fixed label, independent of the node's position in the tree.
     */
    @Override
    public String getNodeName()
    {
        return "INTERPOLATED_STRING_END";
    }
}
