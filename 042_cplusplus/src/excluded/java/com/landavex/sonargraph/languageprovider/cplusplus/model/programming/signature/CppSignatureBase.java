/*
 * Decodes the compact signature string into a tree of Type nodes by recursive descent.
 * One-character prefixes wrap whatever type follows them; templates and functions read lists up to
 * a closing character; and any other character is decoded as a primitive. Subclasses supply the
 * nodes that depend on referenced elements: user types, pointers to members and template types.
 * getType rebuilds the tree from the string on every call, and accept hands that tree to a
 * visitor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public abstract class CppSignatureBase
{
    /**
     * Not final, because intern replaces it with the pooled copy.
     */
    protected String m_signature;

    protected CppSignatureBase(String sig)
    {
        m_signature = sig;
    }

    /**
     * Swaps in the canonical String.intern() instance, so equal signatures can share one string
     * object.
     */
    public void intern()
    {
        m_signature = m_signature.intern();
    }

    public String getSignature()
    {
        return m_signature;
    }

    protected abstract Type createPointerToMember(int index, Type type);

    /**
     * Marks before reading the first character so that the default branch can reset it and let
     * parsePrimitive read it again. Example: "&*c" reads '&', recurses on "*c", reads '*',
     * recurses on "c", and yields ReferenceTo(PointerTo(char), false).
     */
    private Type parseSignature(StringReader reader)
        throws IOException
    {
        Type result = null;
        reader.mark(1);
        int ch = reader.read();

        switch (ch)
        {
            case '<':
                result = handleTemplate(reader);
                break;
            case '(':
                result = handleFunction(reader);
                break;
            case '~':
                // '~' and '&' build the same node type; only the boolean differs, true for '~' and
                // false for '&'.
                result = new ReferenceTo(parseSignature(reader), true);
                break;
            case '&':
                result = new ReferenceTo(parseSignature(reader), false);
                break;
            case '*':
                result = new PointerTo(parseSignature(reader));
                break;
            case '!':
                result = ConstModifier.get(parseSignature(reader));
                break;
            case ':':
                // The character right after ':' is read raw and used as an index into the
                // subclass's references, and then the member's type is parsed.
                result = createPointerToMember(reader.read(), parseSignature(reader));
                break;
            case '`':
                // Unlike ':', the class name is given inline and ends at ';', for example
                // "`Name;i".
                result = new PointerToMember(readUntilSemicolon(reader), parseSignature(reader));
                break;
            case '[':
                result = new ArrayOf(parseSignature(reader));
                break;
            default:
                reader.reset();
                result = parsePrimitive(reader);
        }
        return result;
    }

    protected abstract Type createTemplateType(Type template, List<Type> parameters);

    /**
     * Peeks one character at a time and resets it when it is not '>', so each parameter parse sees
     * its own first character. The template itself comes after '>'. Example: "<ic>" followed by an
     * '@' user-type code gives parameters [int, char] applied to that user type. The string must
     * contain the closing '>'.
     */
    private Type handleTemplate(StringReader reader)
        throws IOException
    {
        final List<Type> parameters = new ArrayList<>();
        reader.mark(1);
        while (reader.read() != '>')
        {
            reader.reset();
            parameters.add(parseSignature(reader));
            reader.mark(1);
        }
        return createTemplateType(parseSignature(reader), parameters);
    }

    /**
     * Parameters run up to ')', and the return type follows. Example: "(ic)v" gives parameters
     * [int, char] returning void. If a '(' follows the return type, a throw list is read up to
     * ')': "(i)v(c)" also records char as thrown. Otherwise the peeked character is reset for the
     * caller.
     */
    private Type handleFunction(StringReader reader)
        throws IOException
    {
        final List<Type> parameters = new ArrayList<Type>();
        final List<Type> throwList = new ArrayList<Type>();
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
            reader.reset();
        }
        return new FunctionReturning(parameters, returnType, throwList);
    }

    /**
     * The ';' is consumed but not included, so "42;" yields "42" and the reader stops just past
     * the semicolon. The string must contain a ';'.
     */
    private String readUntilSemicolon(StringReader reader)
        throws IOException
    {
        final StringBuilder buffer = new StringBuilder();
        int ch;
        while ((ch = reader.read()) != ';')
        {
            buffer.append((char)ch);
        }
        return buffer.toString();
    }

    protected abstract Type createUserType(int index);

    /**
     * Basic-type codes are tried first, and only unmatched characters reach the switch. Example:
     * '.' gives the shared VariableParameterList, and "N7;" gives a literal template parameter
     * "7". An unknown character trips the assertion; with assertions disabled, null is returned.
     */
    private Type parsePrimitive(StringReader reader)
        throws IOException
    {
        Type result = null;
        final int ch = reader.read();
        result = BasicType.getByEncoding(ch);
        if (result == null)
        {
            switch (ch)
            {
                case '.':
                    result = VariableParameterList.INSTANCE;
                    break;
                case '?':
                    result = NotImplemented.INSTANCE;
                    break;
                case 'N':
                    result = new LiteralTemplateParameter(readUntilSemicolon(reader));
                    break;
                case '@':
                    // As with ':', the next character's code is the reference index.
                    result = createUserType(reader.read());
                    break;
                default:
                    assert false : "invalid signature character " + ch;
            }
        }
        assert result != null;
        return result;
    }

    /**
     * Parses a new reader each time, so repeated calls build new Type trees; nothing is cached. A
     * StringReader that is never closed does not throw here, so the catch branch only guards the
     * checked exception.
     */
    public Type getType()
    {
        final StringReader reader = new StringReader(m_signature);
        try
        {
            return parseSignature(reader);
        }
        catch (IOException e)
        {
            assert false : "StringReader throws IOException: " + e.getMessage();
            return null;
        }
    }

    /**
     * Parses the whole signature and then dispatches the root node, so the visitor's own methods
     * decide how deep it goes.
     */
    public void accept(CppSignatureVisitor visitor)
    {
        getType().accept(visitor);
    }
}
