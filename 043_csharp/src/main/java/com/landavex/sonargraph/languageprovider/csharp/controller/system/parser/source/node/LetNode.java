/*
 * A leaf tree node labelled "LET" whose accept sends it to the visitor's visitLET method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LetNode extends Leaf
{
    public LetNode()
    {
        super(null);
    }

    public LetNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor throws ClassCastException for any other Visitor type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLET(this);
    }

    @Override
    public String getNodeName()
    {
        return "LET";
    }
}
