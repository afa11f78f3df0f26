package com.landavex.sonargraph.api;

/**
 * Identifies one kind of issue; ResultSet.ElementIssue asserts that its type is ELEMENT.
 */
public interface IPluginIssueId
{
    /**
     * @return the plugin ID. Can only consist of lower case letter "a" to "z", ".", "_" and numbers "0" to "9".
     */
    String getPluginId();

    /**
     * @return the ID. Can only consist of lower case letter "a" to "z" and "_" and numbers "0" to "9".
     */
    String getId();

    /**
     * @return the human readable name shown in UI.
     */
    String getPresentationName();

    /**
     * @return type of issue (ELEMENT or DEPENDENCY).
     */
    PluginIssueType getType();
}
