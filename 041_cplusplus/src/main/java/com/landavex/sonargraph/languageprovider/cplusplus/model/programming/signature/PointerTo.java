/*
 * Node for a plain pointer to the wrapped type. Its accept casts the visitor to
 * PointerTo.IVisitor, so any other visitor causes a ClassCastException.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class PointerTo extends Type
{
    private final Type m_Type;

    PointerTo(Type to)
    {
        m_Type = to;
    }

    public Type getType()
    {
        return m_Type;
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((PointerTo.IVisitor) v).visitPointerTo(this);
    }

    public static interface IVisitor
    {
        void visitPointerTo(PointerTo type);
    }
}
