/*
 * Builds one Sonargraph system request for each project folder found under a configured or default
 * root directory. createDynamicSystemRequests resolves the root and picks the project folders,
 * then calls createSystemInfoFromFolder once per folder. That method turns every unit of the
 * folder into its own module, whose root paths are the unit's class and source folders. Each
 * resulting SystemInfo is wrapped in a DynamicSystemRequest carrying the shared quality model
 * file. Subclasses turn the returned list into build interactions; creating the base directory on
 * disk is a side effect of building the list.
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
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSonargraphBatchModuleTask extends AbstractSonargraphReportTask implements ISonargraphGradleTaskForFiducia
{
    /**
     * Both the system id and the system name take the folder name, so two folders with the same
     * name yield systems with identical ids.
     */
    private SystemInfo createSystemInfoFromFolder(final SonargraphExtension extension, final ProjectFolder folder)
    {
        // With no base directory configured, the relative path "build" is used; otherwise the
        // extension resolves the setting against the project directory.
        final String baseDirectory = extension.getSystemBaseDirectory() == null ? "build" : extension.getSystemBaseDirectory(getProjectDirectory());

        File baseDirectoryFile = new File(baseDirectory);

        // A relative path is anchored per folder or at the project, e.g. "build" with folder root
        // /repo/app becomes /repo/app/build when the relative-to-root flag is set, otherwise
        // <projectDir>/build.
        if (!baseDirectoryFile.isAbsolute())
        {
            if (extension.isSystemBaseDirectoryIsRelativeToSystemRoot())
            {
                baseDirectoryFile = new File(folder.getRoot(), baseDirectory);
            }
            else
            {
                baseDirectoryFile = new File(getProjectDirectory(), baseDirectory);
            }
        }

        // The directory is created before the SystemInfo is built, so the absolute path passed to
        // it points at an existing folder.
        if (!baseDirectoryFile.exists())
        {
            baseDirectoryFile.mkdirs();
        }

        final SystemInfo info = new SystemInfo(folder.getName(), folder.getName(), "Created from " + folder.getRoot().getPath(),
                baseDirectoryFile.getAbsolutePath());

        // The folder root is kept on the system info because SonargraphBatchReportTask reads it
        // back via getSystemRoot for each report request.
        info.setSystemRoot(folder.getRoot());

        for (final ProjectUnit unit : folder.getUnits())
        {
            final ModuleInfo module = new ModuleInfo(unit.getName(), unit.getName(), "", "Java");
            info.addModule(module);
            for (final File classFolder : unit.getClassFolders())
            {
                // Every class folder of the unit is registered as an OUT root of that unit's
                // module.
                final RootPathInfo root = new RootPathInfo(classFolder.getPath(), RootPathInfo.Category.OUT);
                module.addRootPath(root);
            }

            for (final File sourceFolder : unit.getSourceFolders())
            {
                final RootPathInfo root;
                final String path = sourceFolder.getPath();
                // Classification is a plain substring test on the path: ".../app/src-gen/main"
                // becomes GENERATED_SOURCE, while ".../app/src/main/java" stays SOURCE.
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
        return info;
    }

    /**
     * Throws when the resolved root is not a directory, and returns an empty list, never null,
     * when no project folders are found.
     */
    protected List<DynamicSystemRequest> createDynamicSystemRequests(final SonargraphExtension extension) throws SonargraphBuildException
    {
        final File root = extension.getRootFolder() == null ? getProjectDirectory() : new File(extension.getRootFolder(getProjectDirectory()));
        final List<DynamicSystemRequest> requests = new ArrayList<DynamicSystemRequest>();

        if (!root.isDirectory())
        {
            throw new SonargraphBuildException("Parameter sonargraphBatchReport.rootFolder must be a directory");
        }

        final List<ProjectFolder> folders;
        // Project folders listed in the extension take precedence; the root is scanned only when
        // that list is empty.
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
            // The empty list is the signal subclasses check to skip building a transaction.
            return requests;
        }

        for (final ProjectFolder folder : folders)
        {
            final SystemInfo systemInfo = createSystemInfoFromFolder(extension, folder);

            final DynamicSystemRequest request = new DynamicSystemRequest(systemInfo);
            // Each request receives the same quality model file, resolved against the project
            // directory.
            request.setQualityModelFile(extension.getQualityModelFile(getProjectDirectory()));
            requests.add(request);
        }

        return requests;
    }
}
