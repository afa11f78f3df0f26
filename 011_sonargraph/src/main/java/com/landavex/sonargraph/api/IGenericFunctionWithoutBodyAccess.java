/*
 * Declares a generic function without a body as a routine, with a one-method visitor callback.
 */
package com.landavex.sonargraph.api;

public interface IGenericFunctionWithoutBodyAccess extends IRoutineAccess
{
    public interface IVisitor
    {
        public void visitGenericFunctionWithoutBody(IGenericFunctionWithoutBodyAccess genericFunction);
    }
}
