/*
 * Renders a signature type as C#-like text by visiting it and appending each part to one buffer,
 * with nested types printed recursively at the position where they occur. Two flags, fixed per
 * printer, choose between short names (arity suffix stripped) and full logical names, and whether
 * a function's return type is appended. Generic parameters still unresolved after the context
 * lookup in SignatureVisitor print under their own names. The static print methods build a fresh
 * printer for each call, and subclasses can reuse one through getAndResetBuffer.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

public class SignaturePrinter extends SignatureVisitor
{
    private final StringBuilder m_buffer = new StringBuilder();
    private final boolean m_includeReturnType;
    private final boolean m_shortTypeNames;

    protected SignaturePrinter(boolean includeReturnType, boolean shortTypeNames)
    {
        super();
        m_includeReturnType = includeReturnType;
        m_shortTypeNames = shortTypeNames;
    }

    private String getResult()
    {
        return m_buffer.toString();
    }

    @Override
    public void visitAnonymousObject(AnonymousObject obj)
    {
        m_buffer.append('(');
        // The item list has no known length; a null item marks its end. Items int and string give
        // "(int, string)", with a space after the comma, unlike the other lists here.
        for (int index = 0; true; index++)
        {
            ISignatureType type = obj.getItemTypeAt(index);
            if (type == null)
            {
                break;
            }

            if (index > 0)
            {
                m_buffer.append(", ");
            }
            type.accept(this);
        }
        m_buffer.append(')');
    }

    @Override
    public void visitArrayOf(ArrayOf obj)
    {
        // The element type comes first and the rank adds commas: rank 1 gives "int[]", rank 3
        // gives "int[,,]".
        obj.getType().accept(this);
        m_buffer.append('[');
        for (int i = 1; i < obj.getRank(); i++)
        {
            m_buffer.append(',');
        }
        m_buffer.append(']');
    }

    @Override
    public void visitBasicType(BasicType obj)
    {
        // The name is lowercased, so a name INT prints as "int".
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
            appendTypeName(obj);
        }
    }

    private void appendTypeName(ComplexType obj)
    {
        ILogicalType type = obj.getType();
        // Without a logical type, the signature's own name is printed instead.
        if (type == null)
        {
            m_buffer.append(obj.getName());
        }
        else
        {
            if (m_shortTypeNames)
            {
                String shortName = type.getShortName();
                // A backtick arity suffix is cut, so "List`1" prints as "List"; a backtick at
                // position 0 is kept, because pos must be greater than 0.
                int pos = shortName.indexOf('`');
                if (pos > 0)
                {
                    shortName = shortName.substring(0, pos);
                }
                m_buffer.append(shortName);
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
        // Short mode prints the stripped name and then every generic argument, joined by commas
        // without spaces, for example "Dictionary<string,int>".
        if (m_shortTypeNames)
        {
            ISignatureType[] parameters = obj.getGenericParameters();
            boolean commaNeeded = false;
            appendTypeName(obj);
            m_buffer.append('<');
            for (ISignatureType type : parameters)
            {
                if (commaNeeded)
                {
                    m_buffer.append(',');
                }
                else
                {
                    commaNeeded = true;
                }
                type.accept(this);
            }
            m_buffer.append('>');
        }
        else
        {
            ILogicalType type = obj.getType();
            String name = (type == null) ? obj.getName() : type.getLogicalName();
            // In full mode each dot-separated fragment with a backtick takes the next N arguments
            // in order. For example, "Outer`1.Inner`2" with arguments A, B, C prints
            // "Outer<A>.Inner<B,C>". Namespace fragments carry no backtick and are copied as they
            // are.
            String[] nameFragments = name.split("\\.");
            ISignatureType[] parameters = obj.getGenericParameters();
            int currentParameterIndex = 0;
            boolean atBeginning = true;
            for (String nameFragment : nameFragments)
            {
                int pos = nameFragment.lastIndexOf('`');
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
                    String paramCountStr = nameFragment.substring(pos + 1);
                    // The suffix after the last backtick must be a decimal count; otherwise
                    // parseInt throws NumberFormatException. The counts over all fragments must
                    // not exceed the number of arguments.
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
                        paramCount--;
                    }
                    m_buffer.append('>');
                }
                else
                {
                    m_buffer.append(nameFragment);
                }
            }
        }
    }

    @Override
    public void visitMethodParameter(MethodParameter obj)
    {
        assert obj != null : "Parameter 'obj' of method 'visitMethodParameter' must not be null";

        // Each kind adds its C# modifier before the type; NORMAL and any kind not listed add
        // nothing.
        switch (obj.getKind())
        {
        case NORMAL:
        {
            break;
        }
        case REF:
        {
            m_buffer.append("ref ");
            break;
        }
        case OUT:
        {
            m_buffer.append("out ");
            break;
        }
        case THIS:
        {
            m_buffer.append("this ");
            break;
        }
        case PARAMS:
        {
            m_buffer.append("params ");
            break;
        }
        default:
            break;
        }

        obj.getType().accept(this);
    }

    @Override
    public void visitGenericParameterInstantiation(GenericParameterInstantiation obj)
    {
        // The instantiated type is printed in place of the parameter.
        obj.getType().accept(this);
    }

    @Override
    public void visitUnboundGenericParameter(GenericParameter obj)
    {
        // Prints the declared parameter name, such as "T", when no enclosing context supplies a
        // type.
        m_buffer.append(obj.getParameter().getName());
    }

    @Override
    public void visitUnsafeType(UnsafeType obj)
    {
        // An unsafe type prints as a bare '?', the same character used as the nullable suffix.
        m_buffer.append('?');
    }

    @Override
    public void visitFunctionReturning(FunctionReturning obj)
    {
        // Parameters come first and the return type last, unlike the base traversal: for example
        // "(int,string): bool" when the return type is included.
        m_buffer.append('(');
        boolean commaNeeded = false;
        for (ISignatureType p : obj.getParameters())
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

    protected String getAndResetBuffer()
    {
        // Unlike getResult, this clears the buffer, so a subclass can print several types in turn
        // with one printer.
        String result = m_buffer.toString();
        m_buffer.setLength(0);
        return result;
    }

    public static String print(ISignatureType type, boolean includeReturnType, boolean shortTypeNames)
    {
        assert type != null : "Parameter 'type' of method 'print' must not be null";
        // A new printer per call means no buffer text or generic context is carried over from
        // earlier calls.
        SignaturePrinter printer = new SignaturePrinter(includeReturnType, shortTypeNames);
        type.accept(printer);
        return printer.getResult();
    }

    public static String print(ISignatureType type, boolean includeReturnType)
    {
        // Full logical names are the default.
        return print(type, includeReturnType, false);
    }
}
