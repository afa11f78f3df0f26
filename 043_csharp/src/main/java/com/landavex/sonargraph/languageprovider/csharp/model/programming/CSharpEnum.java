/*
 * Models a C# enum type with an underlying base type that defaults to INT until setBaseType
 * changes it. getKind always yields ENUM, and visitors implementing IVisitor get a typed callback.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;

public class CSharpEnum extends CSharpType
{
    /**
     * Starts as INT, matching a C# enum with no declared underlying type; setBaseType overwrites
     * it.
     */
    private BasicType m_baseType = BasicType.INT;

    public CSharpEnum(NamedElement parent)
    {
        super(parent);
    }

    public CSharpEnum(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public TypeKind getKind()
    {
        return TypeKind.ENUM;
    }

    public final BasicType getBaseType()
    {
        return m_baseType;
    }

    public final void setBaseType(BasicType baseType)
    {
        m_baseType = baseType;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Dispatch prefers visitCSharpEnum and otherwise defers to the inherited accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpEnum(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpEnum(CSharpEnum csharpEnum);
    }
}
