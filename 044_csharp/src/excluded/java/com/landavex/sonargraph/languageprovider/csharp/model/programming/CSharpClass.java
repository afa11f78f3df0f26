/*
 * Models a C# class in the element tree and marks it as an attribute class once its base type
 * resolves to System.Attribute. setBaseClass sets the attribute flag, and isAbstract, getKind and
 * isClass all read it, so their results can change after the base class is assigned.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;

public class CSharpClass extends CSharpType
{
    /**
     * Bit read through testFlag and written through setFlag; within this class only setBaseClass
     * sets it, and only ever to true.
     */
    protected static final int FLAG_ATTR = 0x10000;

    public CSharpClass(NamedElement parent)
    {
        super(parent);
    }

    public CSharpClass(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public boolean isAbstract()
    {
        // An attribute class counts as abstract even when the superclass check says otherwise.
        if (super.isAbstract() || testFlag(FLAG_ATTR))
        {
            return true;
        }
        return false;
    }

    @Override
    public TypeKind getKind()
    {
        return testFlag(FLAG_ATTR) ? TypeKind.ATTRIBUTE : TypeKind.CLASS;
    }

    @Override
    public boolean isClass()
    {
        // Attribute classes report kind ATTRIBUTE, so they answer false here.
        if (getKind() == TypeKind.CLASS)
        {
            return true;
        }
        return false;
    }

    @Override
    public void setBaseClass(ComplexType baseClass)
    {
        assert baseClass != null : "Parameter 'baseClass' of method 'setBaseClass' must not be null";

        super.setBaseClass(baseClass);

        ILogicalType type = baseClass.getType();
        // Only a resolved base type is compared; a null type leaves the flag unchanged.
        if (type != null && type.getLogicalName().equals("System.Attribute")) //$NON-NLS-1$
        {
            setFlag(FLAG_ATTR, true);
        }
    }

    @Override
    public boolean isReferenceType()
    {
        return true;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing the class-specific interface get the typed callback; others fall
        // back to the superclass dispatch.
        if (visitor instanceof CSharpClass.IVisitor)
        {
            ((CSharpClass.IVisitor) visitor).visitCSharpClass(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCSharpClass(CSharpClass c);
    }
}
