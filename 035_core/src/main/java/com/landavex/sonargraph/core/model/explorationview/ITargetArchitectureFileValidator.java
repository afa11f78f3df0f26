/*
 * Text validator that also supplies a directory, given as a TrueZIP TFile.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;

import de.schlichtherle.truezip.file.TFile;

public interface ITargetArchitectureFileValidator extends ITextValidator
{
    public TFile getDirectory();
}
