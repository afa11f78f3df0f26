/*
 * Merges all project folders under one root into a single Sonargraph system request.
 * createDynamicSystemRequest resolves the root, picks configured or scanned project folders,
 * derives the system name, id and base directory, and then adds one module per folder through
 * createModuleInfoFromFolder. Unlike the batch variant, the units of a folder are not separate
 * modules; their class and source folders all become root paths of one module. The request is
 * returned with the quality model file attached, or null when no folders exist.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.client.detector.ProjectFolder;
import com.landavex.sonargraph.build.client.detector.ProjectUnit;
import com.landavex.sonargraph.build.client.detector.SimpleRootDirectoryDetector;

import java.io.File;
import java.util.List;

public abstract class AbstractSonargraphGlobalTask extends AbstractSonargraphReportTask implements ISonargraphGradleTaskForFiducia
{

    /**
     * The folder name serves as both module id and name, and all units contribute their root paths
     * to this one module.
     */
    private ModuleInfo createModuleInfoFromFolder(final ProjectFolder folder)
    {
        final ModuleInfo module = new ModuleInfo(folder.getName(), folder.getName(), "", "Java");
        for (final ProjectUnit unit : folder.getUnits())
        {
            for (final File classFolder : unit.getClassFolders())
            {
                final RootPathInfo root = new RootPathInfo(classFolder.getPath(), RootPathInfo.Category.OUT);
                module.addRootPath(root);
            }
            for (final File sourceFolder : unit.getSourceFolders())
            {
                final RootPathInfo root;
                final String path = sourceFolder.getPath();
                // Paths containing "/java-gen" or "/src-gen" are generated sources, e.g.
                // ".../core/java-gen" becomes GENERATED_SOURCE.
                if (path.contains("/java-gen") || path.contains("/src-gen"))
                {
                    root = new RootPathInfo(sourceFolder.getPath(), RootPathInfo.Category.GENERATED_SOURCE);
                }
                else
                {
                    root = new RootPathInfo(sourceFolder.getPath(), RootPathInfo.Category.SOURCE);
                }
                module.addRootPath(root);
            }
        }

        return module;
    }

    /**
     * Throws when the root is not a directory; returns null rather than a request when no project
     * folders are found.
     */
    protected DynamicSystemRequest createDynamicSystemRequest(final SonargraphExtension extension) throws SonargraphBuildException
    {
        final File root = extension.getRootFolder() == null ? getProjectDirectory() : new File(extension.getRootFolder(getProjectDirectory()));

        if (!root.isDirectory())
        {
            throw new SonargraphBuildException("Parameter sonargraphGllobalReport.rootFolder must be a directory");
        }

        final List<ProjectFolder> folders;
        if (extension.getProjectFolders().isEmpty())
        {
            folders = SimpleRootDirectoryDetector.scanRoots(root);
        }
        else
        {
            folders = extension.getProjectFolders();
        }

        if (folders.isEmpty())
        {
            info("Could not find any Java projects under " + root.getPath());
            return null;
        }

        // With nothing configured, both values fall back to the root directory name, e.g. root
        // /work/shop gives name and id "shop".
        final String systemName = extension.getSystemName() == null ? root.getName() : extension.getSystemName();
        final String systemId = extension.getSystemId() == null ? systemName : extension.getSystemId();
        final String baseDirectory = extension.getSystemBaseDirectory() == null ? "build" : extension.getSystemBaseDirectory(getProjectDirectory());

        File baseDirectoryFile = new File(baseDirectory);
        // A relative base directory is anchored at the root folder, not at the project directory,
        // so "build" becomes /work/shop/build.
        if (!baseDirectoryFile.isAbsolute())
        {
            baseDirectoryFile = new File(root, baseDirectory);
        }

        // Created before the SystemInfo so its absolute path points at an existing directory.
        if (!baseDirectoryFile.exists())
        {
            baseDirectoryFile.mkdirs();
        }

        final SystemInfo info = new SystemInfo(systemId, systemName, "Created from " + root.getPath(), baseDirectoryFile.getAbsolutePath());

        // Modules are added in the order of the folder list.
        for (final ProjectFolder folder : folders)
        {
            info.addModule(createModuleInfoFromFolder(folder));
        }

        final DynamicSystemRequest request = new DynamicSystemRequest(info);
        request.setQualityModelFile(extension.getQualityModelFile(getProjectDirectory()));
        return request;
    }
}
