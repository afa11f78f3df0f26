/*
 * Decides whether the MSBuild in use is older than 2019 by looking for a four-digit year folder in
 * its path. The path comes either from the developer shell info or from the given executable. A
 * path containing "dotnet" counts as current. A path without a year segment counts as older.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VisualStudioDeveloperShellInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MsBuildVersionChecker
{
    /**
     * Matches a path with a folder made of exactly four digits; the greedy leading ".*" captures
     * the last such folder. For example, "C:/Tools/2017/MSBuild/Bin/msbuild.exe" captures "2017".
     */
    private static final Pattern YEAR_PATTERN = Pattern.compile(".*/(\\d{4}+)/.*");

    private MsBuildVersionChecker()
    {
    }

    public static boolean isMsBuildOlderThan2019(VisualStudioDeveloperShellInfo developerShellInfo, TFile executable)
    {
        assert executable != null : "Parameter 'executable' of method 'isMsBuildOlderThan2019' must not be null";

        String pathToExamine;
        // The executable's own canonical path is examined when there is no shell info, when the
        // shell is inactive, or when the shell says to use the MSBuild executable; otherwise the
        // shell's executable path is examined.
        if (developerShellInfo == null || !developerShellInfo.isActive() || developerShellInfo.useMsBuildExecutable())
        {
            pathToExamine = FileUtility.getCanonicalFilePath(executable);
        }
        else
        {
            pathToExamine = developerShellInfo.getExecutablePath();
        }

        // Checked before the year, so a dotnet path is never treated as older, whatever years it
        // contains.
        if (pathToExamine.toLowerCase().contains("dotnet"))
        {
            return false;
        }

        // The pattern expects '/' separators, so the path is converted to universal form before
        // matching.
        Matcher matcher = YEAR_PATTERN.matcher(FileUtility.convertPathToUniversalForm(pathToExamine));
        if (matcher.matches())
        {
            final String year = matcher.group(1);
            if (year != null)
            {
                // Only years strictly below 2019 count as older; for example "2019" returns false
                // and "2017" returns true.
                if (Integer.parseInt(year) < 2019)
                {
                    return true;
                }
                return false;
            }
        }
        // No year found in the path: treat as older version
        return true;
    }
}
