package com.landavex.sonargraph.ide.eclipse.model.refactoring;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;

/**
 * One step of a refactoring run in Eclipse. RefactoringLog numbers these steps from 1 in list
 * order and records the changes observed after each one.
 */
public interface IEclipseRefactoringInteraction
{
    /**
     * Yes/no flag for recursive handling.
     */
    public enum Recursive
    {
        YES,
        NO;
    }

    /**
     * Checks whether the interaction would be able to execute.
     */
    boolean isExecutable();

    /**
     * Executes the interaction and also updates the interaction with the result of the execution.
     */
    boolean execute() throws CoreException;

    /**
     * Stores a String with the interaction dialog entries for later result analysis.
     */
    void setDialogInfo(String info);

    /**
     * Updates the interaction with the given mapping of resources to Eclipse Java elements.
     */
    void updateElements(Map<IResource, IJavaElement> underlyingElements);

    /**
     * @param changesSinceLastInteraction all changes that happened to the resources during the last interaction.
     * @return true, if the refactoring was executed as expected.
     */
    boolean isExecutedAsPlanned(List<RefactoringChange> changesSinceLastInteraction);

    /**
     * @return the type of changes the interaction acted upon.
     */
    ChangeType getChangeType();

    /**
     * @return the impacted scopes, which are affected by the pending refactoring interaction
     */
    Set<RefactoringScope> getScopes();

    /**
     * @return a description of the execution plan
     */
    String getExecutionPlan();

}
