/*
 * Inner node named "DictionaryInitializer" whose accept method calls visitDictionaryInitializer on
 * the NodeVisitor it is given.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DictionaryInitializerNode extends InnerNode
{
    /**
     * Parentless form: null goes to the InnerNode constructor.
     */
    public DictionaryInitializerNode()
    {
        super(null);
    }

    public DictionaryInitializerNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDictionaryInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "DictionaryInitializer";
    }
}
