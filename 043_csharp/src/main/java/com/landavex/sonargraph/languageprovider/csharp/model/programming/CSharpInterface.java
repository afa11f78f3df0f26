/*
 * Models a C# interface as a type that always reports itself abstract, reports itself as an
 * interface, and has kind INTERFACE, whatever its members are.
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
    
    /**
     * A visitor that implements IVisitor gets the interface-specific callback. Any other visitor
     * falls back to the handling inherited from CSharpType.
     */
    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpInterface(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
    
    /**
     * Extends INamedElementVisitor, so a visitor implementing it can be passed straight to accept.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCSharpInterface(CSharpInterface jInterface);
    }
}
