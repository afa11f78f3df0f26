/*
 * Walks the generic signature of a class with ASM and, for each supertype, hands out a child
 * visitor whose dependency context records how that supertype is used. The root visitor carries
 * the TYPE context and the interface flag. Children are built with the private constructor and
 * only fix the context for the supertype's own signature.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Create the correct dependency context for the Supertype. The super class uses EXTENDS.
 * Super interfaces of an interface use EXTENDS as well, super interfaces of a class
 * are marked as IMPLEMENTS.
 */
final class SupertypeSignatureVisitor extends SignatureParserBase
{
    private final boolean isInterface;

    SupertypeSignatureVisitor(ClassFileParserContext classFileParserContext, boolean isInterface)
    {
        super(classFileParserContext, JavaDependencyContext.TYPE, null);
        this.isInterface = isInterface;
    }

    private SupertypeSignatureVisitor(ClassFileParserContext classFileParserContext, JavaDependencyContext dependencyContext)
    {
        super(classFileParserContext, dependencyContext, null);
        isInterface = false;
    }

    @Override
    public SignatureVisitor visitSuperclass()
    {
        return new SupertypeSignatureVisitor(getParserContext(), JavaDependencyContext.EXTENDS);
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        // The root's isInterface applies to every super interface: a class's interfaces become
        // IMPLEMENTS and an interface's become EXTENDS.
        if (isInterface)
        {
            return new SupertypeSignatureVisitor(getParserContext(), JavaDependencyContext.EXTENDS);
        }
        return new SupertypeSignatureVisitor(getParserContext(), JavaDependencyContext.IMPLEMENTS);
    }

    @Override
    public SignatureVisitor visitParameterType()
    {
        // Class signatures carry no parameter, return or exception types, so these
        // method-signature callbacks are not expected on this visitor.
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
