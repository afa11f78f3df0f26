/*
 * Represents a "ForEnhancedRest" node, separate from ForStandardRest, with a fixed name and
 * dispatch to JavaVisitor.visitForEnhancedRest.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_ForEnhancedRest extends InnerNode
{
    public NT_ForEnhancedRest()
    {
        super(null);
    }

    /**
     * Links nothing itself; the parent is passed on to InnerNode, and null is let through as with
     * the no-argument constructor.
     */
    public NT_ForEnhancedRest(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitForEnhancedRest(this);
    }

    @Override
    public String getNodeName()
    {
        return "ForEnhancedRest";
    }
}
