/*
 * Renders a signature as readable C++-like text by visiting its Type tree and appending to a
 * buffer. Wrapper nodes choose between a function form such as "(*)(int): void" and a suffix form
 * such as "int*". Each element of a parameter list or a template argument list is rendered by a
 * new printer through the private print, and the resulting text is then appended. The flag that
 * controls whether return types are shown is passed down to those nested printers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.util.List;

public class CppSignaturePrinter extends CppSignatureVisitor
{
    /**
     * Passed to every nested printer, so return types are shown or hidden throughout the whole
     * rendering.
     */
    protected final boolean m_IncludeReturnType;

    /**
     * Each printer writes into its own buffer; toString returns what has been collected so far.
     */
    protected final StringBuilder m_Buffer = new StringBuilder();

    protected CppSignaturePrinter(boolean includeReturnType)
    {
        m_IncludeReturnType = includeReturnType;
    }

    /**
     * Example: [int, char] is rendered as "(int, char)". An empty list is rendered as "()".
     */
    private void printTypeList(List<Type> typeList)
    {
        String prefix = "";
        m_Buffer.append('(');
        for (Type t : typeList)
        {
            m_Buffer.append(prefix);
            m_Buffer.append(print(t, m_IncludeReturnType));
            prefix = ", ";
        }
        m_Buffer.append(')');
    }

    /**
     * Writes the core text, then the parameters, then " const", and only then ": " and the return
     * type. For example, "(ic)v" prints as "(int, char): void" with return types and as "(int,
     * char)" without. The throw list is not printed.
     */
    protected void printFunction(FunctionReturning f, String core, boolean isConst)
    {
        m_Buffer.append(core);
        printTypeList(f.getParameters());

        if (isConst)
        {
            m_Buffer.append(" const");
        }

        if (m_IncludeReturnType)
        {
            m_Buffer.append(": ");
            f.getReturnType().accept(this);
        }
    }

    /**
     * Falls through to the base traversal, which visits only the element type, so an array prints
     * as its element type alone.
     */
    @Override
    public void visitArrayOf(ArrayOf type)
    {
        super.visitArrayOf(type);
    }

    @Override
    public void visitBasicType(BasicType type)
    {
        m_Buffer.append(type.getKind().getLiteral());
    }

    /**
     * A const function is printed with " const" after the parameters: "!(i)v" becomes "(int)
     * const: void". Any other type gets a "const " prefix: "!c" becomes "const char".
     */
    @Override
    public void visitConstModifier(ConstModifier type)
    {
        final Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            final FunctionReturning f = (FunctionReturning)target;
            printFunction(f, "", true);
        }
        else
        {
            m_Buffer.append("const ");
            type.getType().accept(this);
        }

    }

    /**
     * Example: a const pointer to a function of int returning void prints as "(*const)(int):
     * void", and a const pointer to int prints as "int*const".
     */
    @Override
    public void visitConstPointerTo(ConstPointerTo type)
    {
        final Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            final FunctionReturning f = (FunctionReturning)target;
            printFunction(f, "(*const)", false);
        }
        else
        {
            target.accept(this);
            m_Buffer.append("*const");
        }
    }

    @Override
    public void visitFunctionReturning(FunctionReturning type)
    {
        printFunction(type, "", false);
    }

    @Override
    public void visitLiteralTemplateParameter(LiteralTemplateParameter type)
    {
        m_Buffer.append(type.getLiteral());
    }

    /**
     * "*(i)v" prints as "(*)(int): void", and "*c" prints as "char*".
     */
    @Override
    public void visitPointerTo(PointerTo type)
    {
        final Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            final FunctionReturning f = (FunctionReturning)target;
            printFunction(f, "(*)", false);
        }
        else
        {
            target.accept(this);
            m_Buffer.append("*");
        }
    }

    /**
     * The member's class name goes into the pointer marker. A function member gives
     * "(Name::*)(int): void", and a data member gives "int Name::*".
     */
    @Override
    public void visitPointerToMember(PointerToMember type)
    {
        final Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            final FunctionReturning f = (FunctionReturning)target;
            printFunction(f, "(" + type.getMemberOfName() + "::*)", false);
        }
        else
        {
            target.accept(this);
            m_Buffer.append(" " + type.getMemberOfName() + "::*");
        }
    }

    /**
     * The referenced type is printed first, then "&&" when isRvalueReference is true, otherwise
     * "&".
     */
    @Override
    public void visitReferenceTo(ReferenceTo type)
    {
        type.getType().accept(this);
        m_Buffer.append(type.isRvalueReference() ? "&&" : "&");
    }

    /**
     * Prints the template's short name and then its arguments, each rendered by a separate
     * printer, for example "Name<int, char>".
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void visitTemplateType(TemplateType type)
    {
        String prefix = "";
        m_Buffer.append(type.getTemplate().getShortName());
        m_Buffer.append('<');
        for (Type t : type.getParameters())
        {
            m_Buffer.append(prefix);
            m_Buffer.append(print(t, m_IncludeReturnType));
            prefix = ", ";
        }
        m_Buffer.append('>');
    }

    @Override
    public void visitUserType(UserType type)
    {
        m_Buffer.append(type.getUserType().getShortName());
    }

    @Override
    public void visitVariableParameterList(final VariableParameterList type)
    {
        m_Buffer.append("...");
    }

    @Override
    public String toString()
    {
        return m_Buffer.toString();
    }

    /**
     * Used for nested list elements, so each element is rendered on its own before it is appended.
     */
    private static String print(Type type, boolean includeReturnType)
    {
        final CppSignaturePrinter printer = new CppSignaturePrinter(includeReturnType);
        type.accept(printer);
        return printer.toString();
    }

    public static String print(CppSignature sig, boolean includeReturnType)
    {
        final CppSignaturePrinter printer = new CppSignaturePrinter(includeReturnType);
        sig.accept(printer);
        return printer.toString();
    }

    /**
     * Defaults to including return types; CppSignature.toString uses this form.
     */
    public static String print(CppSignature sig)
    {
        return print(sig, true);
    }
}
