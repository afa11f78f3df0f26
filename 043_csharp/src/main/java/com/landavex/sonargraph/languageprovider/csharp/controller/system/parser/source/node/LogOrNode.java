/*
 * A leaf tree node labelled "LOG_OR"; accepting a NodeVisitor calls its visitLOG_OR method with
 * this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LogOrNode extends Leaf
{
    public LogOrNode()
    {
        super(null);
    }

    public LogOrNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor passes this cast; any other Visitor raises ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLOG_OR(this);
    }

    @Override
    public String getNodeName()
    {
        return "LOG_OR";
    }
}
