/*
 * Node for a template instance: the template's name as a literal plus its argument types, which
 * the printer writes as "name<args>".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.util.Collections;
import java.util.List;

public class TemplateType extends Type
{
    private final LiteralTypeName m_Template;
    private final List<Type> m_Parameters;
    
    TemplateType(LiteralTypeName templateType, List<Type> parameters)
    {
        // The name literal may carry its own "<...>" part, since the printer cuts the name at '<'
        // before adding these parameters.
        assert templateType != null : "Parameter 'templateType' of method 'TemplateType' must not be null";
        m_Parameters = parameters;
        m_Template = templateType;
    }
    
    public LiteralTypeName getTemplate()
    {
        return m_Template;
    }
    
    /**
     * Returns a read-only view of the argument list passed in.
     */
    public List<Type> getParameters()
    {
        return Collections.unmodifiableList(m_Parameters);
    }
    
    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitTemplateType(this);
    }

    public static interface IVisitor
    {
        void visitTemplateType(TemplateType type);
    }
}
