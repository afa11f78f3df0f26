/*
 * Declares the control surface of a background Roslyn-based C# parser process. It covers starting,
 * stopping, cancelling and health checks, opening and closing a solution, and listing and parsing
 * projects. Parsing projects and opening a solution return a TaskMonitor, which callers wait on
 * for the result.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Collection;
import java.util.List;

import org.json.simple.JSONObject;

public interface IRoslynDaemon
{
    void stop();

    boolean cancel();

    TaskMonitor<JSONObject> parseProjects(Collection<String> projects, IWorkerContext context);

    ListProjectsResult listProjects();

    boolean closeSolution();

    TaskMonitor<List<ProjectInfo>> openSolution(String solution);

    boolean isAlive();

    boolean isReady();

    boolean start();

    String getStartupErrorMessage();

    List<String> getParserLogMessages();
}
