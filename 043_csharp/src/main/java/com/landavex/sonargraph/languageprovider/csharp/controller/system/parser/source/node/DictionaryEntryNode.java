/*
 * Inner node named "DictionaryEntry" that dispatches visitors to visitDictionaryEntry. Its name is
 * written in mixed case, like the other InnerNode subclasses here.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DictionaryEntryNode extends InnerNode
{
    public DictionaryEntryNode()
    {
        super(null);
    }

    public DictionaryEntryNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Accepts only NodeVisitor instances; the cast throws for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDictionaryEntry(this);
    }

    @Override
    public String getNodeName()
    {
        return "DictionaryEntry";
    }
}
