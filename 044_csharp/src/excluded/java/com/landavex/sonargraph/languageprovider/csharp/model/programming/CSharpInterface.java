/*
 * Models a C# interface type. It fixes the kind to INTERFACE and reports itself as abstract, as an
 * interface and as a reference type. It joins visitor dispatch so that visitors implementing the
 * nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;

public class CSharpInterface extends CSharpType
{
    public CSharpInterface(NamedElement parent)
    {
        super(parent);
    }

    public CSharpInterface(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    /**
     * The superclass answer is ignored, so an interface is always abstract whatever flags it
     * carries.
     */
    @Override
    public boolean isAbstract()
    {
        return true;
    }

    @Override
    public TypeKind getKind()
    {
        return TypeKind.INTERFACE;
    }

    @Override
    public boolean isInterface()
    {
        return true;
    }

    @Override
    public boolean isReferenceType()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing the nested IVisitor receive only visitCSharpInterface. Every other
        // visitor is handed to the superclass accept instead.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCSharpInterface(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpInterface(CSharpInterface cis);
    }
}
