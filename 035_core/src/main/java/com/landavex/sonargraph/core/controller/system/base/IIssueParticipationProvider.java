/*
 * Extension that, for a given source file, lists the duplicate code block issues and the cycle
 * group issues that the file takes part in.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public interface IIssueParticipationProvider extends IExtension
{
    List<DuplicateCodeBlockIssue> getParticipatingInDuplicateCodeBlockIssues(SourceFile sourceFile);

    List<CycleGroupIssue> getParticipatingInCycleIssues(SourceFile sourceFile);
}
