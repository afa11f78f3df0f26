/*
 * Reads a local variable's generic signature and stores each referenced type, with its dependency
 * type, on the given LocalVariableInfo instead of queuing a global dependency. The dependency type
 * starts as null, so a top-level class type is skipped. For
 * "Ljava/util/List<Ljava/lang/String;>;", List is passed over, while String follows
 * visitTypeArgument('=') and is stored as TYPE_ARGUMENT.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.classfile;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import org.objectweb.asm.signature.SignatureVisitor;

final class LocalVariableSignatureVisitorImpl extends SignatureVisitorImpl
{
    private final LocalVariableInfo m_localVariableInfo;

    LocalVariableSignatureVisitorImpl(IClassFileParserContext context, LocalVariableInfo localVariableInfo)
    {
        super(context, JavaDependencyContext.LOCAL_VARIABLE, null);
        assert localVariableInfo != null : "Parameter 'localVariableInfo' of method 'LocalVariableSignatureVisitorImpl' must not be null";

        m_localVariableInfo = localVariableInfo;
    }

    /**
     * The base class calls getLine only when addDependency returns true, and the override below
     * always returns false, so this is unreachable.
     */
    @Override
    protected int getLine()
    {
        //we do not know the line number here
        assert false : "Must not be called: getLine()";
        return -1;
    }

    /**
     * Superclass and interface sections keep the same visitor and its current dependency type.
     */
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

    /**
     * Parameter, return and exception types exist only in method signatures, never in a local
     * variable's signature.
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

    /**
     * Returning false stops the base class from creating a DependencyToTypeProcessor, and the
     * ignore-access filter is not consulted here.
     */
    @Override
    protected boolean addDependency(JavaDependencyContext dependencyContext, JavaDependencyType dependencyType, String convertedFqName)
    {
        final JavaMethod from = getClassFileParserContext().getCurrentJavaMethod();
        assert from != null : "'from' of method 'processVarIndexes' must not be null";

        m_localVariableInfo.addContextDependency(convertedFqName, dependencyType);
        return false;
    }

}
