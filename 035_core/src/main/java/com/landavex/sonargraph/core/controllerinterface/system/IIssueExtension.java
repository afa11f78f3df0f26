/*
 * Declares the operations that turn issues, elements and refactoring data into resolutions, and
 * that edit, delete or re-match existing resolutions, on top of the issue-providing contract it
 * extends. Each call takes an IWorkerContext first and reports through an OperationResult. Only
 * ignore and fix also hand back a list of issues as the outcome.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;

public interface IIssueExtension extends IIssueProvider
{
    /**
     * Unlike createToDo, ignore and fix take Issue objects rather than plain elements, and they
     * return an issue list in the outcome.
     */
    OperationResultWithOutcome<List<Issue>> ignore(IWorkerContext context, List<Issue> issues, String comment);

    OperationResultWithOutcome<List<Issue>> fix(IWorkerContext context, List<Issue> issues, String comment, String description,
            Priority priority);

    OperationResult createToDo(IWorkerContext context, List<Element> elements, String comment, String description, Priority priority);

    /**
     * Argument order differs between the methods here. createToDo and fix take comment,
     * description, priority, while both refactoring methods take comment, priority, description.
     * Since comment and description are both Strings, positional callers can swap them silently.
     */
    OperationResult createDeleteRefactoring(IWorkerContext context, DeleteRefactoringData data, String comment, Priority priority,
            String description);

    OperationResult createMoveRenameRefactoring(IWorkerContext context, RefactoringData data, String comment, Priority priority,
            String description);

    /**
     * All editable values are passed in one call for the whole list of resolutions: comment,
     * description, priority, labels, and key-value properties as Pair<String, String> entries.
     */
    OperationResult edit(IWorkerContext context, List<Resolution> resolutions, String comment, String description, Priority priority,
            List<String> labels, List<Pair<String, String>> properties);

    OperationResult delete(IWorkerContext context, List<Resolution> resolutions);

    OperationResult updateMatchingInfo(IWorkerContext context, List<Resolution> resolutions);

    OperationResult createOrEditPatternBasedCycleIgnoreFilter(IWorkerContext context, IgnoreDefinition ignoreDefinition,
            PatternBasedCycleIgnoreFilterData data);
}
