/*
 * On the Mac platform, makes the header files of frameworks in a framework search directory
 * reachable through a directory of symbolic links, one per framework, each named after the
 * framework and pointing at its Headers folder. createInstance creates the instance and must run
 * before getInstance; the instance works inside a "MacFrameworkExtension" subdirectory of the
 * given directory. A registry in config.properties there maps each framework search directory to
 * its link directory and to the framework names linked so far. getSymbolicFrameworkDirectory reads
 * that registry, creates missing links and deletes links for frameworks that are gone. It rewrites
 * the file only when something changed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MacFrameworkAccessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MacFrameworkAccessor.class);
    private static final String CONFIG_FILE = "config.properties";
    /**
     * Every createInstance call replaces this, and getInstance returns the latest one.
     */
    private static MacFrameworkAccessor s_instance = null;

    private final TFile m_workingDirectory;
    /**
     * The registry is keyed by framework search directory, and each value is the link directory
     * path followed by comma-separated framework names, such as "<linkdir>,Foo,Bar".
     */
    private final Properties m_settings = new Properties();

    private MacFrameworkAccessor(final TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'MacFrameworkExtension' must not be null";
        m_workingDirectory = new TFile(dir, "MacFrameworkExtension");
        // A newly created working directory has no registry yet, so the settings stay empty.
        if (!m_workingDirectory.exists())
        {
            m_workingDirectory.mkdir();
        }
        else
        {
            assert m_workingDirectory.isDirectory() : m_workingDirectory.getPath() + " must be a directory";
            // A missing registry file is normal and leaves the settings empty, while other read
            // failures are only logged.
            try (InputStream inp = new FileInputStream(new TFile(m_workingDirectory, CONFIG_FILE)))
            {
                m_settings.load(inp);
            }
            catch (final FileNotFoundException e)
            {
                // missing config file may happen => no error reporting
            }
            catch (final IOException exc)
            {
                LOGGER.error("Cannot read MacFramework extension settings file", exc);
            }
        }
    }

    public static MacFrameworkAccessor createInstance(final TFile directory)
    {
        assert Platform.isMac() : "Not the Mac platform";
        s_instance = new MacFrameworkAccessor(directory);
        return s_instance;
    }

    static MacFrameworkAccessor getInstance()
    {
        assert s_instance != null : "'s_instance' of method 'getInstance' must not be null";
        return s_instance;
    }

    /**
     * Collects names like "Foo.framework" for subdirectories that contain a Headers directory. It
     * returns null when the path is not a directory or nothing matches, so callers test only for
     * null.
     */
    private List<String> getFrameworkDirectoryNames(final String frameworkDirectory)
    {
        final List<String> result = new ArrayList<>();
        final TFile dir = new TFile(frameworkDirectory);
        if (!dir.isDirectory())
        {
            LOGGER.error(dir.getPath() + " is not a directory (-Fdir option)");
            return null;
        }

        final TFile[] frameworkFiles = dir.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(final File path)
            {
                if (path.isDirectory() && path.getName().endsWith(".framework"))
                {
                    final TFile headerDir = new TFile(path, "Headers");
                    if (headerDir.isDirectory())
                    {
                        return true;
                    }
                }
                return false;
            }
        });

        for (final TFile file : frameworkFiles)
        {
            result.add(file.getName());
        }

        if (result.isEmpty())
        {
            return null;
        }
        return result;
    }

    private boolean createSymbolicLink(final String linkDir, final String targetDir, final String fwName)
    {
        // For linkDir "/l", targetDir "/f" and fwName "Foo", this links "/l/Foo" to
        // "/f/Foo.framework/Headers".
        final Path link = Paths.get(linkDir, fwName);
        final Path target = Paths.get(targetDir, fwName + ".framework", "Headers");
        try
        {
            Files.createSymbolicLink(link, target);
            return true;
        }
        catch (final FileAlreadyExistsException e)
        {
            // An existing entry at the link path counts as already prepared, without checking
            // where it points.
            return true;
        }
        catch (final IOException e)
        {
            LOGGER.warn("Cannot create symbolic link " + link.toString(), e);
            return false;
        }
    }

    /**
     * Returns the link directory to use in place of the framework search directory. It returns
     * null when the directory holds no usable frameworks, or when no link could be created for a
     * directory that is not yet registered.
     */
    String getSymbolicFrameworkDirectory(final String frameworkDirectory)
    {
        final String settings = m_settings.getProperty(frameworkDirectory);
        final List<String> frameworkDirs = getFrameworkDirectoryNames(frameworkDirectory);
        boolean settingsChanged = false;
        String result = null;

        if (frameworkDirs == null)
        {
            return null;
        }

        if (settings == null)
        {
            // New link directories are numbered by registry size: with two entries registered, the
            // next one is "Links-003".
            final String dirName = String.format("Links-%03d", m_settings.size() + 1);
            final TFile frameworkDir = new TFile(m_workingDirectory, dirName);
            final StringBuilder configDef = new StringBuilder();
            int counter = 0;

            frameworkDir.mkdir();
            configDef.append(frameworkDir.getPath());

            for (final String fwDirName : frameworkDirs)
            {
                // Strips the ten characters of ".framework", so "Foo.framework" becomes "Foo".
                final String fwName = fwDirName.substring(0, fwDirName.length() - 10);
                if (createSymbolicLink(frameworkDir.getPath(), frameworkDirectory, fwName))
                {
                    configDef.append(',').append(fwName);
                    counter++;
                }
            }

            // The directory is registered only if at least one link was created; otherwise the
            // result stays null and a later call tries again.
            if (counter > 0)
            {
                m_settings.put(frameworkDirectory, configDef.toString());
                settingsChanged = true;
                result = frameworkDir.getPath();
            }
        }
        else
        {
            // In the entry format, the first element is the link directory and the rest are
            // framework names linked earlier.
            final String[] params = settings.split(",");
            final List<String> preparedFrameworks = new ArrayList<>();
            final String linkDir = params[0];
            final StringBuilder configDef = new StringBuilder(linkDir);

            for (int i = 1; i < params.length; i++)
            {
                preparedFrameworks.add(params[i]);
            }

            for (final String fwDirName : frameworkDirs)
            {
                final String fwName = fwDirName.substring(0, fwDirName.length() - 10);
                // remove succeeds for frameworks that are already linked, so after the loop
                // preparedFrameworks holds only names whose frameworks have disappeared.
                if (!preparedFrameworks.remove(fwName))
                {
                    if (createSymbolicLink(linkDir, frameworkDirectory, fwName))
                    {
                        settingsChanged = true;
                        configDef.append(',').append(fwName);
                    }
                }
                else
                {
                    // Frameworks that are already linked are kept in the rebuilt entry without
                    // marking a change.
                    configDef.append(',').append(fwName);
                }
            }

            //cleanup links of removed frameworks
            for (final String removedFramework : preparedFrameworks)
            {
                // Deletes the stale link of a framework that is no longer present; a failure here
                // is only logged.
                final TFile linkToRemove = new TFile(linkDir, removedFramework);
                try
                {
                    linkToRemove.rm();
                    settingsChanged = true;
                } catch (final IOException e)
                {
                    LOGGER.warn(String.format("Cannot remove link '%s'", linkToRemove.getPath()), e);
                }
            }

            // An existing entry always yields its link directory, even when no link changed.
            result = linkDir;
            if (settingsChanged)
            {
                m_settings.put(frameworkDirectory, configDef.toString());
            }
        }

        if (settingsChanged)
        {
            // Writes the whole registry, including the entries for other framework directories.
            try (OutputStream out = new FileOutputStream(new TFile(m_workingDirectory, CONFIG_FILE)))
            {
                m_settings.store(out, "registry for symbolic links created to access framework header files");
            }
            catch (final IOException e)
            {
                LOGGER.error("Cannot write MacFramework extension settings file", e);
            }
        }

        return result;
    }

}
