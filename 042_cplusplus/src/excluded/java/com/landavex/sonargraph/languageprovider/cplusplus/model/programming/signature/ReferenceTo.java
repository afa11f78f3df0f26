/*
 * Models a C++ reference to another type, with a flag that tells an rvalue reference (&&) from an
 * lvalue reference (&). accept casts the visitor to the nested IVisitor, so the visitor passed in
 * must implement it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class ReferenceTo extends Type
{
    private final Type m_Type;
    private final boolean m_isRvalueRefeference;

    ReferenceTo(Type to, boolean isRvalueReference)
    {
        m_Type = to;
        m_isRvalueRefeference = isRvalueReference;
    }

    public Type getType()
    {
        return m_Type;
    }
    
    public boolean isRvalueReference()
    {
        return m_isRvalueRefeference;
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitReferenceTo(this);
    }

    public interface IVisitor
    {
        void visitReferenceTo(ReferenceTo p);
    }
}
