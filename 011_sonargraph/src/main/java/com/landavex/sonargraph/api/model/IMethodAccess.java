package com.landavex.sonargraph.api.model;

/**
 * A method-level routine with override, destructor, initializer and abstract flags.
 * Aggregator.METHOD rolls values up to these but leaves lambdas out.
 */
public interface IMethodAccess extends IRoutineAccess
{
    /**
     * @return true, if this is an overriding definition of a method from a super class
     */
    boolean isOverriding();

    /**
     * @return true, if this is a destructor
     */
    boolean isDestructor();

    /**
     * @return true, if this is a initializer
     */
    boolean isInitializer();

    /**
     * @return true, if this is an abstract method, has no implementation
     */
    boolean isAbstract();

    /**
     * Visitor interface that can be used to visit a {@code IMethodAccess}
     */
    interface IVisitor
    {
        /**
         * @param method the request element access to visit
         */
        void visitMethodAccess(IMethodAccess method);
    }
}
