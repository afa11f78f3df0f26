package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for signatures.
 */
public abstract class CppSignatureBase
{
    /**
     * Encoded type string. getType parses it again on every call, so a change here affects every
     * later call.
     */
    protected String m_signature;

    protected CppSignatureBase(String signature)
    {
        m_signature = signature;
    }

    /**
     * Intern the signature string.
     */
    public void intern()
    {
        // Swaps in the JVM's canonical instance, so equal signatures held by many elements share
        // one String.
        m_signature = m_signature.intern();
    }

    /**
     * Get the signature string.
     * @return the signature string.
     */
    public String getSignature()
    {
        return m_signature;
    }

    /**
     * Returns true if this signature is for a function.
     * @return true if function, false otherwise.
     */
    public boolean isFunction()
    {
        // This matches exactly the signatures that parseSignature sends to handleFunction, because
        // it dispatches on the first character.
        return m_signature.startsWith("("); //$NON-NLS-1$
    }

    /**
     * Create a type which is a pointer to a member of a class.
     * @param constAndVolatile flag indicating const and/or volatile.
     * @param t the type of the member.
     * @return the new type.
     */
    abstract protected Type createPointerToMember(int constAndVolatile, Type t);

    /**
     * Recursively parse the signature and create an appropriate type.
     * @param reader the character reader to use.
     * @return the new type.
     * @throws IOException if reading from the reader causes an error.
     */
    private Type parseSignature(final StringReader reader) throws IOException
    {
        // The mark lets the default branch reset, so parsePrimitive reads the same character
        // again. Each prefix code wraps the type parsed after it, so '*' followed by X gives a
        // pointer to X.
        reader.mark(1);
        int c = reader.read();
        Type result = null;
        switch (c)
        {
            case '*': //pointer to type
                result = new PointerTo(parseSignature(reader));
                break;

            case '[': //array of type
                result = new ArrayOf(parseSignature(reader));
                break;

            case '&': //reference to type
                result = new ReferenceTo(parseSignature(reader), false);
                break;

            case '~': //rvalue reference to type
                result = new ReferenceTo(parseSignature(reader), true);
                break;

            case '`': //refer to type by name
                // The name ends at ';', which is consumed and not kept. The member type follows
                // directly after it.
                final String typeName = readUntilSemicolon(reader);
                result = new PointerToMember(typeName, parseSignature(reader));
                break;

            case '!': //const
                result = ConstVolatileModifier.get(parseSignature(reader), true, false);
                break;

            case ':': { //::
                // The single character after ':' goes unread to the subclass as the const/volatile
                // code.
                final int constAndVolatile = reader.read();
                result = createPointerToMember(constAndVolatile, parseSignature(reader));
                break;
            }

            case '(': //function
                result = handleFunction(reader);
                break;

            case 0x24:
                // Qualifier group: an optional 'c', then an optional 'v' in that order, then a
                // closing '$', then the qualified type. Writing 'v' before 'c' trips the
                // assertion.
                boolean constSeen = false;
                boolean volatileSeen = false;
                c = reader.read();
                if (c == 'c')
                {
                    constSeen = true;
                    c = reader.read();
                }
                if (c == 'v')
                {
                    volatileSeen = true;
                    c = reader.read();
                }
                assert c == '$' : "unexpected signature character (expected '$')" + (char) c; //$NON-NLS-1$
                result = ConstVolatileModifier.get(parseSignature(reader), constSeen, volatileSeen);
                break;

            case '<': //template type
                result = handleTemplate(reader);
                break;

            default: //Primitive type
                reader.reset();
                result = parsePrimitive(reader);
                break;
        }
        return result;
    }

    /**
     * Create a template type.
     * @param templateName the name of the template type.
     * @param arguments the list of arguments of the template type.
     * @return the created template type.
     */
    abstract protected Type createTemplateType(Type templateName, List<Type> arguments);

