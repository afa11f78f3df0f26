/*
 * Records a use of a macro as a programming element with no state of its own. It reports zero
 * source elements, is never a member or namespace-bound, and is external exactly when its parent
 * is. Visitors implementing IVisitor get their typed callback; others fall back to the inherited
 * accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

public final class CppMacroInvocation extends ProgrammingElement
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppMacroInvocation(CppMacroInvocation element);
    }

    public CppMacroInvocation(NamedElement parent)
    {
        super(parent);
    }

    public CppMacroInvocation(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    final public int getSourceElementCount()
    {
        // Fixed at zero and final, so an invocation never contributes source elements to counts.
        return 0;
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public boolean canBelongToNamespace()
    {
        return false;
    }

    @Override
    public boolean isExternal()
    {
        // Needs a non-null parent, whose external status is taken as this element's own.
        return getParent().isExternal();
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // If an IVisitor is passed, non-null, then we accept it...
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppMacroInvocation(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
