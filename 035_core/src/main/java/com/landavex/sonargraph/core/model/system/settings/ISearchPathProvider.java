/*
 * Contract for writing a SearchPath for a directory and for reading a stored path back into a
 * SearchPathDelta, with outcomes recorded in an OperationResult.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public interface ISearchPathProvider
{
    void persistSearchPath(SearchPath searchPath, TFile directory, OperationResult result);

    void readPathToDelta(SearchPathDelta delta, TFile directory, OperationResult result);
}
