/*
 * Extends the issue provider with operations that change issues and elements: suppressing issues,
 * assigning priorities, running refactorings, and applying, executing or undoing resolutions. Each
 * takes a worker context. The issue-level operations return a list of issues inside an
 * OperationResultWithOutcome, while the others return a plain OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;

import java.util.List;

public interface IssueOperationProvider extends IIssueProvider
{
    OperationResultWithOutcome<List<Issue>> suppressIssues(IWorkerContext context, List<Issue> toBeSuppressed, String message);

    OperationResultWithOutcome<List<Issue>> assignIssuePriority(IWorkerContext context, List<Issue> selectedIssues, String author, String message,
            Priority priority);

    /**
     * Element counterpart of assignIssuePriority. selectedIssues here is a list of Element, and
     * only a plain OperationResult comes back.
     */
    OperationResult assignElementPriority(IWorkerContext context, List<Element> selectedIssues, String author, String message, Priority priority);

    OperationResult executeDeleteRefactoring(IWorkerContext context, DeleteRefactoringData data, String author, Priority priority, String refactoringMsg);

    OperationResult executeRefactoring(IWorkerContext context, RefactoringData data, String author, Priority priority, String refactoringMsg);

    /**
     * Applies resolutions into a target file given by name and extension, with a priority for
     * executed resolutions, a list of comments, and string pairs as assignments.
     */
    OperationResult applyResolutions(IWorkerContext context, List<Resolution> resolutions, String targetFileName, String extension,
            Priority executedResolutionsPriority, List<String> commentsList, List<Pair<String, String>> assignments);

    OperationResult executeResolutions(IWorkerContext context, List<Resolution> toExecute);

    OperationResult undoResolutions(IWorkerContext context, List<Resolution> toExecute);
}
