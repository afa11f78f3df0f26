package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to routines of the software system.
 */
public interface IRoutineAccess extends IProgrammingElementAccess
{
    /**
     * Routine metrics are primitive int, unlike the boxed module metrics, so they can never be
     * null.
     */
    int getModifiedCyclomaticComplexityMetric();

    int getModifiedExtendedCyclomaticComplexityMetric();

    int getExtendedCyclomaticComplexityMetric();

    int getCyclomaticComplexityMetric();

    /**
     * @return the number of statements, which are contained in the element. If the element itself contains nested elements, the contained statements are not counted.
     */
    int getNumberOfStatementsMetric();

    int getNumberOfParametersMetric();

    public interface IVisitor
    {
        void visitRoutineAccess(IRoutineAccess routineAccess);
    }
}
