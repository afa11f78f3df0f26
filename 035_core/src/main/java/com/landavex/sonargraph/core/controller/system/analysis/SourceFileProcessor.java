/*
 * Declares a callback that handles one source file along with a list of strings.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public interface SourceFileProcessor
{
    void process(final SourceFile sourceFile, final List<String> includedToArtifactFiles);
}
