/*
 * Parse-tree node for a variance annotation on a type parameter; it routes visitors to their
 * handler and reports a fixed name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VarianceAnnotationNode extends InnerNode
{

    /**
     * The no-argument form passes null, so the node starts without a parent.
     */
    public VarianceAnnotationNode()
    {
        super(null);
    }

    public VarianceAnnotationNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A Visitor that is not a NodeVisitor throws ClassCastException at the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVarianceAnnotation(this);
    }

    @Override
    public String getNodeName()
    {
        return "VarianceAnnotation";
    }
}
