/*
 * Renders a decoded C++ signature type tree back into C++-like text by walking it as a visitor and
 * appending to one StringBuilder. Wrapper nodes first print the type they wrap and then add their
 * own suffix, so a pointer to a const T comes out as "const T*". Function types go through
 * printFunction, which decides whether the return type is written in front of a core such as "(*)"
 * or after the parameter list as ": R". Nested parameter and template argument types are each
 * printed by a fresh printer, and the resulting text is appended. The static print methods decode
 * a signature string and return the finished text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import java.util.List;

public class CppSignaturePrinter extends CppSignatureVisitorBase
{
    /**
     * Output of this printer; visits only append to it, and only getAndResetBuffer clears it.
     */
    protected final StringBuilder m_builder = new StringBuilder();
    /**
     * Controls whether bare or qualified function types print their return type; the
     * pointer-to-function forms pass true and so always print it.
     */
    protected final boolean m_includeReturnType;
    
    /**
     * Protected, so instances come only from the print methods or from subclasses.
     */
    protected CppSignaturePrinter(boolean includeReturnType)
    {
        m_includeReturnType = includeReturnType;
    }
    
    /**
     * Writes the types as a parenthesised, comma-separated list: two types give "(A, B)" and an
     * empty list gives "()". Each element is printed by a separate printer with the same
     * return-type setting.
     */
    private void printTypeList(List<Type> typeList)
    {
        String prefix = "";
        m_builder.append('(');
        for (Type t : typeList)
        {
            m_builder.append(prefix);
            m_builder.append(print(t, m_includeReturnType));
            // The separator is set only after the first element, so the list never starts with a
            // comma.
            prefix = ", ";
        }
        m_builder.append(')');
    }
    
    /**
     * With printReturnType and a non-empty core, the return type comes first and the flag is
     * cleared so it is not printed again: core "(*)" over (int) returning void gives
     * "void(*)(int)". With an empty core, a requested return type trails after the qualifiers, as
     * in "(int) const: void".
     */
    protected void printFunction(FunctionReturning f, String core, boolean isConst, boolean isVolatile, boolean printReturnType)
    {
        if (printReturnType && core != null && core.length() > 0)
        {
            f.getReturnType().accept(this);
            printReturnType = false;
        }
        m_builder.append(core);
        printTypeList(f.getParameters());
        
        if (isConst)
        {
            m_builder.append( " const");
        }
        if (isVolatile)
        {
            m_builder.append( " volatile");
        }
        
        if (printReturnType)
        {
            m_builder.append( ": ");
            f.getReturnType().accept(this);
        }
    }
    

    /**
     * Prints the element type followed by "[]", with no size.
     */
    @Override
    public void visitArrayOf(ArrayOf type)
    {
        type.getType().accept(this);
        m_builder.append( "[]");
    }
    
    @Override
    public void visitBasicType(BasicType type)
    {
        m_builder.append( type.getKind().getLiteral());
    }
    
    /**
     * A qualified function type keeps its qualifiers after the parameter list, as C++ member
     * functions do. Any other type gets them as prefixes, for example "const volatile T".
     */
    @Override
    public void visitConstVolatileModifier(ConstVolatileModifier type)
    {
        Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            FunctionReturning f = (FunctionReturning) target;
            printFunction(f, "", type.isConst(), type.isVolatile(), m_includeReturnType);
        }
        else
        {
            if (type.isConst())
            {
                m_builder.append( "const ");
            }
            if (type.isVolatile())
            {
                m_builder.append( "volatile ");
            }
            type.getType().accept(this);
        }
    }
    
    /**
     * A function target becomes a parenthesised pointer core such as "(*const)", with the return
     * type printed in front. Any other target gets the qualified star as a suffix, for example
     * "T*const".
     */
    @Override
    public void visitConstVolatilePointerTo(ConstVolatilePointerTo type)
    {
        Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            FunctionReturning f = (FunctionReturning) target;
            if (type.isConst() && type.isVolatile())
            {
                printFunction(f, "(*const volatile)", false, false, true);
            }
            else if (type.isConst())
            {
                printFunction(f, "(*const)", false, false, true);
            }
            else
            {
                printFunction(f, "(*volatile)", false, false, true);
            }
        }
        else
        {
            target.accept(this);
            if (type.isConst() && type.isVolatile())
            {
                m_builder.append( "*const volatile");
            }
            else if (type.isConst())
            {
                m_builder.append( "*const");
            }
            else
            {
                m_builder.append( "*volatile");
            }
        }
    }
    
    /**
     * Returns the text collected so far and empties the buffer, so the same printer can render
     * another type.
     */
    protected String getAndResetBuffer()
    {
        String result = m_builder.toString();
        m_builder.setLength(0);
        return result;
    }
    

    /**
     * A bare function type prints its return type only when m_includeReturnType is set, and then
     * as a trailing ": R".
     */
    @Override
    public void visitFunctionReturning(FunctionReturning type)
    {
        printFunction(type, "", false, false, m_includeReturnType);
    }
    

    @Override
    public void visitLiteralTypeName(LiteralTypeName type)
    {
        m_builder.append( type.getLiteral());
    }
    
    /**
     * A pointer to a function prints as "R(*)(params)" and always includes the return type. Any
     * other pointer appends "*" to its target's text.
     */
    @Override
    public void visitPointerTo(PointerTo type)
    {
        Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            FunctionReturning f = (FunctionReturning) target;
            printFunction(f, "(*)", false, false, true);
        }
        else
        {
            target.accept(this);
            m_builder.append( "*");
        }
    }

    /**
     * Works like visitPointerTo but puts the class name in the core: "R(C::*)(params)" for a
     * member function and "T C::*" for a data member.
     */
    @Override
    public void visitPointerToMember(PointerToMember type)
    {
        Type target = type.getType();
        if (target instanceof FunctionReturning)
        {
            FunctionReturning f = (FunctionReturning) target;
            printFunction(f, "(" + type.getMemberOfName() + "::*)", false, false, true);
        }
        else
        {
            target.accept(this);
            m_builder.append( " " + type.getMemberOfName() + "::*");
        }
    }
    
    /**
     * Appends "&&" after the referenced type for an rvalue reference and "&" otherwise.
     */
    @Override
    public void visitReferenceTo(ReferenceTo type)
    {
        type.getType().accept(this);
        m_builder.append( type.isRvalueReference() ? "&&" : "&");
    }
    
    /**
     * Cuts a name at its first '<', so "vector<int>" becomes "vector". A '<' at index 0, or no '<'
     * at all, leaves the name whole.
     */
    protected String truncateName(String typeName)
    {
        int ltPos = typeName.indexOf('<');
        if (ltPos > 0)
        {
            typeName = typeName.substring(0, ltPos);
        }
        return typeName;
    }
    
    /**
     * Prints the truncated template name and then its arguments in angle brackets, for example
     * "map<K, V>". Each argument uses a fresh printer, so its text does not mix with this buffer.
     */
    @Override
    public void visitTemplateType(TemplateType type)
    {
        String prefix = "";
        m_builder.append(truncateName(type.getTemplate().getLiteral()));
        m_builder.append( '<');
        for (Type t : type.getParameters())
        {
            m_builder.append(prefix);
            m_builder.append(print(t, m_includeReturnType));
            prefix = ", ";
        }
        m_builder.append( '>');
    }
    

    /**
     * The ellipsis stands for a C-style variadic parameter.
     */
    @Override
    public void visitVariableParameterList(VariableParameterList type)
    {
        m_builder.append( "...");
    }
    
    /**
     * Returns the buffer without clearing it.
     */
    @Override
    public String toString()
    {
        return m_builder.toString();
    }
    
    /**
     * Prints a nested type with a new CppSignaturePrinter that has its own buffer. This printer's
     * buffer stays untouched until the caller appends the result.
     */
    protected String print(Type type, boolean includeReturnType)
    {
        CppSignaturePrinter printer = new CppSignaturePrinter(includeReturnType);
        type.accept(printer);
        return printer.toString();
    }
    
    /**
     * Decodes sig with CppSignatureDecoder and prints the resulting tree in one step.
     */
    public static String print(String sig, boolean includeReturnType)
    {
        CppSignaturePrinter printer = new CppSignaturePrinter(includeReturnType);
        Type type = CppSignatureDecoder.decode(sig);
        type.accept(printer);
        return printer.toString();
    }
    
    /**
     * Same as print(sig, true), so bare function types show their return type.
     */
    public static String print(String sig)
    {
        return print(sig, true);
    }
}
