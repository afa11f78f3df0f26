/*
 * Keeps header files inside macOS framework bundles reachable by making, for each framework
 * directory, a folder of symbolic links. Each link carries the framework's bare name and points at
 * that framework's Headers folder. The single instance is built by createInstance and later
 * fetched through getInstance, so createInstance must run first. The instance owns a working
 * directory whose config.properties maps each framework directory to its link folder and the
 * framework names linked there. The constructor loads that registry, and
 * getSymbolicFrameworkDirectory scans the directory, adds or removes links and rewrites the
 * registry whenever something changed.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Platform;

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

/**
 * Mac specific part of 3rd party extension to access framework header files 
 * by providing symbolic links for Framework-directories (-Fdir option)
 */
public final class MacFrameworkAccessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MacFrameworkAccessor.class);
    private static final String CONFIG_FILE = "config.properties";
    /**
     * Overwritten on every createInstance call; getInstance returns whatever was created last.
     */
    private static MacFrameworkAccessor s_instance;

    private final TFile m_workingDirectory;
    // key: user-defined framework directory
    // value: comma separated list symbolic link directory, name of framework,..., name of framework
    private final Properties m_settings = new Properties();

    private MacFrameworkAccessor(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'MacFrameworkExtension' must not be null";

        // All links and the registry live in a "MacFrameworkExtension" subfolder of the given
        // directory, which is created on first use.
        m_workingDirectory = new TFile(dir, "MacFrameworkExtension");

        if (!m_workingDirectory.exists())
        {
            // A freshly created folder cannot hold a registry yet, so loading is skipped and the
            // settings start empty.
            m_workingDirectory.mkdir();
        }
        else
        {
            assert m_workingDirectory.isDirectory() : m_workingDirectory.getPath() + " must be a directory";

            //read initial settings
            try (InputStream inp = new FileInputStream(new TFile(m_workingDirectory, CONFIG_FILE)))
            {
                // An unreadable file leaves the settings empty or partly loaded; the error is
                // logged and construction still succeeds.
                m_settings.load(inp);
            }
            catch (final FileNotFoundException ignored)
            {
                //no settings file written yet
            }
            catch (final IOException e)
            {
                LOGGER.error("Cannot read MacFramework extension settings file", e);
            }
        }
    }

    public static MacFrameworkAccessor createInstance(TFile directory)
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
     * Returns the names, still ending in ".framework", of subdirectories that end in ".framework"
     * and contain a Headers directory. Returns null when the path is not a directory or holds no
     * such framework, and callers treat null as failure.
     */
    private List<String> getFrameworkDirectoryNames(String frameworkDirectory)
    {
        final List<String> result = new ArrayList<String>();

        final TFile dir = new TFile(frameworkDirectory);
        if (!dir.isDirectory())
        {
            LOGGER.error(dir.getPath() + " is not a directory (-Fdir option)");
            return null;
        }

        final TFile[] frameworkFiles = dir.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File path)
            {
                // A bundle without a Headers folder is skipped because no link target would exist
                // for it.
                if (path.isDirectory() && path.getName().endsWith(".framework"))
                {
                    final TFile headerDir = new TFile(path, "Headers");
                    return headerDir.isDirectory();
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
            LOGGER.error(dir.getPath() + " does not contain any frameworks with headers (-Fdir option)");
            return null;
        }

        return result;
    }

    /**
     * Creates linkDir/fwName pointing at targetDir/fwName.framework/Headers, so an include such as
     * <Foo/foo.h> resolves through the link folder to Foo.framework/Headers/foo.h.
     */
    private boolean createSymbolicLink(String linkDir, String targetDir, String fwName)
    {
        final Path link = Paths.get(linkDir, fwName);
        final Path target = Paths.get(targetDir, fwName + ".framework", "Headers");
        try
        {
            Files.createSymbolicLink(link, target);
            return true;
        }
        catch (final FileAlreadyExistsException e)
        {
            // An existing entry at the link path counts as success, which lets links made in an
            // earlier run be reused.
            return true;
        }
        catch (final IOException e)
        {
            LOGGER.warn("Cannot create symbolic link " + link.toString(), e);
            return false;
        }
    }

    /**
     * Create symbolic links in a working directory for all header files of frameworks in the specified framework directory. If the symbolic links
     * were previously created for the framework directory and have not been removed, they will be reused. If some frameworks
     * are no longer present in the framework directory, their symbolic links will be removed from the working directory.
     * If new frameworks are detected, the symbolic links will be added to the working directory.
     * 
     * @param frameworkDirectory the user defined framework directory (-Fdir option)
     * @return the symbolic link directory or null if creation of symbolic links for some reason has not been possible
     */
    String getSymbolicFrameworkDirectory(String frameworkDirectory)
    {
        // Registry value format is the link folder path followed by comma-separated framework
        // names, for example "/work/Links-001,Foo,Bar".
        final String settings = m_settings.getProperty(frameworkDirectory);
        final List<String> frameworkDirs = getFrameworkDirectoryNames(frameworkDirectory);
        if (frameworkDirs == null)
        {
            return null;
        }
        boolean settingsChanged = false;

        String result = null;

        if (settings == null)
        {
            //first time, add settings and create directory for symbolic links
            final String dirName = String.format("Links-%03d", m_settings.size() + 1);
            final TFile frameworkDir = new TFile(m_workingDirectory, dirName);
            final StringBuilder configDef = new StringBuilder();
            int counter = 0;

            frameworkDir.mkdir();

            configDef.append(frameworkDir.getPath());
            for (final String fwDirName : frameworkDirs)
            {
                // Ten is the length of ".framework", so "Foo.framework" yields "Foo".
                final String fwName = fwDirName.substring(0, fwDirName.length() - 10);
                if (createSymbolicLink(frameworkDir.getPath(), frameworkDirectory, fwName))
                {
                    configDef.append(',').append(fwName);
                    counter++;
                }
            }

            // If no link could be created, nothing is registered and the result stays null.
            if (counter > 0)
            {
                m_settings.put(frameworkDirectory, configDef.toString());
                settingsChanged = true;
                result = frameworkDir.getPath();
            }
        }
        else
        {
            // params[0] is the link folder; the remaining entries are the framework names linked
            // earlier.
            final String[] params = settings.split(",");
            final List<String> preparedFrameworks = new ArrayList<String>();
            final String linkDir = params[0];
            final StringBuilder configDef = new StringBuilder(linkDir);

            for (int i = 1; i < params.length; i++)
            {
                preparedFrameworks.add(params[i]);
            }

            for (final String fwDirName : frameworkDirs)
            {
                final String fwName = fwDirName.substring(0, fwDirName.length() - 10);
                // remove returns true for a framework that is already linked, which is kept
                // without touching the disk. Whatever is left in the list after the loop names
                // frameworks that are no longer present.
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
                    configDef.append(',').append(fwName);
                }
            }

            for (final String removedFramework : preparedFrameworks)
            {
                // Each vanished framework's link is deleted from the link folder. A failed
                // deletion is only logged, and the name is dropped from the registry only if some
                // other change triggers a rewrite.
                final TFile linkToRemove = new TFile(linkDir, removedFramework);
                try
                {
                    linkToRemove.rm();
                    settingsChanged = true;
                }
                catch (final IOException e)
                {
                    LOGGER.warn(String.format("Cannot remove link '%s'", linkToRemove.getPath()), e);
                }
            }

            // The existing link folder is returned even when nothing changed.
            result = linkDir;

            if (settingsChanged)
            {
                m_settings.put(frameworkDirectory, configDef.toString());
            }

        }

        if (settingsChanged)
        {
            // The whole registry is rewritten, so the entries for every framework directory are
            // persisted together.
            try (final OutputStream out = new FileOutputStream(new TFile(m_workingDirectory, CONFIG_FILE)))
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
