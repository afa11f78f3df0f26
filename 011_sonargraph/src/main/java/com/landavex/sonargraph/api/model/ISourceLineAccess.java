package com.landavex.sonargraph.api.model;

/**
 * One line of a source file, pairing its text with its line number, as returned by
 * ISourceFileAccess.getSourceLines().
 */
public interface ISourceLineAccess
{
    /**
     * @return the source line's text
     */
    String getText();

    /**
     * @return this source line's line number.
     */
    int getLineNumber();
}
