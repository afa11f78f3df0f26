package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collections;
import java.util.List;

/**
 * Models a template instantiation: a UserType for the template plus its argument types in order.
 * Reading or replacing the template goes through that UserType into its shared slot. A change made
 * by setTemplate is therefore visible to every other holder of the same slot.
 */
public class TemplateType extends Type
{
    private final UserType m_Template;
    private final List<Type> m_Parameters;

    TemplateType(UserType templateType, List<Type> parameters)
    {
        // The template is required; parameters is not checked and is stored without a copy.
        assert templateType != null : "Parameter 'templateType' of method 'TemplateType' must not be null";
        m_Parameters = parameters;
        m_Template = templateType;
    }

    public List<Type> getParameters()
    {
        // A read-only view over the list passed to the constructor, so later changes to that list
        // show through here.
        return Collections.unmodifiableList(m_Parameters);
    }

    public ProgrammingElement getTemplate()
    {
        return m_Template.getUserType();
    }
    
    public void setTemplate(ProgrammingElement pe)
    {
        // Writes into the UserType's shared array slot rather than replacing m_Template.
        m_Template.setUserType(pe);
    }

    @Override
    public void accept(TypeVisitor v)
    {
        ((IVisitor) v).visitTemplateType(this);
    }

    public interface IVisitor
    {
        void visitTemplateType(TemplateType p);
    }
}
