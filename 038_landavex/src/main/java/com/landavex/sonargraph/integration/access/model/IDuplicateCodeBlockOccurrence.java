/*
 * One occurrence of a duplicated block, with its source file, block size, start and end lines,
 * tolerance and hash string.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IDuplicateCodeBlockOccurrence extends IElement
{
    public ISourceFile getSourceFile();

    public int getBlockSize();

    public int getStartLine();

    public int getEndLine();

    public int getTolerance();

    public String getHash();
}
