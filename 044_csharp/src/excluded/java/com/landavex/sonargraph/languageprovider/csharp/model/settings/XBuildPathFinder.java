/*
 * Picks the default xbuild executable location for the running platform, a Mono framework path on
 * macOS and /usr/bin on Linux, and returns it only if that file can be executed; otherwise, and on
 * every other platform, it returns null.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

final class XBuildPathFinder implements IDefaultPathFinder
{

    @Override
    public TFile getDefaultPath()
    {
        TFile xbuildPath;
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
            //no default xbuild location on other platforms
            xbuildPath = null;
        }
        if (xbuildPath != null && xbuildPath.canExecute())
        {
            return xbuildPath;
        }
        return null;
    }

}
