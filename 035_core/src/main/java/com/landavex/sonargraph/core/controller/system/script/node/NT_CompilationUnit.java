/*
 * An inner syntax-tree node whose accept hands itself to DummyVisitor.visitCompilationUnit and
 * whose getNodeName always returns "CompilationUnit"; the no-argument constructor gives InnerNode
 * a null parent.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class NT_CompilationUnit extends InnerNode
{

    public NT_CompilationUnit ()
    {
        super (null);
    }

    public NT_CompilationUnit (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor, so any other Visitor throws ClassCastException before
     * visitCompilationUnit runs.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitCompilationUnit (this);
    }

    public String getNodeName ()
    {
        return "CompilationUnit";
    }

}
