/*
 * Leaf parse-tree node named MOD. Its only behaviour is routing visitors to visitMOD and returning
 * its fixed name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ModNode extends Leaf
{
    public ModNode()
    {
        super(null);
    }

    /**
     * Hands parentNode straight to Leaf; the no-argument constructor hands null instead.
     */
    public ModNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMOD(this);
    }

    @Override
    public String getNodeName()
    {
        return "MOD";
    }
}
