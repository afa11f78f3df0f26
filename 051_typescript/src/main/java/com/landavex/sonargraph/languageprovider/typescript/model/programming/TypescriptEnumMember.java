/*
 * Models one member of a TypeScript enum as a leaf programming element that always counts as a
 * member.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class TypescriptEnumMember extends ProgrammingElement
{
    public TypescriptEnumMember(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptEnumMember(IModelServiceProvider msp, NamedElement parent, String shortName, int lineNumber)
    {
        super(msp, parent, shortName, lineNumber);
    }

    @Override
    public boolean isMember()
    {
        return true;
    }

    /**
     * Visitors implementing this class's IVisitor get visitTypescriptEnumMember, and all others
     * get the base class's generic dispatch. This lets a visitor treat enum members specially
     * without handling every other element type.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitTypescriptEnumMember(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        public void visitTypescriptEnumMember(TypescriptEnumMember typescriptEnumMember);
    }
}
