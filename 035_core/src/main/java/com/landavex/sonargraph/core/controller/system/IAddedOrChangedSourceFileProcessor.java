/*
 * Callback that receives a source file that was added or changed.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.path.SourceFile;

public interface IAddedOrChangedSourceFileProcessor
{
    void processAddedOrChangedSourceFile(final SourceFile sourceFile);
}
