package com.landavex.sonargraph.api;

/**
 * Defines the compatible elements for the issue id.
 */
public enum PluginIssueType
{
    /**
     * ResultSet.ElementIssue accepts only issue ids of this type.
     */
    ELEMENT,
    DEPENDENCY;
}
