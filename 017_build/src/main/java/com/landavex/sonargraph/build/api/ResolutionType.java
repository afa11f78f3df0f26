/*
 * Three fixed resolution kinds; their declared order sets their ordinal and compareTo results.
 */
package com.landavex.sonargraph.build.api;

public enum ResolutionType
{
    NONE, TASK, IGNORE;
}
