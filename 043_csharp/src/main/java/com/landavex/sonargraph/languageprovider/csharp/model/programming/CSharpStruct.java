/*
 * A C# struct in the model. It reports TypeKind.STRUCT and offers a struct-specific visitor
 * callback, and it inherits everything else from CSharpType.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;

public class CSharpStruct extends CSharpType
{

    public CSharpStruct(NamedElement parent)
    {
        super(parent);
    }

    public CSharpStruct(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public TypeKind getKind()
    {
        return TypeKind.STRUCT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpStruct(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Unlike the other visitor interfaces here, this one extends INamedElementVisitor, so an
     * implementation can be passed straight to accept.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpStruct(CSharpStruct element);
    }
}
