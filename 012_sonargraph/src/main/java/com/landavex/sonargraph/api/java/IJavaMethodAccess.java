package com.landavex.sonargraph.api.java;

import com.landavex.sonargraph.api.IMethodAccess;

import java.util.List;

/**
 * Access to Java specific method properties.
 */
public interface IJavaMethodAccess extends IMethodAccess
{
    /**
     * Covariant override that types a Java method's parent as a Java type.
     */
    @Override
    IJavaTypeAccess getParent();

    /**
     * Static initializer blocks are represented as methods too, so code iterating a type's methods
     * must check this flag alongside isConstructor.
     */
    boolean isStaticBlock();

    boolean isConstructor();

    boolean isSynchronized();

    boolean isNative();

    boolean isDeprecated();

    boolean isPackagePrivate();

    boolean isProtected();

    boolean isPrivate();

    boolean isPublic();

    boolean isGeneric();

    boolean isFinal();

    boolean isStatic();

    boolean isCompilerGenerated();

    List<IAnnotationAccess> getAnnotations();

    /**
     * Retrieves the source line number where the body of this method definition terminates.
     * If the body is defined using an expression statement, this expression is returned.
     * If the body is defined using a return statement, this return statement is returned.
     * If there is no body, the defined statement is returned.
     * @return the end line number, or Integer#MIN_VALUE if it is not available.
     */
    int getEndLineNumber();

    public interface IVisitor
    {
        void visitJavaMethodAccess(IJavaMethodAccess method);
    }
}
