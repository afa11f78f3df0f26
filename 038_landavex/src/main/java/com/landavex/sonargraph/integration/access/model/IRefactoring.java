/*
 * Task definition that adds a refactoring status and a count of potentially done elements.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IRefactoring extends ITaskDefinition
{
    public RefactoringStatus getStatus();

    public int getNumberOfPotentiallyDoneElements();
}
