/*
 * Models a C# record as a class-like reference type with kind RECORD. Visitors implementing the
 * nested IVisitor are routed to visitCSharpRecord, and all other visitors go to the superclass.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;

public class CSharpRecord extends CSharpType
{
    /**
     * Flag bit 16 (value 65536), read through testFlag in isAbstract; it is protected so
     * subclasses can use the same bit.
     */
    protected static final int FLAG_ATTR = 1 << 16;

    public CSharpRecord(NamedElement parent)
    {
        super(parent);
    }

    public CSharpRecord(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public boolean isAbstract()
    {
        // A record is abstract if the inherited check says so or if FLAG_ATTR is set, so either
        // source alone is enough.
        return super.isAbstract() || testFlag(FLAG_ATTR);
    }

    @Override
    public TypeKind getKind()
    {
        return TypeKind.RECORD;
    }

    /**
     * Records answer true here while getKind still reports RECORD rather than a class kind.
     */
    @Override
    public boolean isClass()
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
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCSharpRecord(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpRecord(CSharpRecord record);
    }
}
