/*
 * Exposes a search path for reading, and two ways to change it: whole replacement or a delta. Each
 * change also takes a file and reports into a caller-supplied OperationResult.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;

import de.schlichtherle.truezip.file.TFile;

public interface SearchPathAccess
{
    public SearchPath getSearchPath();

    void applySearchPath(SearchPath newSearchPath, TFile newOtherFile, OperationResult result);

    public void applySearchPathDelta(SearchPathDelta searchPathDelta, TFile otherFile, OperationResult result);
}
