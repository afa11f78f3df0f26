/*
 * An inner tree node labelled "LocalVariableInitializer" whose accept routes visitors to
 * visitChildTypeCopy rather than to a method named after the node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LocalVariableInitializerNode extends InnerNode
{
    public LocalVariableInitializerNode()
    {
        super(null);
    }

    public LocalVariableInitializerNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This needs a NodeVisitor; the cast throws ClassCastException otherwise.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitChildTypeCopy(this);
    }

    @Override
    public String getNodeName()
    {
        return "LocalVariableInitializer";
    }
}
