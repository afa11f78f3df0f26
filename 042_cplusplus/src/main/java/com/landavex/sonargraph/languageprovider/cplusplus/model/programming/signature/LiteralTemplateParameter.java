/*
 * Holds a template argument given as literal text rather than as a type, passed to the nested
 * IVisitor through accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class LiteralTemplateParameter extends Type
{
    private final String m_Literal;

    LiteralTemplateParameter(String name)
    {
        m_Literal = name;
    }

    public String getLiteral()
    {
        return m_Literal;
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitLiteralTemplateParameter(this);
    }

    public interface IVisitor
    {
        void visitLiteralTemplateParameter(LiteralTemplateParameter p);
    }
}
