/*
 * Leaf node with the fixed name "GET". accept performs double dispatch by calling visitGET on the
 * visitor narrowed to NodeVisitor. The two constructors differ only in passing a null or a given
 * parent to Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GetNode extends Leaf
{
    public GetNode()
    {
        super(null);
    }

    public GetNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGET(this);
    }

    @Override
    public String getNodeName()
    {
        return "GET";
    }
}
