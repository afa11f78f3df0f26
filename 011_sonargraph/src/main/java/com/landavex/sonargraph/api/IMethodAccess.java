/*
 * Adds overriding, destructor, initializer and abstract flags to routines with a body, and a
 * one-method visitor callback.
 */
package com.landavex.sonargraph.api;

public interface IMethodAccess extends IRoutineWithBodyAccess
{
    boolean isOverriding();

    boolean isDestructor();

    boolean isInitializer();

    boolean isAbstract();

    public interface IVisitor
    {
        public void visitMethodAccess(IMethodAccess method);
    }
}
