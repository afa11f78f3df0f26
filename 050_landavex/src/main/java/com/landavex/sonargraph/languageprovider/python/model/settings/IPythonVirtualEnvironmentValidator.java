/*
 * Path validator for a virtual environment that also exposes an interpreter file as a TFile.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;

import de.schlichtherle.truezip.file.TFile;

public interface IPythonVirtualEnvironmentValidator extends IPathValidator
{
    TFile getInterpreterFile();
}
