/*
 * Declares the issue operations a controller offers: suppressing and assigning existing issues,
 * creating issues from model elements, and creating and applying resolutions. Each of the six
 * operations takes an IWorkerContext as its first argument and a list of issues, elements or
 * resolutions. Each returns an OperationResult rather than the changed objects.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;

import java.util.List;

/**
 * Extends IIssueProvider, so an implementation also serves every member that interface declares
 * alongside the operations below.
 */
public interface IssueController extends IIssueProvider
{
    /**
     * Suppress the issues
     */
    OperationResult suppressIssues(IWorkerContext workerContext, List<Issue> issues, String comment);

    /**
     * Assign issues
     */
    OperationResult assignIssues(IWorkerContext workerContext, List<Issue> issues, String name, String comment, Priority priority);

    /**
     * Create issues from this element 
     */
    OperationResult createIssues(IWorkerContext workerContext, List<Element> elements, String resolutionCategory, String resolutionTemplate, Priority newPriority);

    /**
     * Create an issues with a resolution 
     */
    OperationResult createIssuesWithResolution(IWorkerContext workerContext, List<Element> elements, String resolutionCategory, Priority resolutionTemplate,
            String resolutionName);

    /**
     * Create a resolution 
     */
    OperationResult createResolution(IWorkerContext workerContext, List<Resolution> selectedItems, String value, String name, Priority priority, List<String> descriptions,
            List<Pair<String, String>> outgoingSpecs);

    /**
     * Apply resolutions 
     */
    OperationResult applyResolutions(IWorkerContext workerContext, List<Resolution> resolutions);
}
