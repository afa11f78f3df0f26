/*
 * Models a C++ reference type holding the referred-to type and an rvalue flag, and sends visitors
 * to its own callback interface.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public final class ReferenceTo extends Type
{
    private final Type m_type;
    private final boolean m_isRvalueReference;
    
    /**
     * Package-private, so only code in this package creates instances.
     */
    ReferenceTo(Type to, boolean isRvalueReference)
    {
        m_type = to;
        m_isRvalueReference = isRvalueReference;
    }
    
    public Type getType()
    {
        return m_type;
    }
    
    public boolean isRvalueReference()
    {
        return m_isRvalueReference;
    }
    
    /**
     * The visitor must also implement IVisitor, or the cast throws ClassCastException.
     */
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
