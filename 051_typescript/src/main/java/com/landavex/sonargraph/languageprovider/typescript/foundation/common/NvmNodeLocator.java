/*
 * Picks a NodeJS executable from nvm installation folders, trying NVM_DIR, then
 * XDG_CONFIG_HOME/nvm, then ~/.nvm until one gives a result. For each folder it lists the
 * versions/node subfolders whose names parse as three-part versions and contain an executable
 * bin/node, sorted newest first. The nvm default alias is followed through the alias folder and
 * matched against that list. If the default is missing, unmatched or older than MINIMUM_VERSION,
 * the newest installed version is used when it meets the minimum. A default of 'system' makes the
 * folder give nothing.
 */
package com.landavex.sonargraph.languageprovider.typescript.foundation.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locates NodeJS installations managed by the Node Version Manager (nvm).
 * Version aliases (e.g. "default" or "v18") are resolved via nvm's alias directory.
 */
final class NvmNodeLocator
{
    /**
     * A three-part version ordered by major, then minor, then patch; toString gives the nvm folder
     * form, for example v18.17.1.
     */
    record NodeVersion(int major, int minor, int patch) implements Comparable<NodeVersion>
    {
        private static final Comparator<NodeVersion> ORDER = Comparator.comparingInt(NodeVersion::major).thenComparingInt(NodeVersion::minor)
                .thenComparingInt(NodeVersion::patch);

        /**
         * Only full versions are accepted: 'v18.17.1' gives 18, 17, 1, while 'v18' or 'v18.17'
         * return null.
         */
        static NodeVersion parse(String text)
        {
            final int[] parts = parseParts(text);
            if (parts == null || parts.length != 3)
            {
                return null;
            }
            return new NodeVersion(parts[0], parts[1], parts[2]);
        }

        /**
         * Compares only as many leading parts as the prefix has: 'v18' matches both 18.17.1 and
         * 18.0.0, '18.17' also needs minor 17, and a prefix that cannot be parsed matches nothing.
         */
        boolean matches(String versionPrefix)
        {
            final int[] parts = parseParts(versionPrefix);
            if (parts == null)
            {
                return false;
            }
            final int[] mine =
            { major, minor, patch };
            for (int i = 0; i < parts.length; i++)
            {
                if (parts[i] != mine[i])
                {
                    return false;
                }
            }
            return true;
        }

        private static int[] parseParts(String text)
        {
            if (text == null)
            {
                return null;
            }
            // One leading 'v' is optional. The limit of -1 keeps trailing empty pieces, so '18.'
            // produces an empty part and is rejected instead of parsing as 18.
            final String withoutPrefix = text.startsWith("v") ? text.substring(1) : text;
            final String[] split = withoutPrefix.split("\\.", -1);
            if (split.length == 0 || split.length > 3)
            {
                return null;
            }
            final int[] result = new int[split.length];
            for (int i = 0; i < split.length; i++)
            {
                // Each part must be a non-empty run of digits; a value too large for int throws
                // NumberFormatException, which also becomes null.
                if (split[i].isEmpty() || !split[i].chars().allMatch(Character::isDigit))
                {
                    return null;
                }
                try
                {
                    result[i] = Integer.parseInt(split[i]);
                }
                catch (final NumberFormatException e)
                {
                    return null;
                }
            }
            return result;
        }

        @Override
        public int compareTo(NodeVersion other)
        {
            return ORDER.compare(this, other);
        }

        @Override
        public String toString()
        {
            return "v" + major + "." + minor + "." + patch;
        }
    }

    /**
     * Versions below 14.17.0 are never returned, whether as the nvm default or as the
     * newest-version fallback.
     */
    static final NodeVersion MINIMUM_VERSION = new NodeVersion(14, 17, 0);

    private static final Logger LOGGER = LoggerFactory.getLogger(NvmNodeLocator.class);
    private static final String DEFAULT_ALIAS = "default";
    private static final String SYSTEM_ALIAS = "system";
    /**
     * Limits how many alias files resolveAlias follows, so a cycle such as a pointing to b and b
     * back to a ends with a warning.
     */
    private static final int MAX_ALIAS_DEPTH = 10;

    private NvmNodeLocator()
    {
        // not meant to be instantiated
    }

