package com.landavex.sonargraph.api;

/**
 * One line of a source file; numbering starts at 1.
 */
public interface ISourceLineAccess
{
    String getText();

    /**
     * The first line has number 1.
     */
    int getLineNumber();
}
