/*
 * Element for a system file, with a path, a hash string and a file type.
 */
package com.landavex.sonargraph.integration.access.model;

public interface ISystemFile extends IElement
{
    public String getPath();

    public String getHash();

    public SystemFileType getType();
}
