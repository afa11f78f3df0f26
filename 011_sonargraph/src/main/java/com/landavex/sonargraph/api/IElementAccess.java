package com.landavex.sonargraph.api;

/**
 * Common base of element accessors. Names come in full and short forms, each with or without
 * signature.
 */
public interface IElementAccess
{
    public String getName();

    public String getShortName();

    public String getNameWithSignature();

    public String getShortNameWithSignature();

    public boolean isExternal();

    public boolean isExcluded();

    /**
     * Return true, i.e. do not show number of issues in the GUI, if the issues of this element are to be ignored.
     */
    public boolean ignoreIssues();
}
