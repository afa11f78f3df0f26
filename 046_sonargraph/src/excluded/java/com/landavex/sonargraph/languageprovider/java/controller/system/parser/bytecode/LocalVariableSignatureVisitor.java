/*
 * Walks the generic signature of a local variable with ASM and records each referenced type name
 * and dependency type on the supplied LocalVariableInfo, rather than reporting them as
 * dependencies. Superclass and interface parts reuse this visitor. The callbacks for method
 * signature parts are asserted never to be reached.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.bytecode;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import org.objectweb.asm.signature.SignatureVisitor;

final class LocalVariableSignatureVisitor extends SignatureDependencyVisitor
{
    private final LocalVariableInfo variableInfo;

    LocalVariableSignatureVisitor(ParserContext context, LocalVariableInfo localVariableInfo)
    {
        super(context, JavaDependencyContext.LOCAL_VARIABLE, null);
        assert localVariableInfo != null : "Parameter 'localVariableInfo' of method 'LocalVariableSignatureVisitorImpl' must not be null";
        variableInfo = localVariableInfo;
    }

    @Override
    protected int getParameterIndex()
    {
        assert false : "Must not be called: getLine()";
        return -1;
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
        // A local variable signature is a single type signature, so ASM reports no parameter,
        // return or exception parts for it.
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

    @Override
    protected boolean isTypeAccessAllowed(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType,
            String convertedFqName)
    {
        final JavaMethod from = getParserContext().getMethod();
        if (from == null)
        {
            // The enclosing method is only checked when assertions are enabled; the recording
            // below runs either way.
            assert false : "'from' of method 'processVarIndexes' must not be null";
        }
        // Each type is recorded on the variable info, and the call always answers false, so no
        // type access is ever reported as allowed here.
        variableInfo.addContextDependency(convertedFqName, dependencyType);
        return false;
    }

}
