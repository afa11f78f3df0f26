/*
 * Contract for a base directory that can resolve relative paths against its own directory file.
 * createFile joins the relative path to getDirectoryFile and returns the normalized absolute
 * TFile. contributesToIdentifyingPath defaults to true.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public interface IBaseDirectory
{
    public NamedElement getNamedElement();

    public TFile getDirectoryFile();

    /**
     * The path must be non-empty and relative (checked only under assertions); ".." segments are
     * resolved by the normalization.
     */
    default public TFile createFile(String relativePath)
    {
        assert (relativePath != null && relativePath.length() > 0) : "Parameter 'relativePath' of method 'createFile' must not be empty";
        assert (FileUtility.isRelativePath(relativePath)) : "Not a relative path: " + relativePath;

        return new TFile(getDirectoryFile(), relativePath).getNormalizedAbsoluteFile();
    }
    
    default public boolean contributesToIdentifyingPath()
    {
        return true;
    }
}
