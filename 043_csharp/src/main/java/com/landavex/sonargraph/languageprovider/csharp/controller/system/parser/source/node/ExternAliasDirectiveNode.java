/*
 * Inner node named "ExternAliasDirective". Its accept method calls visitExternAlias rather than a
 * handler carrying the full node name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExternAliasDirectiveNode extends InnerNode
{
    public ExternAliasDirectiveNode()
    {
        super(null);
    }

    public ExternAliasDirectiveNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Override visitExternAlias to handle this node; the "EXTERN_ALIAS" leaf uses the separate
     * visitEXTERN_ALIAS handler.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitExternAlias(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExternAliasDirective";
    }
}
