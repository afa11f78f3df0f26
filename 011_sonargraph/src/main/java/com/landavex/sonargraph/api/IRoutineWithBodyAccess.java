/*
 * Extends routines with body-based metrics (four cyclomatic complexity variants, statement count
 * and maximum nesting depth) and a one-method visitor callback that receives such a routine.
 */
package com.landavex.sonargraph.api;

public interface IRoutineWithBodyAccess extends IRoutineAccess
{
    int getModifiedCyclomaticComplexityMetric();

    int getModifiedExtendedCyclomaticComplexityMetric();

    int getExtendedCyclomaticComplexityMetric();

    int getCyclomaticComplexityMetric();

    int getNumberOfStatementsMetric();

    int getMaxNesting();

    public interface IVisitor
    {
        public void visitRoutineWithBodyAccess(IRoutineWithBodyAccess routine);
    }
}
