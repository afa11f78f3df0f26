/*
 * Contract for an element that reports the file path defining it.
 */
package com.landavex.sonargraph.core.model.path;

public interface IDefinedInSystemDefinitionFile
{
    public FilePath getDefiningFile();
}
