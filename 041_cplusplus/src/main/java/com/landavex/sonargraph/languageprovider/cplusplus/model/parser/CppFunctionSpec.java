/*
 * Describes a function or member function through its signature, parameter count and template
 * argument count, with the two counts persisted as shorts after the inherited attributes.
 * getSignature normalizes any signature without a parameter list to
 * CppSignature.UNDEFINED_ROUTINE, and getKey adds the part before '(' to the inherited key for
 * every type except FUNCTION.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;

import java.io.IOException;

public class CppFunctionSpec extends CppElementWithSignature
{
    private static final String NUMBER_OF_TEMPLATE_ARGUMENTS = "numberOfTemplateArguments";
    private static final String NUMBER_OF_PARAMETERS = "numberOfParameters";

    /**
     * Stored as shorts and filled only through the setters or on restore; both start at 0.
     */
    private short m_numberOfTemplateArguments;
    private short m_numberOfParameters;

    public CppFunctionSpec()
    {
        super();
    }

    public CppFunctionSpec(CppElement parent, CppElementType type, String name, int lineNo)
    {
        super(parent, type, name, lineNo);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // The write order here must match the read order in readAttributes.
        super.writeAttributes(writer);
        writer.writeShort(NUMBER_OF_PARAMETERS, m_numberOfParameters);
        writer.writeShort(NUMBER_OF_TEMPLATE_ARGUMENTS, m_numberOfTemplateArguments);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_numberOfParameters = reader.readShort(NUMBER_OF_PARAMETERS);
        m_numberOfTemplateArguments = reader.readShort(NUMBER_OF_TEMPLATE_ARGUMENTS);
    }

    /**
     * Return the signature of the function. Note that the signature contains the function's name.
     */
    @Override
    public final String getSignature()
    {
        String sig = super.getSignature();

        // The identity comparison matches the constant the superclass returns for an unset
        // signature and swaps in the routine placeholder.
        sig = (sig == CppSignature.UNDEFINED ? CppSignature.UNDEFINED_ROUTINE : sig);
        // For example, "f" has no '(' and yields UNDEFINED_ROUTINE, while "f(int)" is returned
        // unchanged.
        if (sig.indexOf('(') < 0)
        {
            // a function signature without a parameter list is treated as undefined
            return CppSignature.UNDEFINED_ROUTINE;
        }
        return sig;
    }

    @Override
    public final String getKey()
    {
        // Plain functions keep the full-name-and-line key; other types, such as MEMBER_FUNCTION,
        // get the signature prefix added.
        if (getType() == CppElementType.FUNCTION)
        {
            return super.getKey();
        }

        final String sig = getSignature();
        final String prefix = sig.substring(0, sig.indexOf('('));
        final String result = super.getKey();
        if (prefix.length() > 0)
        {
            return result + ":" + prefix;
        }
        return result;
    }

    public short getNumberOfTemplateArguments()
    {
        return m_numberOfTemplateArguments;
    }

    public void setNumberOfTemplateArguments(short numberOfTemplateArguments)
    {
        m_numberOfTemplateArguments = numberOfTemplateArguments;
    }

    public short getNumberOfParameters()
    {
        return m_numberOfParameters;
    }

    public void setNumberOfParameters(short numberOfParameters)
    {
        m_numberOfParameters = numberOfParameters;
    }

    @Override
    public void accept(Visitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppFunctionSpec(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCppFunctionSpec(CppFunctionSpec element);
    }
}
