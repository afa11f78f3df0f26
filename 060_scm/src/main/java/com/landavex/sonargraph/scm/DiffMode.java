/*
 * Kinds of change a Diff records for one file in a commit.
 */
package com.landavex.sonargraph.scm;

public enum DiffMode
{
    ADDED, MODIFIED, DELETED, RENAMED
}