    /**
     * Handle a template type.
     * @param reader the signature string to parse.
     * @return the parsed template type.
     * @throws IOException if parsing causes an IO error
     */
    private Type handleTemplate(final StringReader reader) throws IOException
    {
        final List<Type> parameters = new ArrayList<Type>();

        // Peek loop: mark, read, and reset unless the terminator was read, so each argument parse
        // starts at its own first character. Arguments come before '>', and the template name
        // follows it.
        reader.mark(1);
        while (reader.read() != '>')
        {
            reader.reset();
            parameters.add(parseSignature(reader));
            reader.mark(1);
        }
        final Type templateName = parseSignature(reader);
        return createTemplateType(templateName, parameters);
    }

    /**
     * Handle a function: parse the parameter and return types and return the created function.
     * @param reader the signature string to parse.
     * @return the function type.
     * @throws IOException if an IO error occurs during parsing.
     */
    private Type handleFunction(final StringReader reader) throws IOException
    {
        final List<Type> parameters = new ArrayList<Type>();
        final List<Type> throwList = new ArrayList<Type>();

        // Layout: parameters up to ')', then the return type, then an optional throw list in
        // parentheses. For UNDEFINED_ROUTINE "()v" the parameter list is empty and "v" is the
        // return type.
        reader.mark(1);
        while (reader.read() != ')')
        {
            reader.reset();
            parameters.add(parseSignature(reader));
            reader.mark(1);
        }

        final Type returnType = parseSignature(reader);

        reader.mark(1);
        if (reader.read() == '(')
        {
            reader.mark(1);
            while (reader.read() != ')')
            {
                reader.reset();
                throwList.add(parseSignature(reader));
                reader.mark(1);
            }
        }
        else
        {
            // There is no throw list, so the character is unread and the enclosing parse still
            // sees it.
            reader.reset();
        }

        return new FunctionReturning(parameters, returnType, throwList);
    }

    /**
     * Read the passed reader until the next semicolon.
     * @param reader the reader to read from.
     * @return a string containing all the characters read from the stream, except the semicolon.
     * @throws IOException if an error occurs during reading from the stream.
     */
    private String readUntilSemicolon(final StringReader reader) throws IOException
    {
        final StringBuilder buffer = new StringBuilder();
        int c;
        while ((c = reader.read()) != ';')
        {
            buffer.append((char) c);
        }
        return buffer.toString();
    }

    /**
     * Virtual method to create a user type. Language specifics are in the derived class.
     * @param code a code indicating the type of the user type.
     * @return a usertype for this language
     */
    abstract protected Type createUserType(int code);

    /**
     * Parse a Primitive type.
     * @param reader the signature string to parse.
     * @return the parsed primitive type.
     * @throws IOException if parsing causes an IO error
     */
    private Type parsePrimitive(final StringReader reader) throws IOException
    {
        int c = reader.read();
        // Characters known to BasicType take precedence over the special codes below.
        Type result = BasicType.getByEncoding(c);
        if (result == null)
        {
            switch (c)
            {
                case '.':
                    result = VariableParameterList.INSTANCE;
                    break;
                case '@':
                    // '@' is followed by exactly one code character, which the subclass
                    // interprets.
                    result = createUserType(reader.read());
                    break;
                case 'N':
                    result = new LiteralTemplateParameter(readUntilSemicolon(reader));
                    break;
                case '?':
                    result = NotImplemented.INSTANCE;
                    break;
                default:
                    assert false : "invalid signature character " + (char) c; //$NON-NLS-1$
            }
        }
        assert result != null;
        return result;
    }

    /**
     * Calculate a type from this signature and return it.
     * @return the type of the signature.
     */
    public Type getType()
    {
        // A fresh reader on each call, so the type is rebuilt every time and never cached.
        final StringReader reader = new StringReader(m_signature);
        try
        {
            return parseSignature(reader);
        }
        catch (final IOException e)
        {
            // StringReader cannot throw an exception.
            assert false : "StringReader throws IOException: " + e.getMessage(); //$NON-NLS-1$
            // Reached only with assertions disabled.
            return null;
        }
    }

    /**
     * Send visitor to signature 
     * @param visitor the visitor to use.
     */
    public void accept(final CppSignatureVisitor visitor)
    {
        // This parses the signature again on every visit.
        getType().accept(visitor);
    }
}
