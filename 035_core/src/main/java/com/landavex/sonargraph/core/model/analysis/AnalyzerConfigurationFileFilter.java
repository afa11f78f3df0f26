/*
 * Lets a filename listing keep only names ending with the default analyzer configuration
 * extension; the directory argument is ignored.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.path.CoreFileType;

import java.io.File;
import java.io.FilenameFilter;

public final class AnalyzerConfigurationFileFilter implements FilenameFilter
{
    @Override
    public boolean accept(File dir, String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'accept' must not be empty";

        return name.endsWith(CoreFileType.ANALYZER_CONFIGURATION.getDefaultExtension());
    }
}
