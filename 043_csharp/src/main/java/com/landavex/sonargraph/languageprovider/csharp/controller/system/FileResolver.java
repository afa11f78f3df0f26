package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.SourceFile;

import de.schlichtherle.truezip.file.TFile;

/**
 * Couples a check on source files with resolving a file. Outcomes are reported through the given
 * OperationResult.
 */
public interface FileResolver
{
    TFile resolveFile(OperationResult result);

    /**
     * Return true if this resolver can handle the given file.
     */
    boolean acceptsSourceFile(SourceFile sourceFile);
}
