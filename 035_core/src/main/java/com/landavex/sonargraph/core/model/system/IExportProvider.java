/*
 * An extension contract whose eight methods each return a list of ExportData, built from an
 * IContext with an element or file path, a worker context, issues already filtered, or no input
 * for the definition lists.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;

import java.util.List;

public interface IExportProvider extends IExtension
{
    List<ExportData> getProperties(IContext context, Element rootElement);

    List<ExportData> getMarkers(IContext context, FilePath filePath);

    /**
     * Unlike the element queries, this takes only a worker context.
     */
    List<ExportData> getAllMetrics(IWorkerContext workerContext);

    List<ExportData> getParserDependencies(IContext context, Element element);

    /**
     * The caller passes in both the filtered issues and their filter.
     */
    List<ExportData> getIssues(List<Issue> filteredIssues, IssueFilter issueFilter);

    List<ExportData> getIgnoreDefinitions();

    List<ExportData> getTaskDefinitions();

    List<ExportData> getRefactoringDefinitions();
}
