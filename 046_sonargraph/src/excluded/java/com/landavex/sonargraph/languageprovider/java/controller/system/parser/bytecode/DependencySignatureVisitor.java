/*
 * Walks a generic signature with ASM and tags each referenced type with a dependency context.
 * Superclass and interface parts reuse this visitor, while parameter, return and exception parts
 * each get a fresh visitor carrying its own context. A top-level instance starts with the return
 * context.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

final class DependencySignatureVisitor extends SignatureDependencyVisitor
{
    DependencySignatureVisitor(ParserContext context)
    {
        super(context, JavaDependencyContext.RETURN, null);
    }

    private DependencySignatureVisitor(ParserContext context, JavaDependencyContext reference)
    {
        super(context, reference, null);
    }

    @Override
    public SignatureVisitor visitSuperclass()
    {
        return this;
    }

    @Override
    public SignatureVisitor visitInterface()
    {
        return this;
    }

    @Override
    public SignatureVisitor visitParameterType()
    {
        return new DependencySignatureVisitor(getParserContext(), JavaDependencyContext.PARAMETER);
    }

    @Override
    public SignatureVisitor visitReturnType()
    {
        return new DependencySignatureVisitor(getParserContext(), JavaDependencyContext.RETURN);
    }

    @Override
    public SignatureVisitor visitExceptionType()
    {
        // Exception types are visited with no dependency context at all.
        return new DependencySignatureVisitor(getParserContext(), null);
    }
}
