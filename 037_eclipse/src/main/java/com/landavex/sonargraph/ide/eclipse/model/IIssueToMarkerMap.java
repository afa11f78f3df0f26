/*
 * Contract for keeping the markers associated with each issue, with add, remove and clear
 * operations and counts of errors and warnings.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.element.Issue;

import java.util.List;

import org.eclipse.core.resources.IMarker;

public interface IIssueToMarkerMap
{
    List<IMarker> added(Issue issue, List<IMarker> markers);

    List<IMarker> removed(Issue issue);

    void clear();

    int getNumberOfErrors();

    int getNumberOfWarnings();
}
