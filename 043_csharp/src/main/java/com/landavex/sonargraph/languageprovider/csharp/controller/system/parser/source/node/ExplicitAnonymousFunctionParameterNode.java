/*
 * Inner node named "ExplicitAnonymousFunctionParameter". Its accept method calls
 * visitFixedParameter, not a handler named after the node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExplicitAnonymousFunctionParameterNode extends InnerNode
{
    public ExplicitAnonymousFunctionParameterNode()
    {
        super(null);
    }

    public ExplicitAnonymousFunctionParameterNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Code that overrides visitFixedParameter also receives this node type, so changes there
     * affect how these parameters are visited.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedParameter(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExplicitAnonymousFunctionParameter";
    }
}
