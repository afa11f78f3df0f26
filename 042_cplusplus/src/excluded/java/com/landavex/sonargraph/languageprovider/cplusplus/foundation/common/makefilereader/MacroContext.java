/*
 * Everything a function implementation needs from the expander: expanding text, the working
 * directory for relative paths, variable lookup and assignment, function lookup, the target name
 * and the recursion depth.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.text.ParseException;

public interface MacroContext
{
    String expandText(final String text) throws ParseException, IOException;

    TFile getWorkingDirectory();

    String getTargetName();

    int getRecursionDepth();

    Variable lookupVariable(String name);

    MakeFunction lookupFunction(String name);

    /**
     * ForEachWord passes back the earlier value here, which may be null, to undo its temporary
     * binding.
     */
    void setVariable(String name, Variable variable);
}
