package com.landavex.sonargraph.core.model.programming;

/**
 * Options that select how programming elements are matched when searching.
 */
public enum ProgrammingElementCriteria
{
    //Search the full name of a programming element (without modifier)
    FULL_NAME,
    //Only searches programming elements marked to be excluded from any analysis
    EXCLUDED_ONLY,
    //If matching members are found, they are not included in programming element results
    OMIT_MEMBERS,
    //Ignore case when matching
    IGNORE_CASE,
    AUTO_MATCH_TRAILING_CHARACTERS;
}
