/*
 * Routes all written text through m_current, which points at one of three buffers (formal type
 * parameters, superclass, interfaces); visitFormalTypeParameter, visitSuperclass and
 * visitInterface switch it. Each class type is pushed on a stack holding the array dimensions seen
 * before it and whether its "<" is open, so visitEnd can close arguments and append "[]" in the
 * right order. A top-level java/lang/Object used as a class bound is removed by cutting the formal
 * parameter buffer back when that bound ends. getDeclaration reads the three buffers and can be
 * called repeatedly with the same result.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;

import java.util.ArrayDeque;
import java.util.Deque;

import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Turns ASM class-signature callbacks into the declaration text that follows a type name, shaped
 * "<formals> extends superclass implements interfaces". An implicit java.lang.Object superclass is
 * left out; the super interfaces of an interface are introduced with "extends". One instance
 * serves one signature.
 */
final class JavaTypeSignatureWriter extends JavaSignatureWriter
{
    private static final String SEPARATOR = ", ";
    private static final String OBJECT = "java/lang/Object";

    /**
     * One entry per class type that is being written: [pending array dimensions, type arguments
     * opened (0/1)].
     */
    private final Deque<int[]> m_openClassTypes = new ArrayDeque<>();
    private final StringBuilder m_formalTypeParameters = new StringBuilder();
    private final StringBuilder m_superclass = new StringBuilder();
    private final StringBuilder m_interfaces = new StringBuilder();
    private final boolean m_isInterface;
    /**
     * Formal type parameters come first in a class signature, so they receive text until a
     * superclass or interface callback switches the target.
     */
    private StringBuilder m_current = m_formalTypeParameters;
    private boolean m_boundSeen;
    /**
     * Offset in the formal parameter buffer where the current class bound starts, or -1; visitEnd
     * truncates back to it to remove an Object bound.
     */
    private int m_classBoundStart = -1;
    private boolean m_dropClassBound;
    private boolean m_superclassIsObject;
    /**
     * ASM reports array dimensions before the element type, so they are counted here and written
     * after the element name.
     */
    private int m_pendingArrayDimensions;

    JavaTypeSignatureWriter(final boolean isInterface)
    {
        m_isInterface = isInterface;
    }

    @Override
    public void visitFormalTypeParameter(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitFormalTypeParameter' must not be empty";
        m_current = m_formalTypeParameters;
        // Parameters T and U give "<T, U"; the closing ">" is added only by getDeclaration.
        m_formalTypeParameters.append(m_formalTypeParameters.length() == 0 ? "<" : SEPARATOR).append(name);
        m_boundSeen = false;
    }

    @Override
    public SignatureVisitor visitClassBound()
    {
        // The offset is taken before the extends insert so that truncating there removes the
        // insert too.
        m_classBoundStart = m_formalTypeParameters.length();
        m_formalTypeParameters.append(EXTENDS_INSERT);
        m_boundSeen = true;
        return this;
    }

    @Override
    public SignatureVisitor visitInterfaceBound()
    {
        m_classBoundStart = -1;
        // A first interface bound without a kept class bound opens with the extends insert; later
        // bounds are joined with " & ".
        m_formalTypeParameters.append(m_boundSeen ? " & " : EXTENDS_INSERT);
        m_boundSeen = true;
        return this;
    }

    @Override
    public SignatureVisitor visitSuperclass()
    {
        if (m_isInterface)
        {
            // The superclass of an interface is discarded through the do-nothing visitor.
            return getDoNothingSignatureVisitor();
        }
        m_current = m_superclass;
        return this;
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        m_current = m_interfaces;
        if (m_interfaces.length() > 0)
        {
            m_interfaces.append(SEPARATOR);
        }
        return this;
    }

    @Override
    public void visitBaseType(final char descriptor)
    {
        handleBaseType(descriptor, m_current);
        // A primitive or type variable ends the element type, so pending dimensions are flushed at
        // once, e.g. two array callbacks then int give "int[][]".
        appendPendingArrayDimensions(m_pendingArrayDimensions);
        m_pendingArrayDimensions = 0;
    }

