/*
 * Inner parse-tree node for an argument name that reports the label ArgumentName and forwards
 * visits to a NodeVisitor handler.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArgumentNameNode extends InnerNode
{
    public ArgumentNameNode()
    {
        super(null);
    }

    public ArgumentNameNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch goes through a cast to NodeVisitor, so other Visitor types throw
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitIdentifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "ArgumentName";
    }
}
