/*
 * Declares a generic function as a kind of routine with a body, with a one-method visitor
 * callback.
 */
package com.landavex.sonargraph.api;

public interface IGenericFunctionAccess extends IRoutineWithBodyAccess
{
    public interface IVisitor
    {
        public void visitGenericFunctionAccess(IGenericFunctionAccess genericFunction);
    }
}
