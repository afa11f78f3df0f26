/*
 * Turns a directory tree into one Sonargraph system request per project folder. The folders come
 * from the extension's explicit list, or else from a scan under the root folder. For each folder,
 * createSystemInfoFromFolder resolves a base directory and creates it if needed, then maps each
 * project unit to a module whose class and source folders become root paths. The caller gets the
 * finished requests, each carrying the extension's quality model file.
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

public abstract class AbstractBatchTask extends AbstractSonargraphReportTask
{

    /**
     * Builds the system description for one folder; side effect: may create the base directory on
     * disk.
     */
    private SystemInfo createSystemInfoFromFolder(final SonargraphExtension extension, final ProjectFolder folder)
    {
        // The null check uses the no-argument getter, but the value comes from the overload given
        // the project directory; when it is unset the relative name "build" is used.
        String baseDirectory = extension.getSystemBaseDirectory() == null ? "build" : extension.getSystemBaseDirectory(getProjectDirectory());
        File baseDirectoryFile = new File(baseDirectory);
        // A relative base goes under the folder's root or the project directory, e.g. "build" with
        // root /work/app gives /work/app/build; absolute paths are kept as is.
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
        if (!baseDirectoryFile.exists())
        {
            // mkdirs also creates missing parent directories.
            baseDirectoryFile.mkdirs();
        }
        // The folder name serves as both of the first two SystemInfo arguments.
        final SystemInfo info = new SystemInfo(folder.getName(), folder.getName(), "Created from " + folder.getRoot().getPath(),
                baseDirectoryFile.getAbsolutePath());
        info.setSystemRoot(folder.getRoot());
        for (ProjectUnit unit : folder.getUnits())
        {
            // Each unit becomes one module named after the unit, so units sharing a name yield
            // same-named modules.
            final ModuleInfo module = new ModuleInfo(unit.getName(), unit.getName(), "", "Java");
            info.addModule(module);
            for (File classFolder : unit.getClassFolders())
            {
                // Compiled class folders are registered under the OUT category.
                RootPathInfo root = new RootPathInfo(classFolder.getPath(), RootPathInfo.Category.OUT);
                module.addRootPath(root);
            }
            for (File sourceFolder : unit.getSourceFolders())
            {
                RootPathInfo root = null;
                final String path = sourceFolder.getPath();
                // Folders named java-gen or src-gen hold generated sources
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

    protected List<DynamicSystemRequest> createDynamicSystemRequests(final SonargraphExtension extension) throws SonargraphBuildException
    {
        // Without a configured root folder, the project directory is the root.
        final File root = extension.getRootFolder() == null ? getProjectDirectory()
                : new File(extension.getRootFolder(getProjectDirectory()));
        final List<DynamicSystemRequest> requests = new ArrayList<>();
        if (!root.isDirectory())
        {
            // Checked before any scan, so a missing or non-directory root fails the task.
            throw new SonargraphBuildException("Parameter sonargraphBatchReport.rootFolder must be a directory");
        }
        List<ProjectFolder> folders;
        // An explicit project folder list replaces scanning entirely.
        if (extension.getProjectFolders().isEmpty())
        {
            folders = SimpleRootDirectoryDetector.scanRoots(root);
        }
        else
        {
            folders = extension.getProjectFolders();
        }

        // Finding no projects is logged and yields an empty list, not an error.
        if (folders.isEmpty())
        {
            info("Could not find any Java projects under " + root.getPath());
            return requests;
        }

        for (ProjectFolder folder : folders)
        {
            final SystemInfo systemInfo = createSystemInfoFromFolder(extension, folder);
            DynamicSystemRequest request = new DynamicSystemRequest(systemInfo);
            // Every request gets the same quality model file.
            request.setQualityModelFile(extension.getQualityModelFile(getProjectDirectory()));
            requests.add(request);
        }
        return requests;
    }
}
