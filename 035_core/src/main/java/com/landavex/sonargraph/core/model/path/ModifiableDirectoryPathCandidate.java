/*
 * Stands in for a directory that is not yet part of the model, passing the simple name of
 * DirectoryPath to the superclass.
 */
package com.landavex.sonargraph.core.model.path;

import de.schlichtherle.truezip.file.TFile;

public final class ModifiableDirectoryPathCandidate extends ModifiablePathCandidate
    {
    public ModifiableDirectoryPathCandidate(String identifyingPath, TFile file)
        {
        super(identifyingPath, file, DirectoryPath.class.getSimpleName());
        }

    /**
     * Empty on purpose, so removing a candidate does nothing.
     */
    @Override
    public void remove()
        {
        //code intentionally left blank
        }
    }
