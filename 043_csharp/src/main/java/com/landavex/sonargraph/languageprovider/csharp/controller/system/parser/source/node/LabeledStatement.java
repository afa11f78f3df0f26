/*
 * An inner tree node labelled "LabeledStatement" that routes a visiting NodeVisitor to
 * visitLabeledStatement.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LabeledStatement extends InnerNode
{
    public LabeledStatement()
    {
        super(null);
    }

    public LabeledStatement(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor fails with ClassCastException for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLabeledStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "LabeledStatement";
    }
}
