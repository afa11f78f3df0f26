/*
 * Defines an inner syntax tree node dispatching to visitTypeParameterConstraintsClausesNode, whose
 * visitor method name, unlike the reported node name, keeps the Node suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeParameterConstraintsClausesNode extends InnerNode
{
    public TypeParameterConstraintsClausesNode()
    {
        super(null);
    }

    public TypeParameterConstraintsClausesNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeParameterConstraintsClausesNode(this);
    }

    /**
     * Returns "TypeParameterConstraintsClauses" without the Node suffix that both the class and
     * its visitor method carry.
     */
    @Override
    public String getNodeName()
    {
        return "TypeParameterConstraintsClauses";
    }
}
