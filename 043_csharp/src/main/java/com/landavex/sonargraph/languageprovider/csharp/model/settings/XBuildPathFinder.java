/*
 * Finds the default xbuild executable. It looks at a fixed Mono framework path on macOS and
 * /usr/bin/xbuild on Linux, and checks no path on other platforms. The file is returned only when
 * canExecute is true; otherwise the result is null.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

class XBuildPathFinder implements IDefaultPathFinder
{
    @Override
    public TFile getDefaultPath()
    {
        final TFile xbuildPath;
        if (Platform.isMac())
        {
            xbuildPath = new TFile("/Library/Frameworks/Mono.framework/Versions/Current/bin/xbuild");
        }
        else if (Platform.isLinux())
        {
            xbuildPath = new TFile("/usr/bin/xbuild");
        }
        else
        {
            xbuildPath = null;
        }

        if (xbuildPath != null && xbuildPath.canExecute())
        {
            return xbuildPath;
        }

        return null;
    }

}
