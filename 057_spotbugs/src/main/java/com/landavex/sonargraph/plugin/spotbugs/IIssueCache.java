/*
 * Holds per-file analysis state across runs: cached issues, change and exclusion checks, per-file
 * resets, and the end of a run.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.plugin.api.ResultSet.ElementIssue;

import java.util.List;

public interface IIssueCache
{
    List<ElementIssue> getCachedIssues(String filename);

    void reset(String filename);

    void finished();

    void addIssue(ElementIssue issue);

    boolean hasChanged(String filename);

    boolean isExcluded(String filename);

    void clear();
}
