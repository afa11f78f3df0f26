/*
 * Turns ASM generic signatures into Java-like source text as ASM's signature reader calls the
 * visitor methods. The main instance builds the declaration (formal type parameters, supertypes or
 * the parameter list) in m_declaration. visitReturnType and visitExceptionType hand out child
 * instances that write into separate buffers, which are read afterwards through getReturnType and
 * getExceptions. Two integers serve as bit stacks to track nesting: m_argumentStack records
 * whether the current class type has opened a '<' list, and m_arrayStack records pending '[]'
 * suffixes. Constructor flags can limit output to the main type, or to the parameter list and what
 * follows it.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.languageprovider.java.foundation.common.b;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureVisitor;

final class TraceSignatureVisitorImpl extends SignatureVisitor
{
    private static final String SEPARATOR = ", ";
    private static final String IMPLEMENTS_INSERT = " implements ";
    private static final String EXTENDS_INSERT = " extends ";
    private static final char PARAMETER_LIST_START = '(';
    private static final char PARAMETER_LIST_END = ')';

    /**
     * When set, superclass and interface callbacks return the do-nothing visitor, so supertypes
     * are left out of the declaration.
     */
    private final boolean m_mainTypeOnly;
    /**
     * When set, every append except the opening '(' is skipped until the parameter list starts,
     * which drops formal type parameters such as <T>.
     */
    private final boolean m_parameterListOnly;
    private final boolean m_useFqTypeNames;
    private final StringBuilder m_declaration;
    private boolean m_parameterListStarted;
    private boolean m_isInterface;
    private boolean m_seenFormalParameter;
    private boolean m_seenInterfaceBound;
    private boolean m_seenParameter;
    private boolean m_seenInterface;
    private StringBuilder m_returnType;
    private StringBuilder m_exceptions;
    /**
     * Bit stack with one bit per open class type: the low bit becomes 1 once that type has written
     * '<', telling visitEnd or visitInnerClassType to write '>'.
     */
    private int m_argumentStack;
    /**
     * Bit stack with one bit per started type: a 1 marks an array level whose '[]' is written when
     * the element type ends, so two set bits above int give int[][].
     */
    private int m_arrayStack;
    /**
     * Text written just before the next class name, such as " extends "; it is cleared after each
     * class name so it is used once.
     */
    private String m_separator;

    public TraceSignatureVisitorImpl(final boolean mainTypeOnly, final boolean parameterListOnly, final boolean useFqTypeNames, final boolean isInterface)
    {
        super(Opcodes.ASM4);
        m_separator = "";
        m_mainTypeOnly = mainTypeOnly;
        m_parameterListOnly = parameterListOnly;
        m_useFqTypeNames = useFqTypeNames;
        m_isInterface = isInterface;
        m_declaration = new StringBuilder();
    }

    /**
     * Child visitor for a return type or an exception list: it writes into the caller's buffer
     * with both filters off and m_isInterface left false.
     */
    private TraceSignatureVisitorImpl(final StringBuilder buffer, final boolean useFqTypeNames)
    {
        super(Opcodes.ASM4);
        assert buffer != null : "Parameter 'buffer' of method 'TraceSignatureVisitorImpl' must not be null";
        m_separator = "";
        m_declaration = buffer;
        m_mainTypeOnly = false;
        m_parameterListOnly = false;
        m_useFqTypeNames = useFqTypeNames;
    }

    @Override
    public void visitFormalTypeParameter(final String name)
    {
        // The first formal opens with '<' and later ones are joined with SEPARATOR; endFormals
        // writes the closing '>'.
        if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append(m_seenFormalParameter ? SEPARATOR : "<").append(name);
        }
        m_seenFormalParameter = true;
        // Reset so that the first bound of each formal starts with " extends " again.
        m_seenInterfaceBound = false;
    }

    @Override
    public SignatureVisitor visitClassBound()
    {
        m_separator = EXTENDS_INSERT;
        startType();
        return this;
    }

    @Override
    public SignatureVisitor visitInterfaceBound()
    {
        // Later interface bounds of the same formal are joined with SEPARATOR instead of repeating
        // " extends ".
        m_separator = m_seenInterfaceBound ? SEPARATOR : EXTENDS_INSERT;
        m_seenInterfaceBound = true;
        startType();
        return this;
    }

    @Override
    public SignatureVisitor visitSuperclass()
    {
        // The superclass comes after all formals, so the formal list is closed here.
        endFormals();
        if (m_mainTypeOnly)
        {
            return DoNothingSignatureVisitorImpl.INSTANCE;
        }
        m_separator = EXTENDS_INSERT;
        startType();
        return this;
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        // The first interface is introduced with 'extends' if the type itself is an interface, otherwise with 'implements'.
        // Following interfaces are separated by SEPARATOR.
        if (m_mainTypeOnly)
        {
            return DoNothingSignatureVisitorImpl.INSTANCE;
        }
        m_separator = m_seenInterface ? SEPARATOR : (m_isInterface ? EXTENDS_INSERT : IMPLEMENTS_INSERT);
        m_seenInterface = true;
        startType();
        return this;
    }

    @Override
    public SignatureVisitor visitParameterType()
    {
        // The first parameter writes '(' even under the parameter-list-only filter, and setting
        // m_parameterListStarted lifts that filter for all later output.
        endFormals();
        if (m_seenParameter)
        {
            if (!m_parameterListOnly || m_parameterListStarted)
            {
                m_declaration.append(SEPARATOR);
            }
        }
        else
        {
            m_seenParameter = true;
            m_parameterListStarted = true;
            m_declaration.append(PARAMETER_LIST_START);
        }
        startType();
        return this;
    }

    @Override
    public SignatureVisitor visitReturnType()
    {
        endFormals();
        // After parameters only ')' is still needed; a method with none gets its '(' here, so
        // "()V" yields the declaration "()".
        if (m_seenParameter)
        {
            m_seenParameter = false;
        }
        else
        {
            m_parameterListStarted = true;
            m_declaration.append(PARAMETER_LIST_START);
        }
        if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append(PARAMETER_LIST_END);
        }
        // The return type goes to its own buffer through a child visitor, leaving m_declaration
        // ending at ')': for "(I)V" the declaration is "(int)" and getReturnType gives "void".
        m_returnType = new StringBuilder();
        return new TraceSignatureVisitorImpl(m_returnType, m_useFqTypeNames);
    }

    @Override
    public SignatureVisitor visitExceptionType()
    {
        // All exceptions share one buffer: the first call creates it and each later call first
        // appends SEPARATOR.
        if (m_exceptions == null)
        {
            m_exceptions = new StringBuilder();
        }
        else
        {
            m_exceptions.append(SEPARATOR);
        }
        return new TraceSignatureVisitorImpl(m_exceptions, m_useFqTypeNames);
    }

    @Override
    public void visitBaseType(final char descriptor)
    {
        if (!m_parameterListOnly || m_parameterListStarted)
        {
            final String baseType;
            switch (descriptor)
            {
                case 'V':
                    baseType = "void";
                    break;
                case 'B':
                    baseType = "byte";
                    break;
                case 'J':
                    baseType = "long";
                    break;
                case 'Z':
                    baseType = "boolean";
                    break;
                case 'I':
                    baseType = "int";
                    break;
                case 'S':
                    baseType = "short";
                    break;
                case 'C':
                    baseType = "char";
                    break;
                case 'F':
                    baseType = "float";
                    break;
                // Every other descriptor, which in a valid signature can only be 'D', is written
                // as double.
                default:
                    baseType = "double";
            }
            m_declaration.append(baseType);
        }
        // Closes this type and writes any '[]' suffixes pending for it.
        endType();
    }

    @Override
    public void visitTypeVariable(final String name)
    {
        if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append(name);
        }
        endType();
    }

    @Override
    public SignatureVisitor visitArrayType()
    {
        startType();
        // Marks the bit just pushed as an array level; the element type's endType writes one '[]'
        // for it.
        m_arrayStack |= 1;
        return this;
    }

    @Override
    public void visitClassType(final String name)
    {
        if ("java/lang/Object".equals(name))
        {
            // Object is written only inside a type argument list or once a parameter has been
            // seen; elsewhere, as in the bound of <T:Ljava/lang/Object;>, it is dropped together
            // with its separator, which renders as <T>.
            final boolean needObjectClass = m_argumentStack % 2 != 0 || m_seenParameter;
            if (needObjectClass && (!m_parameterListOnly || m_parameterListStarted))
            {
                // Names go from slash to dot form; without fully qualified names they are also
                // passed through b.k.
                if (!m_useFqTypeNames)
                {
                    m_declaration.append(m_separator).append(b.k(name.replace('/', '.')));
                }
                else
                {
                    m_declaration.append(m_separator).append(name.replace('/', '.'));
                }
            }
        }
        else if (!m_parameterListOnly || m_parameterListStarted)
        {
            if (!m_useFqTypeNames)
            {
                m_declaration.append(m_separator).append(b.k(name.replace('/', '.')));
            }
            else
            {
                m_declaration.append(m_separator).append(name.replace('/', '.'));
            }
        }
        m_separator = "";
        // Pushes a 0 bit so this class type has its own argument-list state, which visitEnd pops.
        m_argumentStack *= 2;
    }

    @Override
    public void visitInnerClassType(final String name)
    {
        // Closes the outer type's argument list and swaps its stack bit for a fresh one for the
        // inner type, so the output reads Outer<...>.Inner.
        if (m_argumentStack % 2 != 0 && (!m_parameterListOnly || m_parameterListStarted))
        {
            m_declaration.append('>');
        }
        m_argumentStack /= 2;
        if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append(".");
            if (!m_useFqTypeNames)
            {
                m_declaration.append(m_separator).append(b.k(name.replace('/', '.')));
            }
            else
            {
                m_declaration.append(m_separator).append(name.replace('/', '.'));
            }
        }
        m_separator = "";
        m_argumentStack *= 2;
    }

    @Override
    public void visitTypeArgument()
    {
        // An even stack means no '<' has been written yet for this class type, so it is opened and
        // the bit set; otherwise this is a later argument and gets SEPARATOR.
        if (m_argumentStack % 2 == 0)
        {
            ++m_argumentStack;
            if (!m_parameterListOnly || m_parameterListStarted)
            {
                m_declaration.append('<');
            }
        }
        else if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append(SEPARATOR);
        }
        // An unbounded wildcard has no nested type after it, so unlike the tagged overload it
        // pushes no array bit.
        if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append('?');
        }
    }

    @Override
    public SignatureVisitor visitTypeArgument(final char tag)
    {
        if (m_argumentStack % 2 == 0)
        {
            ++m_argumentStack;
            if (!m_parameterListOnly || m_parameterListStarted)
            {
                m_declaration.append('<');
            }
        }
        else if (!m_parameterListOnly || m_parameterListStarted)
        {
            m_declaration.append(SEPARATOR);
        }
        // '+' and '-' add a wildcard prefix; any other tag, such as ASM's exact '=', writes the
        // type with no prefix.
        if (tag == '+')
        {
            if (!m_parameterListOnly || m_parameterListStarted)
            {
                m_declaration.append("? extends ");
            }
        }
        else if (tag == '-')
        {
            if (!m_parameterListOnly || m_parameterListStarted)
            {
                m_declaration.append("? super ");
            }
        }
        // A nested type follows, so a fresh array bit is pushed for it.
        startType();
        return this;
    }

    @Override
    public void visitEnd()
    {
        // Ends the current class type: writes '>' if its list was opened, pops its bit, then
        // writes the '[]' suffixes pending for it.
        if (m_argumentStack % 2 != 0 && (!m_parameterListOnly || m_parameterListStarted))
        {
            m_declaration.append('>');
        }
        m_argumentStack /= 2;
        endType();
    }

    public String getDeclaration()
    {
        return m_declaration.toString();
    }

    public String getReturnType()
    {
        // Null when no return type was visited, as for class signatures.
        return m_returnType == null ? null : m_returnType.toString();
    }

    public String getExceptions()
    {
        // Null when the signature declares no exceptions.
        return m_exceptions == null ? null : m_exceptions.toString();
    }

    private void endFormals()
    {
        // Only the first call after the formals writes '>'; clearing the flag turns later calls
        // into no-ops.
        if (m_seenFormalParameter)
        {
            if (!m_parameterListOnly || m_parameterListStarted)
            {
                m_declaration.append('>');
            }
            m_seenFormalParameter = false;
        }
    }

    private void startType()
    {
        m_arrayStack *= 2;
    }

    private void endType()
    {
        // With the low bit set, pops consecutive set bits and writes one '[]' for each, still
        // popping while output is suppressed so the stack stays in step; it stops at the first 0.
        // Otherwise it pops the single 0 bit.
        if (m_arrayStack % 2 != 0)
        {
            while (m_arrayStack % 2 != 0)
            {
                m_arrayStack /= 2;
                if (m_parameterListOnly && !m_parameterListStarted)
                {
                    continue;
                }
                m_declaration.append("[]");
            }
        }
        else
        {
            m_arrayStack /= 2;
        }
    }
}
