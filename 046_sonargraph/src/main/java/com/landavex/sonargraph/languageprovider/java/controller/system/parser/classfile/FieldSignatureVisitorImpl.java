/*
 * Signature visitor for a field's generic type, fixed to the FIELD dependency context with null as
 * the third superclass argument. A field signature holds one type, so the parameter, return and
 * exception callbacks are asserted unreachable, while the superclass and interface callbacks
 * return this.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

final class FieldSignatureVisitorImpl extends SignatureVisitorImpl
{
    FieldSignatureVisitorImpl(IClassFileParserContext context)
    {
        super(context, JavaDependencyContext.FIELD, null);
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
        assert false : "Must not be called";
        return null;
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
