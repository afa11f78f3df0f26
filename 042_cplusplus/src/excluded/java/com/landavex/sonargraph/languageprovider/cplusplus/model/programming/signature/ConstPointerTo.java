/*
 * A const pointer to a type, and isConst always answers true. The shown code creates it only
 * through ConstModifier.get, when a const is applied to a PointerTo; m_Type is the pointed-to
 * type, not the pointer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class ConstPointerTo extends Type
{
    private final Type m_Type;

    /**
     * Package-private, so it is built only inside this package, as ConstModifier.get does.
     */
    ConstPointerTo(Type to)
    {
        m_Type = to;
    }

    public Type getType()
    {
        return m_Type;
    }

    @Override
    public boolean isConst()
    {
        return true;
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor)v).visitConstPointerTo(this);
    }

    public static interface IVisitor
    {
        public void visitConstPointerTo(ConstPointerTo type);
    }
}
