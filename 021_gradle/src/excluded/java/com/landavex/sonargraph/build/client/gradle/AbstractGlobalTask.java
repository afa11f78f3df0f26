/*
 * Builds a dynamic system request for analysis from a directory tree. createDynamicSystemRequest
 * resolves the root folder and takes project folders either from the extension or from a scan of
 * that root. It turns each folder into a module through createModuleInfoFromFolder. The system
 * name, id, base directory and quality model file come from the extension, with fallbacks derived
 * from the root. When no project folders are found it returns null rather than a request.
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

public abstract class AbstractGlobalTask extends AbstractSonargraphReportTask
{
    /**
     * Each folder becomes one Java module whose name and id are both the folder name. Within each
     * unit, class folders are added as output roots before its source folders.
     */
    private ModuleInfo createModuleInfoFromFolder(ProjectFolder folder)
    {
        final ModuleInfo module = new ModuleInfo(folder.getName(), folder.getName(), "", "Java");
        for (ProjectUnit unit : folder.getUnits())
        {
            for (File classFolder : unit.getClassFolders())
            {
                final RootPathInfo root = new RootPathInfo(classFolder.getPath(), RootPathInfo.Category.OUT);
                module.addRootPath(root);
            }

            for (File sourceFolder : unit.getSourceFolders())
            {
                final RootPathInfo root;
                final String path = sourceFolder.getPath();
                // A source path counts as generated when it contains "/java-gen" or "/src-gen";
                // for example "app/src-gen/main" becomes GENERATED_SOURCE, while
                // "app/src/main/java" stays SOURCE.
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

    protected DynamicSystemRequest createDynamicSystemRequest(SonargraphExtension extension) throws SonargraphBuildException
    {
        // Without a configured root folder the project directory itself is the root; otherwise the
        // extension resolves the setting against the project directory.
        final File root = extension.getRootFolder() == null ? getProjectDirectory() :  new File(extension.getRootFolder(getProjectDirectory()));
        if(!root.isDirectory())
        {
            throw new SonargraphBuildException("Parameter sonargraphGllobalReport.rootFolder must be a directory");
        }
        List<ProjectFolder> folders;
        // Explicitly configured project folders take precedence, and the root is scanned only when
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
            // A null result means there is nothing to analyze, so callers must check for it before
            // using the request.
            return null;
        }

        // The system name defaults to the root directory's name, and the id in turn defaults to
        // that name.
        final String systemName = (extension.getSystemName() == null) ? root.getName() : extension.getSystemName();
        final String systemId = (extension.getSystemId() == null) ? systemName : extension.getSystemId();

        // Relative base directories, including the default "build", are resolved against the root
        // rather than the working directory; with root /work/app the default gives
        // /work/app/build.
        String baseDirectory = extension.getSystemBaseDirectory() == null ? "build" : extension.getSystemBaseDirectory(getProjectDirectory());
        File baseDirectoryFile = new File(baseDirectory);
        if (!baseDirectoryFile.isAbsolute())
        {
            baseDirectoryFile = new File(root, baseDirectory);
        }
        // The directory is created up front so that the absolute path handed to SystemInfo refers
        // to an existing directory.
        if (!baseDirectoryFile.exists())
        {
            baseDirectoryFile.mkdirs();
        }

        final SystemInfo info = new SystemInfo(systemId, systemName, "Created from " + root.getPath(), baseDirectoryFile.getAbsolutePath());
        for (ProjectFolder folder : folders)
        {
            info.addModule(createModuleInfoFromFolder(folder));
        }

        final DynamicSystemRequest request = new DynamicSystemRequest(info);
        request.setQualityModelFile(extension.getQualityModelFile(getProjectDirectory()));
        return request;
    }
}
