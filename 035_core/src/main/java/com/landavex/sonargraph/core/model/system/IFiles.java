/*
 * Declares access to a system's file locations as TrueZIP files, a needs-save flag with setter and
 * getter, the system file timestamp, the parser model and the available virtual models.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IFiles
{
    TFile getSystemFile();

    TFile getSystemDirectoryFile();

    TFile getSystemBaseDirectory();

    TFile getHiddenDataDirectory();

    void setSystemNeedsSave(boolean needsSave);

    boolean systemNeedsSave();

    boolean modifiableFilesNeedSave();

    void setSystemId(String systemId);

    long getSystemFileTimestamp();

    ParserModel getParserModel();

    List<VirtualModel> getAvailableVirtualModels();

    IFile getSystemDirectory();

}
