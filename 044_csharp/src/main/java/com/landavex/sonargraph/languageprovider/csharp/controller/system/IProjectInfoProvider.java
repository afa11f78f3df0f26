/*
 * Source of the project descriptions read from a solution, used when listing projects.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;

import java.util.List;

public interface IProjectInfoProvider
{
	List<ProjectInfo> getProjectsFromSolution();
}
