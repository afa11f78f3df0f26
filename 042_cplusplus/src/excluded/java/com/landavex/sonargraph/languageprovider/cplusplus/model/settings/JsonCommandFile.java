/*
 * Path element of JSON file type built on FilePath: the three constructors pass parent and an
 * optional file or path string straight to FilePath, getFileType reports CoreFileType.JSON, and
 * persist answers false for every snapshot mode.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.IFileType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

import de.schlichtherle.truezip.file.TFile;

public class JsonCommandFile extends FilePath
{
    public JsonCommandFile(NamedElement parent)
    {
        super(parent);
    }

    public JsonCommandFile(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    public JsonCommandFile(NamedElement parent, String path)
    {
        super(parent, path);
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.JSON;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
