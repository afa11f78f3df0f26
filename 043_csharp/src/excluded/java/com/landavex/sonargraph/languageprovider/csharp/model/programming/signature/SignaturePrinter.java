/*
 * Renders a decoded signature tree as C#-like source text by walking it as a SignatureVisitor and
 * appending to one buffer. The static print method creates a new printer for each call, dispatches
 * the root type's accept, and returns the accumulated text. Wrappers such as arrays, pointers and
 * nullables print their inner type first and then their suffix. Generic complex types expand the
 * backtick arity markers in their dotted names into angle-bracketed argument lists. Function types
 * print a parenthesized parameter list and, if requested, a return type.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

public class SignaturePrinter extends SignatureVisitor
    {
    private final StringBuilder m_buffer = new StringBuilder();
    /**
     * When false, function types print only their parameter list; it is fixed once for each print
     * call.
     */
    private final boolean m_includeReturnType;

    private SignaturePrinter(boolean includeReturnType)
        {
        m_includeReturnType = includeReturnType;
        }

    private String getResult()
        {
        return m_buffer.toString();
        }

    @Override
    public void visitArrayOf(ArrayOf obj)
        {
        obj.getType().accept(this);
        m_buffer.append('[');
        // The loop prints one comma fewer than the rank, so rank 1 prints [] and rank 3 prints
        // [,,].
        for (int i = 1; i < obj.getRank(); i++)
            {
            m_buffer.append(',');
            }
        m_buffer.append(']');
        }

    @Override
    public void visitBasicType(BasicType obj)
        {
        m_buffer.append(obj.name().toLowerCase());
        }

    @Override
    public void visitComplexType(ComplexType obj)
        {
        if (obj.isGenericType())
            {
            visitGenericType(obj);
            }
        else
            {
            final ILogicalType type = obj.getType();
            // An unresolved type keeps the raw name scanned from the encoding, while a resolved
            // one uses the registry's logical name.
            if (type == null)
                {
                m_buffer.append(obj.getName());
                }
            else
                {
                m_buffer.append(type.getLogicalName());
                }
            }
        }

    @Override
    public void visitPointerTo(PointerTo obj)
        {
        obj.getType().accept(this);
        m_buffer.append('*');
        }

    @Override
    public void visitNullableType(NullableType obj)
        {
        obj.getType().accept(this);
        m_buffer.append('?');
        }

    private void visitGenericType(ComplexType obj)
        {
        final ILogicalType type = obj.getType();
        final String name = type == null ? obj.getName() : type.getLogicalName();
        // Each dotted fragment may carry its own backtick arity, so all fragments draw arguments
        // in order from one flat parameter array; Outer`1.Inner`2 with arguments A, B, C prints
        // Outer<A>.Inner<B,C>.
        final String[] nameFragments = name.split("\\.");
        final ISignatureType[] parameters = obj.getGenericParameters();
        // This index is shared by all fragments, so arguments are consumed left to right across
        // the whole name rather than restarting for each fragment.
        int currentParameterIndex = 0;
        boolean atBeginning = true;
        for (final String nameFragment : nameFragments)
            {
            final int pos = nameFragment.lastIndexOf('`');
            if (atBeginning)
                {
                atBeginning = false;
                }
            else
                {
                m_buffer.append('.');
                }
            if (pos >= 0)
                {
                final String paramCountStr = nameFragment.substring(pos+1);
                // The text after the last backtick is the argument count and the text before it is
                // the plain name; List`1 becomes List, then '<', one argument and '>'.
                int paramCount = Integer.parseInt(paramCountStr);
                boolean commaNeeded = false;

                m_buffer.append(nameFragment.substring(0, pos));
                m_buffer.append('<');
                while (paramCount > 0)
                    {
                    if (commaNeeded)
                        {
                        m_buffer.append(',');
                        }
                    else
                        {
                        commaNeeded = true;
                        }
                    parameters[currentParameterIndex++].accept(this);
                    --paramCount;
                    }
                m_buffer.append('>');
                }
            else
                {
                m_buffer.append(nameFragment);
                }
            }
        }

    @Override
    public void visitMethodParameter(MethodParameter obj)
        {
        // The modifier keyword is printed before the parameter's type, and the parameter name is
        // never printed.
        switch (obj.getKind())
            {
            case REF:
                {
                m_buffer.append("ref ");
                }
                break;
            case OUT:
                {
                m_buffer.append("out ");
                }
                break;
            case PARAMS:
                {
                m_buffer.append("params ");
                }
                break;
            case THIS:
                {
                m_buffer.append("this ");
                }
                break;
            case DEFAULT:
            default:
                // ignore
            }
        obj.getType().accept(this);
        }

    @Override
    public void visitGenericParameterInstantiation(GenericParameterInstantiation obj)
        {
        obj.getType().accept(this);
        }

    /**
     * Reached through SignatureVisitor.visitGenericParameter only when no instantiation context
     * binds the parameter, so the declared parameter name is printed instead of a concrete type.
     */
    @Override
    public void visitUnboundGenericParameter(GenericParameter obj)
        {
        m_buffer.append(obj.getParameter().getName());
        }

    /**
     * An unsafe type prints as a lone question mark, the same character that is used as the
     * nullable suffix.
     */
    @Override
    public void visitUnsafeType(UnsafeType obj)
        {
        m_buffer.append('?');
        }

    /**
     * The base visitor visits the return type first, but this override prints the parameters
     * first, comma-separated without spaces, then an optional ': ' and the return type, giving
     * text such as (int,string): bool.
     */
    @Override
    public void visitFunctionReturning(FunctionReturning obj)
        {
        m_buffer.append('(');
        boolean commaNeeded = false;
        for (final ISignatureType p : obj.getParameters())
            {
            if (commaNeeded)
                {
                m_buffer.append(',');
                }
            else
                {
                commaNeeded = true;
                }
            p.accept(this);
            }
        m_buffer.append(')');
        if (m_includeReturnType)
            {
            m_buffer.append(": ");
            obj.getReturnType().accept(this);
            }
        }

    /**
     * A new printer is created for each call, so the text from earlier results never carries over
     * into later ones.
     */
    public static String print(ISignatureType type, boolean includeReturnType)
        {
        final SignaturePrinter printer = new SignaturePrinter(includeReturnType);
        type.accept(printer);
        return printer.getResult();
        }
    }
