package com.landavex.sonargraph.core.model.representation;

/**
 * Controls how an element name is laid out over one or two lines.
 */
public enum NameMode
{
    SHORT, //only short name as first line
    FULL, //full qualified
    MIXED //full qualified last hierarchy level as first line followed by short name in second line
}
