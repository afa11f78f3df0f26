/*
 * Walks a class's generic signature. The root visitor uses the TYPE context for bounds of the
 * class's type parameters. The superclass gets a new visitor with EXTENDS, and each interface gets
 * one with EXTENDS for an interface or IMPLEMENTS for a class. Those children start with a null
 * dependency type, so for "extends ArrayList<String>" only String is recorded, as TYPE_ARGUMENT;
 * ArrayList itself is not.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

final class TypeSignatureVisitorImpl extends SignatureVisitorImpl
{
    private final boolean m_IsInterface;

    TypeSignatureVisitorImpl(IClassFileParserContext classFileParserContext, boolean isInterface)
    {
        super(classFileParserContext, JavaDependencyContext.TYPE, null);
        m_IsInterface = isInterface;
    }

    /**
     * Used only for the superclass and interface children, whose own isInterface flag is never
     * consulted.
     */
    private TypeSignatureVisitorImpl(IClassFileParserContext classFileParserContext, JavaDependencyContext dependencyContext)
    {
        super(classFileParserContext, dependencyContext, null);
        m_IsInterface = false;
    }

    @Override
    public SignatureVisitor visitSuperclass()
    {
        return new TypeSignatureVisitorImpl(getClassFileParserContext(), JavaDependencyContext.EXTENDS);
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        if (m_IsInterface)
        {
            return new TypeSignatureVisitorImpl(getClassFileParserContext(), JavaDependencyContext.EXTENDS);
        }
        else
        {
            return new TypeSignatureVisitorImpl(getClassFileParserContext(), JavaDependencyContext.IMPLEMENTS);
        }
    }

    /**
     * Parameter, return and exception types belong to method signatures and do not occur in a
     * class signature.
     */
    @Override
    public SignatureVisitor visitParameterType()
    {
        assert false : "Must not be called";
        return this;
    }

    @Override
    public SignatureVisitor visitReturnType()
    {
        assert false : "Must not be called";
        return null;
    }

    @Override
    public SignatureVisitor visitExceptionType()
    {
        assert false : "Must not be called";
        return null;
    }
}
