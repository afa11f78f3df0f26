/*
 * Offers a default location for the dotnet executable: a fixed Program Files path on Windows and a
 * fixed /usr/local/share path elsewhere.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

final class DotNetPathFinder implements IDefaultPathFinder
{
    @Override
    public TFile getDefaultPath()
    {
        final TFile dotnetPath;
        if (Platform.isWindows())
        {
            dotnetPath = new TFile("C:\\Program Files\\dotnet\\dotnet.exe"); //$NON-NLS-1$
        }
        else
        {
            dotnetPath = new TFile("/usr/local/share/dotnet/dotnet"); //$NON-NLS-1$
        }
        // Returns null when the file is missing or not executable, so callers must handle having
        // no default.
        if (dotnetPath.canExecute())
        {
            return dotnetPath;
        }
        return null;
    }
}
