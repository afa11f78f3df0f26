/*
 * Contract for attaching a list of textual issues to one source file.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public interface SourceFileIssueReporter
{
    public void addFileIssues(SourceFile sourceFile, List<String> issues);
}
