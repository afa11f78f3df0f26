/*
 * Inner parse-tree node for a C# member declarator. accept hands it to NodeVisitor, and
 * getNodeName labels it "MemberDeclarator".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MemberDeclaratorNode extends InnerNode
{
    public MemberDeclaratorNode()
    {
        super(null);
    }

    public MemberDeclaratorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatches to visitObjectInitializerMember, which is not named after this class, so visitor
     * handling for member declarators belongs in that method.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitObjectInitializerMember(this);
    }

    @Override
    public String getNodeName()
    {
        return "MemberDeclarator";
    }
}
