/*
 * Defines the inner tree node labelled "SwitchGroup". When visited, it passes itself to
 * visitSwitchGroup on a JavaVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_SwitchGroup extends InnerNode
{
    public NT_SwitchGroup()
    {
        super(null);
    }

    public NT_SwitchGroup(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitSwitchGroup(this);
    }

    /**
     * Returns the class name without its NT_ prefix, the same stem as the visitSwitchGroup method.
     */
    @Override
    public String getNodeName()
    {
        return "SwitchGroup";
    }
}
