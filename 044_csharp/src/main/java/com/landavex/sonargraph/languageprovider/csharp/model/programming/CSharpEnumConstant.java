/*
 * Represents a C# enum constant as a final member element with the same visitor dispatch as other
 * members: a visitor implementing the nested IVisitor gets the constant itself, and any other
 * visitor goes to the base class accept.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CSharpEnumConstant extends CSharpMember
{
    public CSharpEnumConstant(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpEnumConstant(final IModelServiceProvider msp, final NamedElement parent, final String name)
    {
        super(msp, parent, name);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpEnumConstant(this);
        }
        else
        {
            // Generic visitors end up here.
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpEnumConstant(CSharpEnumConstant element);
    }
}
