/*
 * Represents one use of a macro at a source line, with no state of its own beyond the base
 * element. It is hidden from model search and kept out of the logical model. It reports itself as
 * neither a real element nor a member, and it gives -1 as its source element count. Visitors that
 * implement its nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class CppMacroInvocation extends ProgrammingElement implements ICppProgrammingElement
{
    public CppMacroInvocation(NamedElement parent)
    {
        super(parent);
    }

    public CppMacroInvocation(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    public boolean ignoreInModelSearch()
    {
        return true;
    }

    @Override
    public final int getSourceElementCount()
    {
        // A fixed -1 is returned instead of a real count for every invocation.
        return -1;
    }

    @Override
    public boolean isRealElement()
    {
        return false;
    }

    public boolean isMember()
    {
        return false;
    }

    public boolean includeInLogicalModel()
    {
        return false;
    }

    @Override
    public final ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    public interface IVisitor extends ProgrammingElement.INamedElementVisitor
    {
        void visitCppMacroInvocation(CppMacroInvocation invocation);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only visitors that implement this nested IVisitor get visitCppMacroInvocation; others go
        // through the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppMacroInvocation(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
