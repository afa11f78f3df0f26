/*
 * Models a parsed C++ structured type that records how many template arguments it has, stores that
 * count alongside the inherited attributes, and sends visitors that implement its own visitor
 * interface to a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public class CppStructuredType extends CppProgrammingElement
{
    /**
     * Attribute key shared by writeAttributes and readAttributes, so the stored count is written
     * and read under the same name.
     */
    private static final String NUMBER_OF_TEMPLATE_ARGUMEMTS = "numberOfTemplateArgumemts";

    /**
     * Stays zero after the no-argument constructor until readAttributes restores it.
     */
    private int m_numberOfTemplateArguments;

    public CppStructuredType()
    {
    }

    public CppStructuredType(CppElement parent, CppElementType type, String name, int lineNo, int numberOfTemplateArguments)
    {
        super(parent, type, name, lineNo);
        m_numberOfTemplateArguments = numberOfTemplateArguments;
    }

    public int getNumberOfTemplateArguments()
    {
        return m_numberOfTemplateArguments;
    }

    @Override
    public boolean isRelevantDefinition()
    {
        // Only a definition counts as relevant; a mere declaration of this type does not.
        return isDefinition();
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        // Written after the inherited attributes, and readAttributes restores them in the same
        // order.
        writer.writeInt(NUMBER_OF_TEMPLATE_ARGUMEMTS, m_numberOfTemplateArguments);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_numberOfTemplateArguments = reader.readInt(NUMBER_OF_TEMPLATE_ARGUMEMTS);
    }

    @Override
    public void accept(Visitor visitor)
    {
        // Visitors without this callback fall back to the inherited accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppStructuredType(this);
        } else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor
    {
        void visitCppStructuredType(CppStructuredType cppStructuredType);
    }
}
