/*
 * Contract for pending edits to a search path: add, delete, replace or reorder directories, while
 * both the original and the modified SearchPath stay readable.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;

import de.schlichtherle.truezip.file.TFile;

public interface ISearchPathDelta extends ISettingsDelta
{
    void moveDirUp(TFile directory);

    void moveDirDown(TFile directory);

    void delete(TFile directory);

    void add(TFile directory);

    SearchPath getOriginal();

    SearchPath getModified();

    void replace(final TFile oldDirectory, final TFile newDirectory);

    TFile getAddedDir();
}
