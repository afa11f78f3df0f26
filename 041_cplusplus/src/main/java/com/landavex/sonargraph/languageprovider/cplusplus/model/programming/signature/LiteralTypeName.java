/*
 * Leaf node carrying a type name as text, which the printer copies verbatim.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class LiteralTypeName extends Type
{
    private final String m_Literal;
    
    LiteralTypeName(String name)
    {
        // Checked only when assertions are enabled; otherwise a null or empty name is stored as
        // given.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'LiteralTypeName' must not be empty";

        m_Literal = name;
    }
    
    public String getLiteral()
    {
        return m_Literal;
    }
    
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitLiteralTypeName(this);
    }
    
    public static interface IVisitor
    {
        void visitLiteralTypeName(LiteralTypeName type);
    }
}
