package com.landavex.sonargraph.core.model.element;

/**
 * Defines a filter for the accept method of the visitor pattern.
 */
public interface IIssueFilter
{
    /**
     * Return true for issues to keep.
     */
    boolean accept(final Issue issue);
}
