/*
 * Visits a class signature and hands out nested visitors for the superclass and each interface,
 * tagged EXTENDS or IMPLEMENTS. Those nested visitors start without a dependency type, so the
 * superclass or interface name adds nothing by itself. Type arguments and bounds inside it set a
 * type and are recorded in that context.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

final class ClassSignatureVisitor extends SignatureDependencyVisitor
{
    private final boolean isInterface;

    ClassSignatureVisitor(ParserContext classFileParserContext, boolean isInterface)
    {
        super(classFileParserContext, JavaDependencyContext.TYPE, null);
        this.isInterface = isInterface;
    }

    private ClassSignatureVisitor(ParserContext classFileParserContext, JavaDependencyContext dependencyContext)
    {
        super(classFileParserContext, dependencyContext, null);
        isInterface = false;
    }

    @Override
    public SignatureVisitor visitSuperclass()
    {
        return new ClassSignatureVisitor(getParserContext(), JavaDependencyContext.EXTENDS);
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        // An interface lists its super-interfaces, so they are recorded as EXTENDS, while a class
        // implements them.
        if (isInterface)
        {
            return new ClassSignatureVisitor(getParserContext(), JavaDependencyContext.EXTENDS);
        }
        return new ClassSignatureVisitor(getParserContext(), JavaDependencyContext.IMPLEMENTS);
    }

    @Override
    public SignatureVisitor visitParameterType()
    {
        // Class signatures carry no parameter, return or exception types, so these callbacks are
        // not expected here.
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
