/*
 * Inner tree node labelled "GlobalAttributeSection". accept casts the Visitor to NodeVisitor and
 * calls visitGlobalAttributeSection, throwing ClassCastException for other visitor types. The
 * parameterless constructor creates the node without a parent, with null passed to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GlobalAttributeSectionNode extends InnerNode
{
    public GlobalAttributeSectionNode()
    {
        super(null);
    }

    public GlobalAttributeSectionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGlobalAttributeSection(this);
    }

    @Override
    public String getNodeName()
    {
        return "GlobalAttributeSection";
    }
}
