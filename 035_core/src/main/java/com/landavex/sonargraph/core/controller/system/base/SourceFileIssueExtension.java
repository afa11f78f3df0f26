/*
 * Extension interface listing, for one source file, the duplicate code block issues and cycle
 * group issues that concern it.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public interface SourceFileIssueExtension extends IExtension
{
    List<DuplicateCodeBlockIssue> getDuplicateIssuesForFile(SourceFile sourceFile);

    List<CycleGroupIssue> getCycleIssuesForFile(SourceFile sourceFile);
}
