/*
 * Models a C# event as a member that is also treated as a field, with visitor dispatch like other
 * members. Its add access specifier is not stored separately: the getter and setter read and write
 * the access specifier inherited from the member base.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;

public final class CSharpEvent extends CSharpMember implements IField
{
    public CSharpEvent(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpEvent(final IModelServiceProvider msp, final NamedElement parent, final String name)
    {
        super(msp, parent, name);
    }

    public CSharpAccessSpecifier getAddAccessSpecifier()
    {
        return super.getAccessSpecifier();
    }

    /**
     * Setting this also changes what getAccessSpecifier returns, because both use one stored
     * value.
     */
    public void setAddAccessSpecifier(final CSharpAccessSpecifier removeAccessSpecifier)
    {
        super.setAccessSpecifier(removeAccessSpecifier);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpEvent(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpEvent(CSharpEvent element);
    }
}
