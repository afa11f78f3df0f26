/*
 * Adds file counting to a base directory, with operations to initialize, clear and increment the
 * count.
 */
package com.landavex.sonargraph.core.model.path;

public interface IBaseDirectoryWithFilesCounter extends IBaseDirectory
{
    public void initializeCounter();

    public void clearCounter();

    public void incrementNumberOfFiles();
}
