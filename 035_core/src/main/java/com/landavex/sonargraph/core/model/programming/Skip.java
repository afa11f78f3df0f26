/*
 * Three skip constants; their effect lies in the code that reads them.
 */
package com.landavex.sonargraph.core.model.programming;

public enum Skip
{
    EXCLUDED, IGNORING_ISSUES, MEMBER_LOOKUP_DEPENDENCIES;
}
