/*
 * Defines an inner syntax tree node named "Statement" whose accept calls visitPassThrough instead
 * of a method named after the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class Statement extends InnerNode
{
    public Statement()
    {
        super(null);
    }

    public Statement(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Because of this call, the visitor's handling of Statement nodes is found in
     * visitPassThrough.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPassThrough(this);
    }

    @Override
    public String getNodeName()
    {
        return "Statement";
    }
}
