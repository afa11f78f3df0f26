/*
 * Renders a method's generic signature, fed in as ASM SignatureVisitor callbacks, into readable
 * text such as "(List<String>) <T extends Object> : T throws E". The callbacks arrive in signature
 * order: formal type parameters, then parameter types, then the return type, then exceptions.
 * m_section records which part is being written, and every callback appends to that part's
 * builder. m_openedAngleBracketsSection counts the '<' still open in the current part; they are
 * closed when the part changes, at the next parameter, at a nested visitEnd, or in getResult,
 * which joins the parts.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;

import org.objectweb.asm.signature.SignatureVisitor;

final class JavaMethodSignatureWriter extends JavaSignatureWriter
{
    /**
     * Holds the "<T extends ...>" text; it gets a leading "<" from the first
     * visitFormalTypeParameter and all its closing '>' when the next section starts.
     */
    private final StringBuilder m_formalTypeParameters = new StringBuilder();
    /**
     * Holds the "(...)" text; '(' is written when the first parameter starts and ')' when the
     * return type or exceptions start.
     */
    private final StringBuilder m_parameterList = new StringBuilder();
    /**
     * Null when the return type is excluded; every write is guarded by m_includeReturnType, so
     * callbacks in that section are then dropped.
     */
    private final StringBuilder m_returnType;
    /**
     * Null when exceptions are excluded; writes are guarded by m_includeExceptions in the same way
     * as the return type.
     */
    private final StringBuilder m_exceptions;
    private final boolean m_includeReturnType;
    private final boolean m_includeExceptions;

    /**
     * Moves forward only, NONE to FORMAL_TYPE_PARAMETERS to PARAMETER_LIST to RETURN_TYPE to
     * EXCEPTIONS, with sections skipped when absent; getResult resets it to NONE.
     */
    private Section m_section = Section.NONE;
    /**
     * True when the last relevant event was visitEnd, so a following type argument is a sibling
     * and a following visitEnd ends an enclosing class type.
     */
    private boolean m_signatureOfClassInterfaceVisitEnded;
    /**
     * One counter shared by all sections; it is emptied or set to 0 whenever the section changes,
     * so unclosed brackets never carry over into another builder.
     */
    private int m_openedAngleBracketsSection;

    JavaMethodSignatureWriter(boolean includeReturnType, boolean includeExceptions)
    {
        m_includeReturnType = includeReturnType;
        m_includeExceptions = includeExceptions;
        m_returnType = m_includeReturnType ? new StringBuilder() : null;
        m_exceptions = m_includeExceptions ? new StringBuilder() : null;
    }

    /**
     * Shared by visitClassBound and visitInterfaceBound: writes " extends " into the current
     * section and returns this, so the bound's type that follows is appended right after it.
     */
    private SignatureVisitor handleTypeBound()
    {
        switch (m_section)
        {
            case NONE:
                assert false : "Unexpected section: " + m_section;
                break;
            case FORMAL_TYPE_PARAMETERS:
                m_formalTypeParameters.append(" extends ");
                break;
            case PARAMETER_LIST:
                m_parameterList.append(" extends ");
                break;
            case RETURN_TYPE:
                if (m_includeReturnType)
                {
                    m_returnType.append(" extends ");
                }
                break;
            case EXCEPTIONS:
                if (m_includeExceptions)
                {
                    m_exceptions.append(" extends ");
                }
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }

        return this;
    }

    @Override
    public SignatureVisitor visitClassBound()
    {
        return handleTypeBound();
    }

    @Override
    public SignatureVisitor visitInterfaceBound()
    {
        return handleTypeBound();
    }

    /**
     * Superclass and interface callbacks belong to class signatures, so a method signature never
     * reaches these.
     */
    @Override
    public SignatureVisitor visitSuperclass()
    {
        //Not used
        return this;
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        //Not used
        return this;
    }

    /**
     * The first formal parameter opens "<" and counts it as one open bracket; later ones are
     * joined with ", ". The closing '>' for this list is written when the parameters, return type
     * or exceptions begin.
     */
    @Override
    public void visitFormalTypeParameter(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitFormalTypeParameter' must not be empty";

        switch (m_section)
        {
            case NONE:
                m_formalTypeParameters.append("<").append(name);
                m_section = Section.FORMAL_TYPE_PARAMETERS;
                m_openedAngleBracketsSection++;
                break;
            case FORMAL_TYPE_PARAMETERS:
                m_formalTypeParameters.append(", ").append(name);
                break;
            case PARAMETER_LIST:
            case RETURN_TYPE:
            case EXCEPTIONS:
                assert false : "Unexpected section: " + m_section;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }
        // Clears the flag so a visitEnd from the previous bound's type is not mistaken for a
        // nested end.
        m_signatureOfClassInterfaceVisitEnded = false;
    }

    /**
     * With all set, writes one '>' per open bracket and zeroes the count, e.g. count 2 gives ">>";
     * otherwise closes at most one, so a count of 0 writes nothing.
     */
    private void closeAngleBrackets(StringBuilder builder, boolean all)
    {
        assert builder != null : "Parameter 'builder' of method 'closeAngleBrackets' must not be null";

        if (all)
        {
            for (int i = 0; i < m_openedAngleBracketsSection; i++)
            {
                builder.append(">");
            }
            m_openedAngleBracketsSection = 0;
        }
        else
        {
            if (m_openedAngleBracketsSection > 0)
            {
                builder.append(">");
                --m_openedAngleBracketsSection;
            }
        }

    }

    /**
     * Each new parameter first closes one pending '>' of the previous parameter's type arguments
     * before ", ", since that bracket is still open when only one visitEnd was seen.
     */
    @Override
    public SignatureVisitor visitParameterType()
    {
        switch (m_section)
        {
            case NONE:
                m_section = Section.PARAMETER_LIST;
                m_parameterList.append('(');
                break;
            case FORMAL_TYPE_PARAMETERS:
                closeAngleBrackets(m_formalTypeParameters, true);
                m_section = Section.PARAMETER_LIST;
                m_parameterList.append('(');
                break;
            case PARAMETER_LIST:
                closeAngleBrackets(m_parameterList, false);
                m_parameterList.append(", ");
                break;
            case RETURN_TYPE:
            case EXCEPTIONS:
                assert false : "Unexpected section: " + m_section;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }

        m_signatureOfClassInterfaceVisitEnded = false;
        return this;
    }

    @Override
    public SignatureVisitor visitReturnType()
    {
        // Entering the return type closes everything left in the prior section; from
        // PARAMETER_LIST it also writes ')', so "(List<String" becomes "(List<String>)". From NONE
        // no '(' is written and getResult later supplies "()".
        switch (m_section)
        {
            case NONE:
                m_section = Section.RETURN_TYPE;
                break;
            case FORMAL_TYPE_PARAMETERS:
                closeAngleBrackets(m_formalTypeParameters, true);
                m_section = Section.RETURN_TYPE;
                break;
            case PARAMETER_LIST:
                closeAngleBrackets(m_parameterList, true);
                m_parameterList.append(')');
                m_section = Section.RETURN_TYPE;
                break;
            case RETURN_TYPE:
            case EXCEPTIONS:
                assert false : "Unexpected section: " + m_section;
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }
        m_signatureOfClassInterfaceVisitEnded = false;
        return this;
    }

    @Override
    public SignatureVisitor visitExceptionType()
    {
        // Exceptions come after either the parameter list or the return type; leaving a section
        // closes all its brackets first, and ')' is added only when the parameter list was the
        // open section.
        switch (m_section)
        {
            case NONE:
                assert false : "Unexpected section: " + m_section;
                break;
            case FORMAL_TYPE_PARAMETERS:
                closeAngleBrackets(m_formalTypeParameters, true);
                m_section = Section.EXCEPTIONS;
                break;
            case PARAMETER_LIST:
                closeAngleBrackets(m_parameterList, true);
                m_parameterList.append(')');
                m_section = Section.EXCEPTIONS;
                break;
            case RETURN_TYPE:
                if (m_includeReturnType)
                {
                    closeAngleBrackets(m_returnType, true);
                }
                else
                {
                    // No builder exists to write the closing brackets into, so the count is simply
                    // dropped to keep it from leaking into the exceptions.
                    m_openedAngleBracketsSection = 0;
                }
                m_section = Section.EXCEPTIONS;
                break;
            case EXCEPTIONS:
                // A second exception closes one pending bracket of the previous one and adds the
                // separator; with exceptions excluded the call does nothing.
                if (m_includeExceptions)
                {
                    closeAngleBrackets(m_exceptions, false);
                    m_exceptions.append(", ");
                }
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }
        return this;
    }

    @Override
    public void visitBaseType(char descriptor)
    {
        // The descriptor's rendering is done by the inherited handleBaseType; only the choice of
        // target builder is made here.
        switch (m_section)
        {
            case NONE:
                assert false : "Unexpected section: " + m_section;
                break;
            case FORMAL_TYPE_PARAMETERS:
                super.handleBaseType(descriptor, m_formalTypeParameters);
                break;
            case PARAMETER_LIST:
                super.handleBaseType(descriptor, m_parameterList);
                break;
            case RETURN_TYPE:
                if (m_includeReturnType)
                {
                    super.handleBaseType(descriptor, m_returnType);
                }
                break;
            case EXCEPTIONS:
                if (m_includeExceptions)
                {
                    super.handleBaseType(descriptor, m_exceptions);
                }
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }
    }

    @Override
    public void visitTypeVariable(String name)
    {
        switch (m_section)
        {
            case NONE:
                assert false : "Unexpected section: " + m_section;
                break;
            case FORMAL_TYPE_PARAMETERS:
                m_formalTypeParameters.append(name);
                break;
            case PARAMETER_LIST:
                m_parameterList.append(name);
                break;
            case RETURN_TYPE:
                if (m_includeReturnType)
                {
                    m_returnType.append(name);
                }
                break;
            case EXCEPTIONS:
                if (m_includeExceptions)
                {
                    m_exceptions.append(name);
                }
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }
    }

    @Override
    public SignatureVisitor visitArrayType()
    {
        return this;
    }

    /**
     * Internal names use '/' as package separator, so it is replaced by '.' before
     * JavaNameUtility.getTypeNameFromFqTypeName, and its result is what gets appended.
     */
    private void handleClassType(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'handleClassType' must not be empty";
        String add = JavaNameUtility.getTypeNameFromFqTypeName(name.replace('/', '.'));
        switch (m_section)
        {
            case NONE:
                assert false : "Unexpected section: " + m_section;
                break;
            case FORMAL_TYPE_PARAMETERS:
                m_formalTypeParameters.append(add);
                break;
            case PARAMETER_LIST:
                m_parameterList.append(add);
                break;
            case RETURN_TYPE:
                if (m_includeReturnType)
                {
                    m_returnType.append(add);
                }
                break;
            case EXCEPTIONS:
                if (m_includeExceptions)
                {
                    m_exceptions.append(add);
                }
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }
    }

    @Override
    public void visitClassType(String name)
    {
        handleClassType(name);
    }

    @Override
    public void visitInnerClassType(String name)
    {
        handleClassType(name);
    }

    @Override
    public void visitTypeArgument()
    {
        //not used
    }

    /**
     * If the previous event was visitEnd, the argument follows a finished class type and is joined
     * with ", "; otherwise it opens a new "<" and raises the bracket count. Tags '+', '-' and '='
     * give "? extends ", "? super " and no prefix.
     */
    @Override
    public SignatureVisitor visitTypeArgument(char tag)
    {
        String add;
        if (m_signatureOfClassInterfaceVisitEnded)
        {
            switch (tag)
            {
                case '+':
                    add = ", ? extends ";
                    break;
                case '-':
                    add = ", ? super ";
                    break;
                case '=':
                    add = ", ";
                    break;
                default:
                    assert false : "Unhandled tag: " + tag;
                    add = "";
                    break;
            }
        }
        else
        {
            switch (tag)
            {
                case '+':
                    add = "<? extends ";
                    break;
                case '-':
                    add = "<? super ";
                    break;
                case '=':
                    add = "<";
                    break;
                default:
                    assert false : "Unhandled tag: " + tag;
                    add = "";
                    break;
            }
            // Only the opening branch adds a bracket; the sibling branch reuses the bracket its
            // first argument opened.
            m_openedAngleBracketsSection++;
        }

        switch (m_section)
        {
            case NONE:
                assert false : "Unexpected section: " + m_section;
                break;
            case FORMAL_TYPE_PARAMETERS:
                m_formalTypeParameters.append(add);
                break;
            case PARAMETER_LIST:
                m_parameterList.append(add);
                break;
            case RETURN_TYPE:
                if (m_includeReturnType)
                {
                    m_returnType.append(add);
                }
                break;
            case EXCEPTIONS:
                if (m_includeExceptions)
                {
                    m_exceptions.append(add);
                }
                break;
            default:
                assert false : "Unhandled section: " + m_section;
                break;
        }

        m_signatureOfClassInterfaceVisitEnded = false;
        return this;
    }

    @Override
    public void visitEnd()
    {
        // The first visitEnd after other events only sets the flag; a second one in a row closes
        // one bracket. For List<String>: visitClassType("List"), visitTypeArgument('=') writes "<"
        // with count 1, visitClassType("String"), visitEnd sets the flag, and the next visitEnd
        // writes ">" and sets the count to 0.
        if (m_signatureOfClassInterfaceVisitEnded)
        {
            if (m_openedAngleBracketsSection > 0)
            {
                switch (m_section)
                {
                    case NONE:
                        assert false : "Unexpected section: " + m_section;
                        break;
                    case FORMAL_TYPE_PARAMETERS:
                        closeAngleBrackets(m_formalTypeParameters, false);
                        break;
                    case PARAMETER_LIST:
                        closeAngleBrackets(m_parameterList, false);
                        break;
                    case RETURN_TYPE:
                        if (m_includeReturnType)
                        {
                            closeAngleBrackets(m_returnType, false);
                        }
                        break;
                    case EXCEPTIONS:
                        if (m_includeExceptions)
                        {
                            closeAngleBrackets(m_exceptions, false);
                        }
                        break;
                    default:
                        assert false : "Unhandled section: " + m_section;
                        break;
                }
            }
            m_signatureOfClassInterfaceVisitEnded = true;
        }
        else
        {
            m_signatureOfClassInterfaceVisitEnded = true;
        }
    }

    /**
     * Closes all brackets left open in the last section and sets the section back to NONE, so a
     * repeated call adds no more '>'.
     */
    public String getResult()
    {
        if (m_section != Section.NONE)
        {
            switch (m_section)
            {
                case NONE:
                    assert false : "Unexpected section: " + m_section;
                    break;
                case FORMAL_TYPE_PARAMETERS:
                    closeAngleBrackets(m_formalTypeParameters, true);
                    break;
                case PARAMETER_LIST:
                    closeAngleBrackets(m_parameterList, true);
                    break;
                case RETURN_TYPE:
                    if (m_includeReturnType)
                    {
                        closeAngleBrackets(m_returnType, true);
                    }
                    break;
                case EXCEPTIONS:
                    if (m_includeExceptions)
                    {
                        closeAngleBrackets(m_exceptions, true);
                    }
                    break;
                default:
                    assert false : "Unhandled section: " + m_section;
                    break;
            }
            m_section = Section.NONE;
        }

        // The parts are joined as parameter list, formal type parameters, " : " return type, "
        // throws " exceptions; an empty parameter list prints as "()", and empty or excluded parts
        // are left out.
        return (m_parameterList.length() == 0 ? "()" : m_parameterList.toString())
                + (m_formalTypeParameters.length() == 0 ? "" : " " + m_formalTypeParameters.toString())
                + (m_returnType == null || m_returnType.length() == 0 ? "" : " : " + m_returnType.toString())
                + (m_exceptions == null || m_exceptions.length() == 0 ? "" : " throws " + m_exceptions.toString());

    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Parameter list: '").append(m_parameterList).append("'").append("\n");
        builder.append("Formal type parameters: '").append(m_formalTypeParameters).append("'");
        if (m_returnType != null)
        {
            builder.append("\n");
            builder.append("Return type: '").append(m_returnType).append("'");
        }
        if (m_exceptions != null)
        {
            builder.append("\n");
            builder.append("Exceptions: '").append(m_exceptions).append("'");
        }
        return builder.toString();
    }

    /**
     * The order of the constants matches the order the visitor moves through a method signature.
     */
    static enum Section
    {
        NONE,
        FORMAL_TYPE_PARAMETERS,
        PARAMETER_LIST,
        RETURN_TYPE,
        EXCEPTIONS;
    }

}
