/*
 * Inner tree node labelled "InitializerValue". accept casts the Visitor to NodeVisitor and calls
 * visitInitializerValue. Its two constructors differ only in whether InnerNode receives null or
 * the caller's node as parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InitializerValueNode extends InnerNode
{
    public InitializerValueNode()
    {
        super(null);
    }

    public InitializerValueNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInitializerValue(this);
    }

    @Override
    public String getNodeName()
    {
        return "InitializerValue";
    }
}
