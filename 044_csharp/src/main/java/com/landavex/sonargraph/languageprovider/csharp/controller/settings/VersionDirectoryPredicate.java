/*
 * Filters the version subfolders of a nuget package folder, keeping the directories whose
 * name-embedded version relates to the requested version as the constraint demands;
 * NugetAssemblyLocator applies it in successive passes, first EXACT, then HIGHER, then LOWER.
 * Plain files are rejected, and a directory whose name yields no version is kept with a warning.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.utilities.Version;

import java.io.File;
import java.util.function.Predicate;

class VersionDirectoryPredicate implements Predicate<File>
{
    /**
     * Used only to strip a pre-release suffix from the folder name before its version is parsed.
     */
    final NugetAssemblyLocator locator;
    private final Version version;
    private final NugetAssemblyLocator.VersionConstraint constraint;

    VersionDirectoryPredicate(NugetAssemblyLocator locator, Version version, NugetAssemblyLocator.VersionConstraint constraint)
    {
        this.locator = locator;
        this.version = version;
        this.constraint = constraint;
    }

    @Override
    public boolean test(File file)
    {
        return matchesVersion(file);
    }

    boolean matchesVersion(File file)
    {
        final boolean isDirectory = file.isDirectory();
        if (!isDirectory)
        {
            return false;
        }

        if (version == Version._0_0_0_0 || version.equals(Version._0_0_0_0))
        { //version unknown: accept any directory
            return true;
        }

        // A name like 4.3.2-rc4.18208.3 becomes 4.3.2, while 4.3.0 or dotnet5.4 does not match the
        // suffix pattern and is passed on unchanged.
        final String versionFromFile = locator.extractVersionFromFileName(file.getName());
        final Version dirVersion = Version.create(versionFromFile);

        final Version.VersionComparator versionComparator = new Version.VersionComparator();

        if (dirVersion != null)
        {
            // Every case compares the requested version against the directory version, so for a
            // request of 4.1.1 a folder 4.3.0 gives a negative result and passes only HIGHER,
            // while 4.0.0 passes only LOWER.
            switch (constraint)
            {
                case EXACT:
                    if (versionComparator.compare(version, dirVersion) == 0)
                    { /* equal */
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                case HIGHER:
                    /* allow higher */
                    if (versionComparator.compare(version, dirVersion) < 0)
                    { /* found higher version */
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                case LOWER:
                    /* allow lower */
                    if (versionComparator.compare(version, dirVersion) > 0)
                    { /* found lower version */
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                default:
                    assert false : "Unsupported constraint " + constraint;
                    break;
            }
        }
        // Reached when Version.create yields null for the folder name; such folders stay
        // candidates under every constraint rather than being dropped.
        NugetAssemblyLocator.logger.warn("No version info detected in path {}", file.getAbsolutePath());
        return true;
    }
}
