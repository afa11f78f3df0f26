package com.landavex.sonargraph.core.model.element;

import java.util.Collection;

/**
 * Implemented by dependencies that can report the issues relevant to them.
 */
public interface IDependencyWithIssues
{
    /**
     * @return a collection of issues that affect the element.
     */
    Collection<Issue> getRelevantIssues();
}