    static String locateNodeExecutable()
    {
        for (final File nvmDir : getCandidateNvmDirectories())
        {
            if (nvmDir.isDirectory())
            {
                final String result = locateNodeExecutable(nvmDir);
                if (result != null)
                {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * The list order is the priority order. The folders are not checked for existence and may
     * repeat; for example, NVM_DIR set to ~/.nvm lists that folder twice.
     */
    static List<File> getCandidateNvmDirectories()
    {
        final List<File> result = new ArrayList<>();
        final String nvmDir = System.getenv("NVM_DIR");
        if (nvmDir != null && !nvmDir.isBlank())
        {
            result.add(new File(nvmDir));
        }
        final String xdgConfigHome = System.getenv("XDG_CONFIG_HOME");
        if (xdgConfigHome != null && !xdgConfigHome.isBlank())
        {
            result.add(new File(xdgConfigHome, "nvm"));
        }
        final String userHome = System.getProperty("user.home");
        if (userHome != null && !userHome.isBlank())
        {
            result.add(new File(userHome, ".nvm"));
        }
        return result;
    }

    static String locateNodeExecutable(File nvmDir)
    {
        assert nvmDir != null : "Parameter 'nvmDir' of method 'locateNodeExecutable' must not be null";

        final List<NodeVersion> installed = getInstalledVersions(nvmDir);
        if (installed.isEmpty())
        {
            return null;
        }

        // Use the nvm default, but only as long as it is at least the minimum version
        final String defaultSpec = resolveAlias(nvmDir, DEFAULT_ALIAS);
        // Returning here gives up this folder entirely, without the newest-version fallback, so
        // the caller moves on to the next candidate folder.
        if (SYSTEM_ALIAS.equals(defaultSpec))
        {
            LOGGER.info("The nvm default in '" + nvmDir + "' is 'system', so its NodeJS installations are not used");
            return null;
        }
        if (defaultSpec != null)
        {
            final NodeVersion defaultVersion = selectVersion(defaultSpec, installed);
            if (defaultVersion != null && defaultVersion.compareTo(MINIMUM_VERSION) >= 0)
            {
                return getNodeExecutable(nvmDir, defaultVersion).getAbsolutePath();
            }
            LOGGER.info("The nvm default '" + defaultSpec + "' in '" + nvmDir + "' is not installed or older than " + MINIMUM_VERSION
                    + ", using the newest installed version instead");
        }

        // installed is non-empty and sorted newest first, so index 0 holds the newest version.
        final NodeVersion newest = installed.get(0);
        if (newest.compareTo(MINIMUM_VERSION) >= 0)
        {
            return getNodeExecutable(nvmDir, newest).getAbsolutePath();
        }
        LOGGER.warn("All NodeJS versions installed with nvm in '" + nvmDir + "' are older than " + MINIMUM_VERSION);
        return null;
    }

    private static List<NodeVersion> getInstalledVersions(File nvmDir)
    {
        final List<NodeVersion> result = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the result
        // empty.
        final File[] versionDirs = new File(nvmDir, "versions/node").listFiles(File::isDirectory);
        if (versionDirs != null)
        {
            for (final File versionDir : versionDirs)
            {
                final NodeVersion version = NodeVersion.parse(versionDir.getName());
                if (version != null)
                {
                    // The executable path is rebuilt from the parsed version in vX.Y.Z form, so a
                    // folder only counts when that canonical folder holds a regular, executable
                    // node file.
                    final File executable = getNodeExecutable(nvmDir, version);
                    if (executable.isFile() && executable.canExecute())
                    {
                        result.add(version);
                    }
                }
            }
        }
        result.sort(Comparator.reverseOrder());
        return result;
    }

    private static File getNodeExecutable(File nvmDir, NodeVersion version)
    {
        return new File(nvmDir, "versions/node/" + version + "/bin/node");
    }

    private static String resolveAlias(File nvmDir, String alias)
    {
        final File aliasDir = new File(nvmDir, "alias");
        String current = alias;
        // Each alias file's first trimmed line names the next alias or a version, and resolution
        // stops at the first name that has no alias file. For example, default containing 'v18'
        // with no alias/v18 file gives 'v18'. A missing default file, an empty file or a read
        // error gives null.
        for (int depth = 0; depth < MAX_ALIAS_DEPTH; depth++)
        {
            final File aliasFile = new File(aliasDir, current);
            if (!aliasFile.isFile())
            {
                return depth == 0 ? null : current;
            }
            try
            {
                final List<String> lines = Files.readAllLines(aliasFile.toPath(), StandardCharsets.UTF_8);
                current = lines.isEmpty() ? "" : lines.get(0).trim();
            }
            catch (final IOException e)
            {
                LOGGER.warn("Cannot read nvm alias file '" + aliasFile + "': " + e.getMessage());
                return null;
            }
            if (current.isEmpty())
            {
                return null;
            }
        }

        LOGGER.warn("nvm alias '" + alias + "' in '" + nvmDir + "' is circular or nested too deeply");
        return null;
    }

    private static NodeVersion selectVersion(String spec, List<NodeVersion> installed)
    {
        // 'node' and 'stable' mean the newest installed version. Any other spec gives the newest
        // installed version it matches as a prefix, so 'v18' picks 18.20.0 over 18.17.1.
        if ("node".equals(spec) || "stable".equals(spec))
        {
            return installed.get(0);
        }
        return installed.stream().filter(v -> v.matches(spec)).findFirst().orElse(null);
    }
}
