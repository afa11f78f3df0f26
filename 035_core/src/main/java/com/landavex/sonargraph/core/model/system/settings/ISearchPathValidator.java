/*
 * Contract for checking a SearchPath against a directory and adding findings to the given
 * OperationResult.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public interface ISearchPathValidator
{
    void validate(SearchPath searchPath, TFile directory, OperationResult validationResult);
}
