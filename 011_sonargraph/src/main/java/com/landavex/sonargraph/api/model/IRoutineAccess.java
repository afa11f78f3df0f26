package com.landavex.sonargraph.api.model;

/**
 * A function or method-like element. Its complexity and size metrics are primitive ints, so each
 * always has a value. Aggregator.ROUTINE rolls values up to this level, and lambdas count toward
 * their first containing routine.
 */
public interface IRoutineAccess extends IProgrammingElementAccess
{
    /**
     * @return modified cyclomatic complexity metric
     */
    int getModifiedCyclomaticComplexityMetric();

    /**
     * @return modified extended cyclomatic complexity metric
     */
    int getModifiedExtendedCyclomaticComplexityMetric();

    /**
     * @return extended cyclomatic complexity metric
     */
    int getExtendedCyclomaticComplexityMetric();

    /**
     * @return cyclomatic complexity metric
     */
    int getCyclomaticComplexityMetric();

    /**
     * @return number of statements metric
     */
    int getNumberOfStatementsMetric();

    /**
     * @return number of parameters metric
     */
    int getNumberOfParametersMetric();

    /**
     * @return maximum nesting metric
     */
    int getMaxNesting();

    /**
     * Visitor interface that can be used to visit a {@code IRoutineAccess}
     */
    interface IVisitor
    {
        /**
         * @param routine the request element access to visit
         */
        void visitRoutineAccess(IRoutineAccess routine);
    }
}
