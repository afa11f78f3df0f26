package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to methods of the software system.
 */
public interface IMethodAccess extends IRoutineAccess
{

    /**
     * @return true if this method overrides an implementation of a super class or directly implements an interface method.
     */
    boolean isOverriding();

    /**
     * @return true if this method is a destructor, false otherwise.
     */
    boolean isDestructor();

    /**
     * @return true if this method is a initializer, false otherwise.
     */
    boolean isInitializer();

    /**
     * @return if this method is abstract and does not have an implementation.
     */
    boolean isAbstract();

    /**
     * Visitor callback that receives one method access per call. The destructor, initializer and
     * abstract flags are read on the visited method.
     */
    public interface IVisitor
    {
        void visitMethodAccess(IMethodAccess methodAccess);
    }

}
