/*
 * Node for a reference to the wrapped type, either lvalue or rvalue as flagged at construction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public final class ReferenceTo extends Type
{
    private final Type m_type;
    private final boolean m_isRvalueRefeference;
    
    ReferenceTo(Type to, boolean isRvalueReference)
    {
        m_type = to;
        m_isRvalueRefeference = isRvalueReference;
    }
    
    public Type getType()
    {
        return m_type;
    }
    
    /**
     * True makes the printer write "&&", false makes it write "&".
     */
    public boolean isRvalueReference()
    {
        return m_isRvalueRefeference;
    }
    
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitReferenceTo(this);
    }
    
    public static interface IVisitor
    {
        void visitReferenceTo(ReferenceTo type);
    }
}
