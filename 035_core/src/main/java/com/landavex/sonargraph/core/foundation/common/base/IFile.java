/*
 * A persistable file reference exposing an identifying path, an absolute path and the underlying
 * file.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.persistence.IPersistable;

import de.schlichtherle.truezip.file.TFile;

public interface IFile extends IPersistable
{
    String getIdentifyingPath();

    String getAbsolutePath();

    TFile getFile();
}
