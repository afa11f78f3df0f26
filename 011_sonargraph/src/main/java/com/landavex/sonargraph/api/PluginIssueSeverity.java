/*
 * Three issue severities; ordinal() and compareTo follow the order INFO, WARNING, ERROR.
 */
package com.landavex.sonargraph.api;

public enum PluginIssueSeverity
{
    INFO,
    WARNING,
    ERROR;
}
