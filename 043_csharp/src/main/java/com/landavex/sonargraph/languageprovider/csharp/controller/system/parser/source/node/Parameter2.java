/*
 * Inner tree node that reports the name Parameter and is visited through visitFormalParameter.
 * Neither name matches the class name, and the constructors only forward the parent to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class Parameter2 extends InnerNode
{
    public Parameter2()
    {
        super(null);
    }

    public Parameter2(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch goes to visitFormalParameter, so a visitor overriding that hook receives these
     * nodes.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFormalParameter(this);
    }

    /**
     * The label is Parameter without the trailing digit, so output keyed on node names shows
     * Parameter.
     */
    @Override
    public String getNodeName()
    {
        return "Parameter";
    }
}
