/*
 * Callback that receives an added or changed source file with a list of languages.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.List;

public interface ISourceFileAddedOrChangedListener
{
    void processAddedOrChangedFile(SourceFile file, List<String> languages);
}
