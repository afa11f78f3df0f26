/*
 * Routine element that exposes a parameter-count metric and a one-method visitor callback.
 */
package com.landavex.sonargraph.api;

public interface IRoutineAccess extends IProgrammingElementAccess
{
    int getNumberOfParametersMetric();

    public interface IVisitor
    {
        public void visitRoutineAccess(IRoutineAccess routine);
    }
}
