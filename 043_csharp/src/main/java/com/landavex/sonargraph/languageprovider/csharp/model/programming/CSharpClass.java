/*
 * Models a C# class and marks it as an attribute type when its base class resolves to
 * System.Attribute. The marker is a bit flag set in setBaseClass and read by getKind, isClass and
 * isAbstract.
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
     * Bit passed to testFlag and setFlag to record attribute classes.
     */
    protected static final int FLAG_ATTR = 0x00010000;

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
        // Attribute classes count as abstract even when the inherited check says they are not.
        return super.isAbstract() || testFlag(FLAG_ATTR);
    }

    @Override
    public TypeKind getKind()
    {
        return testFlag(FLAG_ATTR) ? TypeKind.ATTRIBUTE : TypeKind.CLASS;
    }

    @Override
    public boolean isClass()
    {
        return getKind() == TypeKind.CLASS;
    }

    @Override
    public void setBaseClass(ComplexType baseClass)
    {
        assert baseClass != null : "Parameter 'baseClass' of method 'setBaseClass' must not be null";
        super.setBaseClass(baseClass);
        final ILogicalType type = baseClass.getType();
        if (type != null)
        {
            // Only a base type whose logical name is exactly System.Attribute sets the flag: base
            // System.Attribute gives getKind ATTRIBUTE, isClass false and isAbstract true. An
            // unresolved base type with a null getType leaves the flag unchanged, and nothing here
            // clears it.
            if (type.getLogicalName().equals("System.Attribute"))
            {
                setFlag(FLAG_ATTR, true);
            }
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpClass(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpClass(CSharpClass csharpClass);
    }
}
