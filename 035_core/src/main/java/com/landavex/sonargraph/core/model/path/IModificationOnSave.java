/*
 * A transformation applied to file content at save time, returning the content to write.
 */
package com.landavex.sonargraph.core.model.path;

public interface IModificationOnSave
{
    public String apply(String content);
}
