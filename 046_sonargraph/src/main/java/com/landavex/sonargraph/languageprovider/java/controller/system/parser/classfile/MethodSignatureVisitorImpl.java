/*
 * Walks a method's generic signature. Each parameter, the return type and each exception type get
 * a fresh visitor with PARAMETER, RETURN or null context, so a dependency type set inside one part
 * cannot carry over into the next.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

final class MethodSignatureVisitorImpl extends SignatureVisitorImpl
{
    /**
     * The root visitor handles the method's own type parameters, so in <T extends Number> the
     * bound Number is recorded as CLASS_BOUND in the RETURN context.
     */
    MethodSignatureVisitorImpl(IClassFileParserContext context)
    {
        super(context, JavaDependencyContext.RETURN, null);
    }

    private MethodSignatureVisitorImpl(IClassFileParserContext context, JavaDependencyContext dependencyContext)
    {
        super(context, dependencyContext, null);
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
        return new MethodSignatureVisitorImpl(getClassFileParserContext(), JavaDependencyContext.PARAMETER);
    }

    @Override
    public SignatureVisitor visitReturnType()
    {
        return new MethodSignatureVisitorImpl(getClassFileParserContext(), JavaDependencyContext.RETURN);
    }

    @Override
    public SignatureVisitor visitExceptionType()
    {
        // Exception types are given a null dependency context.
        return new MethodSignatureVisitorImpl(getClassFileParserContext(), null);
    }
}
