/*
 * A leaf tree node labelled "IS_SHARP" that visitors reach through visitIS_SHARP.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class IsSharpNode extends Leaf
{
    public IsSharpNode()
    {
        super(null);
    }

    public IsSharpNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor can visit this leaf; the cast rejects other Visitor types with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitIS_SHARP(this);
    }

    @Override
    public String getNodeName()
    {
        return "IS_SHARP";
    }
}