    @Override
    public void visitTypeVariable(final String name)
    {
        m_current.append(name);
        appendPendingArrayDimensions(m_pendingArrayDimensions);
        m_pendingArrayDimensions = 0;
    }

    @Override
    public SignatureVisitor visitArrayType()
    {
        m_pendingArrayDimensions++;
        return this;
    }

    @Override
    public void visitClassType(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'visitClassType' must not be empty";
        // Only an outermost Object counts; Object as a type argument is kept.
        if (m_openClassTypes.isEmpty() && OBJECT.equals(name))
        {
            // The |= keeps the flag set once the superclass has been seen as Object.
            m_superclassIsObject |= m_current == m_superclass;
            m_dropClassBound = m_current == m_formalTypeParameters && m_classBoundStart != -1;
        }
        // The pending dimensions move onto the stack entry and are appended only after this type's
        // arguments close, so an array of List of T becomes "List<T>[]".
        m_openClassTypes.push(new int[] { m_pendingArrayDimensions, 0 });
        m_pendingArrayDimensions = 0;
        m_current.append(JavaNameUtility.getTypeNameFromFqTypeName(name.replace('/', '.')));
    }

    @Override
    public void visitInnerClassType(final String name)
    {
        assert !m_openClassTypes.isEmpty() : "No outer class type";
        // The outer type's arguments are closed before the inner name, giving Outer<T>.Inner; the
        // flag reset lets the inner type open its own "<".
        closeTypeArguments(m_openClassTypes.peek());
        m_current.append('.').append(name);
    }

    @Override
    public void visitTypeArgument()
    {
        openTypeArgument();
        // Unbounded wildcard argument.
        m_current.append('?');
    }

    @Override
    public SignatureVisitor visitTypeArgument(final char tag)
    {
        openTypeArgument();
        switch (tag)
        {
            case EXTENDS ->
            {
                m_current.append("? extends ");
            }
            case SUPER ->
            {
                m_current.append("? super ");
            }
            default ->
            {
                // An exact type argument gets no prefix.
                assert tag == INSTANCEOF : "Unhandled tag: " + tag;
            }
        }
        return this;
    }

    @Override
    public void visitEnd()
    {
        assert !m_openClassTypes.isEmpty() : "No class type to end";
        final int[] classType = m_openClassTypes.pop();
        closeTypeArguments(classType);
        appendPendingArrayDimensions(classType[0]);
        if (m_openClassTypes.isEmpty())
        {
            if (m_dropClassBound)
            {
                // Cutting back removes both the insert and "Object", turning "<T extends Object"
                // into "<T"; clearing m_boundSeen makes a later interface bound open with the
                // extends insert instead of " & ".
                m_formalTypeParameters.setLength(m_classBoundStart);
                m_boundSeen = false;
                m_dropClassBound = false;
            }
            m_classBoundStart = -1;
        }
    }

    private void openTypeArgument()
    {
        assert !m_openClassTypes.isEmpty() : "No class type for a type argument";
        final int[] classType = m_openClassTypes.peek();
        if (classType[1] == 0)
        {
            m_current.append('<');
            classType[1] = 1;
        }
        else
        {
            m_current.append(SEPARATOR);
        }
    }

    private void closeTypeArguments(final int[] classType)
    {
        if (classType[1] == 1)
        {
            m_current.append('>');
            classType[1] = 0;
        }
    }

    private void appendPendingArrayDimensions(final int dimensions)
    {
        for (int i = 0; i < dimensions; i++)
        {
            m_current.append("[]");
        }
    }

    public String getDeclaration()
    {
        final StringBuilder declaration = new StringBuilder(m_formalTypeParameters);
        if (declaration.length() > 0)
        {
            declaration.append('>');
        }
        // A java.lang.Object superclass is omitted even though its text was written.
        if (m_superclass.length() > 0 && !m_superclassIsObject)
        {
            declaration.append(EXTENDS_INSERT).append(m_superclass);
        }
        if (m_interfaces.length() > 0)
        {
            // The super interfaces of an interface follow the extends insert, those of a class
            // follow the implements insert.
            declaration.append(m_isInterface ? EXTENDS_INSERT : IMPLEMENTS_INSERT).append(m_interfaces);
        }
        return declaration.toString();
    }
}
