/*
 * Callbacks for lifecycle events of modifiable files and directories; pathModified also passes the
 * path the file had before.
 */
package com.landavex.sonargraph.core.model.path;

public interface IModifiablePathListener
{
    void created(IModifiableFile file);

    void modified(IModifiableFile file);

    void additionalInformationModified(IModifiableFile modifiableFile);

    void saved(IModifiableFile file);

    void reloaded(IModifiableFile file);

    void deleted(IModifiableFile file);

    void created(IModifiableDirectory directory);

    void modified(IModifiableDirectory directory);

    void deleted(IModifiableDirectory directory);

    void pathModified(IModifiableFile modifiableFile, String oldPath);
}
