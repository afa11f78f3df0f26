/*
 * Models a C# field as a member element that takes part in element visiting: a visitor
 * implementing the nested IVisitor interface receives the field itself, and any other visitor is
 * passed on to the member base class.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;

public class CSharpField extends CSharpMember implements IField
{
    public CSharpField(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpField(final IModelServiceProvider msp, final NamedElement parent, final String name)
    {
        super(msp, parent, name);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors opt in to field-specific handling by implementing IVisitor, so generic visitors
        // never reach the cast.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpField(CSharpField element);
    }
}
