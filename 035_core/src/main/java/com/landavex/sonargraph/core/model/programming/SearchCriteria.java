/*
 * Six constants naming search options; the enum carries no behaviour.
 */
package com.landavex.sonargraph.core.model.programming;

public enum SearchCriteria
{
    FULL_NAME,
    EXCLUDED_ONLY,
    ISSUE_IGNORING_ONLY,
    OMIT_MEMBERS,
    IGNORE_CASE,
    AUTO_MATCH_TRAILING_CHARACTERS
}
