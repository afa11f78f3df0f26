package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;

import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Handles the generic signature of a class. It returns itself for the superclass and for each
 * interface, so their type arguments are handled by the inherited dependency logic in FIELD
 * context. Parameter, return and exception callbacks belong to method signatures and trip an
 * assertion.
 */
final class SuperTypeSignatureVisitor extends SignatureDependencyVisitor
{
    SuperTypeSignatureVisitor(final ParserContext context)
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
    public final SignatureVisitor visitParameterType()
    {
        // A class signature has no parameter types, so reaching this line means a method signature
        // was passed in.
        assert false : "Must not be called";
        return null;
    }

    @Override
    public final SignatureVisitor visitReturnType()
    {
        assert false : "Must not be called";
        return null;
    }

    @Override
    public final SignatureVisitor visitExceptionType()
    {
        assert false : "Must not be called";
        return null;
    }
}
