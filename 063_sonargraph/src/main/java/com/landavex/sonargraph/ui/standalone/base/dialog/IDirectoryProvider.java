/*
 * Declares a source for one directory, returned as a TFile.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import de.schlichtherle.truezip.file.TFile;

public interface IDirectoryProvider
{
    TFile getDirectory();
}
