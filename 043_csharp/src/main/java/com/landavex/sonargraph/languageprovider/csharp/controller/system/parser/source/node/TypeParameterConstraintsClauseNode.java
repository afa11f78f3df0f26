/*
 * Defines an inner syntax tree node named "TypeParameterConstraintsClause" whose accept calls the
 * singular visitTypeParameterConstraint.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeParameterConstraintsClauseNode extends InnerNode
{
    public TypeParameterConstraintsClauseNode()
    {
        super(null);
    }

    public TypeParameterConstraintsClauseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor method name drops "sClause", so search for visitTypeParameterConstraint when
     * tracing this node.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeParameterConstraint(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeParameterConstraintsClause";
    }
}
