/*
 * Loads and saves modifiable file models, either through caller-supplied streams or directly
 * against a TFile or the model itself, reporting outcomes as OperationResult.
 */
package com.landavex.sonargraph.core.persistence.base;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.IModifiableFile;

import de.schlichtherle.truezip.file.TFile;

import java.io.InputStream;
import java.io.OutputStream;

public interface IModifiableFilePersistence<T extends IModifiableFile>
{
    OperationResult load(T toBeParsed, InputStream stream);

    /**
     * Unlike the other methods, this one reports problems into the caller's result instead of
     * returning a new one.
     */
    void save(T toBePersisted, OutputStream stream, OperationResult result);

    OperationResult load(TFile fileToRead, T targetModel);

    OperationResult save(T toBePersisted);
}
