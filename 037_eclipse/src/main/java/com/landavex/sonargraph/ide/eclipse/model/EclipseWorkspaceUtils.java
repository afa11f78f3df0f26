/*
 * Connects the Eclipse workspace and JDT model to the module mapping model. Java projects become
 * ModuleInfo records whose source folders are non-standard root paths and whose output folders are
 * standard ones, while a SystemMappingInfo can be turned into a DynamicSystemInfo or into a
 * reduced copy that keeps only active root paths. Mapped projects and folders are tagged with
 * workspace session properties, a marker and a module name, which getActiveSonargraphProjects,
 * getProjectForModule and getRootDirectory read back, so the tagging must run first in each
 * session. Adding the plugin nature also stores the system directory as a timestamped builder
 * argument, which getSonargraphSystemPaths reads back newest first; the remaining methods navigate
 * JDT package fragments by name.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo.MappingStatus;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ide.eclipse.foundation.common.PluginConstants;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The suppression covers the non-externalized string literals used for nature ids, builder ids and
 * log messages throughout these static helpers.
 */
@SuppressWarnings("nls")
public final class EclipseWorkspaceUtils
{
    /**
     * Package-private, so other classes in this package can log through the same logger.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(EclipseWorkspaceUtils.class);

    /**
     * Private so the class, which holds only static helpers, cannot be instantiated.
     */
    private EclipseWorkspaceUtils()
    {
    }

    /**
     * Pairs each project's name with its normalized absolute directory, keeping input order.
     * Closed projects are skipped, and so are open ones whose location is null, which Eclipse
     * returns when the location cannot be resolved on the local file system. The result is
     * unmodifiable and can be shorter than the input, or empty.
     */
    public static List<Pair<String, TFile>> getProjectDirectories(List<IProject> projects)
    {
        assert projects != null && projects.size() > 0 : "Parameter 'projects' of method 'getProjectDirectories' must not be empty";

        final List<Pair<String, TFile>> projectDirs = new ArrayList<Pair<String, TFile>>();
        for (IProject project : projects)
        {
            if (project.isOpen())
            {
                if (project.getLocation() != null)
                {
                    projectDirs.add(new Pair<String, TFile>(project.getName(), new TFile(project.getLocation().toFile()).getNormalizedAbsoluteFile()));
                }
            }
        }
        return Collections.unmodifiableList(projectDirs);
    }

    /**
     * Returns the workspace projects that are accessible, meaning they exist and are open, and
     * that carry the JDT Java nature, in the order the workspace root reports them, as an
     * unmodifiable list.
     */
    public static List<IProject> getJavaProjects()
    {
        final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        final List<IProject> projects = Arrays.asList(workspaceRoot.getProjects());

        return Collections.unmodifiableList(projects.stream().filter(p -> p.isAccessible() && hasJavaNature(p)).collect(Collectors.toList()));
    }

    /**
     * Checks accessibility first because IProject.hasNature throws CoreException for a missing or
     * closed project; any CoreException that still occurs is logged and reported as false, so
     * callers never see an exception here.
     */
    public static boolean hasJavaNature(IProject project)
    {
        assert project != null : "Parameter 'project' of method 'hasJavaNature' must not be null";
        try
        {
            if (project.isAccessible() && project.hasNature(JavaCore.NATURE_ID))
            {
                return true;
            }
            return false;
        }
        catch (final CoreException ex)
        {
            LOGGER.error("Failed to check for Java nature of project '" + project.getName() + "'", ex);
            return false;
        }
    }

    /**
     * Returns null rather than a handle when the project is inaccessible or lacks the Java nature,
     * so callers must check the result before use.
     */
    public static IJavaProject getJavaProject(IProject project)
    {
        assert project != null : "Parameter 'project' of method 'getJavaProject' must not be null";

        if (hasJavaNature(project))
        {
            return JavaCore.create(project);
        }
        return null;
    }

    /**
     * Lists open projects that carry the marker session property set by
     * addSonargraphResourceProperty. Eclipse does not persist session properties across workspace
     * sessions, so this list stays empty until that tagging has run in the current session.
     */
    public static List<IProject> getActiveSonargraphProjects()
    {
        final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        final List<IProject> projects = Arrays.asList(workspaceRoot.getProjects());
        return Collections.unmodifiableList(projects.stream().filter(p -> p.isOpen() && isSonargraphResource(p)).collect(Collectors.toList()));
    }

    /**
     * Builds a new DynamicSystemInfo with the same id, name and description, adding one ModuleInfo
     * per module mapping whose mapping is defined and skipping the rest. Each ModuleInfo copies
     * the module's identity fields and then receives the filtered root paths below, standard ones
     * first, then non-standard ones.
     */
    public static DynamicSystemInfo convertToDynamicInfo(SystemMappingInfo systemMappingInfo)
    {
        assert systemMappingInfo != null : "Parameter 'systemMappingInfo' of method 'convertToDynamicInfo' must not be null";

        final DynamicSystemInfo result = new DynamicSystemInfo(systemMappingInfo.getId(), systemMappingInfo.getName(), systemMappingInfo.getDescription());

        for (final ModuleMappingInfo next : systemMappingInfo.getModuleMappings())
        {
            if (next.isMappingDefined())
            {
                // Relies on the isMappingDefined check above; an empty Optional here would throw
                // NoSuchElementException.
                final ModuleInfo sgModule = next.getSonargraphModule().get();
                final ModuleInfo module = new ModuleInfo(sgModule.getId(), sgModule.getName(), sgModule.getDescription(), sgModule.getLanguage(),
                        sgModule.getModuleType());

                // Standard roots need both EXTERNAL and ACTIVE in their status; containsAll lets
                // further statuses be present as well. A standard root with only ACTIVE is left
                // out.
                next.getRootPaths(r -> r.getRoot().getType() == RootPathType.STANDARD
                        && r.getStatus().containsAll(EnumSet.of(RootPathMappingInfo.MappingStatus.EXTERNAL, RootPathMappingInfo.MappingStatus.ACTIVE)))
                        .forEach(rm -> module.addRootPath(rm.getRoot()));

                // Non-standard roots additionally need INTERNAL, so one whose status is just
                // {EXTERNAL, ACTIVE} is left out, while one with {EXTERNAL, INTERNAL, ACTIVE} is
                // added.
                next.getRootPaths(r -> r.getRoot().getType() == RootPathType.NON_STANDARD && r.getStatus().containsAll(
                        EnumSet.of(RootPathMappingInfo.MappingStatus.EXTERNAL, RootPathMappingInfo.MappingStatus.INTERNAL, RootPathMappingInfo.MappingStatus.ACTIVE)))
                        .forEach(rm -> module.addRootPath(rm.getRoot()));

                result.addModule(module);
            }
        }
        return result;
    }

    /**
     * Produces a new SystemMappingInfo with the same id, name and description that holds only
     * module mappings with a defined mapping, each rebuilt by reduceModuleMapping to carry just
     * its active root paths. The module mappings are built anew rather than edited in place.
     */
    public static SystemMappingInfo reduceSystemMappingInfo(SystemMappingInfo systemMappingInfo)
    {
        assert systemMappingInfo != null : "Parameter 'systemMappingInfo' of method 'reduceSystemMappingInfo' must not be null";

        final List<ModuleMappingInfo> projects = new ArrayList<>();
        for (final ModuleMappingInfo next : systemMappingInfo.getModuleMappings())
        {
            if (next.isMappingDefined())
            {
                final ModuleMappingInfo copy = reduceModuleMapping(next);
                projects.add(copy);
            }
        }
        final SystemMappingInfo reduced = new SystemMappingInfo(systemMappingInfo.getId(), systemMappingInfo.getName(), systemMappingInfo.getDescription(),
                projects);
        return reduced;
    }

    /**
     * Rebuilds a mapping from the same module and external project, either of which may be absent
     * and is then passed as null. Every root path whose status contains ACTIVE is carried over as
     * a copy of its RootPathInfo with its status unchanged; inactive ones are dropped.
     */
    private static ModuleMappingInfo reduceModuleMapping(ModuleMappingInfo moduleMapping)
    {
        assert moduleMapping != null : "Parameter 'moduleMapping' of method 'reduceModuleMapping' must not be null";

        final ModuleInfo module = moduleMapping.getSonargraphModule().orElse(null);
        final ModuleInfo project = moduleMapping.getExternalProject().orElse(null);
        final ModuleMappingInfo reducedMapping = new ModuleMappingInfo(module, project);

        for (final RootPathMappingInfo rootPathMapping : moduleMapping.getRootPaths(r -> r.getStatus().contains(MappingStatus.ACTIVE)))
        {
            // The parent is matched by reference: only a root whose parent is exactly this module
            // instance stays with the module, and every other root is attached to the external
            // project.
            final Object parent = rootPathMapping.getParent() == module ? module : project;
            final RootPathInfo root = rootPathMapping.getRoot().copy();
            reducedMapping.addRootPathMapping(new RootPathMappingInfo(parent, root, rootPathMapping.getStatus()));

        }
        return reducedMapping;
    }

    /**
     * Converts each workspace project with the Java nature into a ModuleInfo through
     * convertToModuleInfo. A CoreException from one project is logged and that project is left
     * out, so the others are still converted; the result is unmodifiable and follows workspace
     * order.
     */
    public static List<ModuleInfo> getJavaWorkspaceProjectsAsModuleInfos()
    {
        final List<ModuleInfo> projects = new ArrayList<>();

        final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

        for (final IProject next : workspaceRoot.getProjects())
        {
            if (hasJavaNature(next))
            {
                if (next.isAccessible())
                {
                    try
                    {
                        projects.add(convertToModuleInfo(next));
                    }
                    catch (final CoreException ex)
                    {
                        LOGGER.error("Failed to process project '" + next.getName() + "'", ex);
                    }
                }
                else
                {
                    LOGGER.debug("Ignoring not accessible project '" + next.getName() + "'");
                }
            }
        }
        return Collections.unmodifiableList(projects);
    }

    /**
     * Maps a file-system file to a workspace IFile. Eclipse can return several files for one
     * location, for example through linked resources or nested projects; this picks the first that
     * exists and returns empty when none does. Because the assertion sits inside the try, a null
     * file with assertions enabled is logged and yields empty instead of propagating the
     * AssertionError; any other Throwable is handled the same way.
     */
    public static Optional<IFile> getLocationForFile(TFile file)
    {
        try
        {
            assert file != null : "Parameter 'file' of method 'getLocationForFile' must not be null";
            final IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(file.toURI());

            if (files.length == 0)
            {
                return Optional.empty();
            }

            for (final IFile next : files)
            {
                if (next.exists())
                {
                    return Optional.of(next);
                }
            }
            return Optional.empty();
        }
        catch (final Throwable t)
        {
            LOGGER.error("Failed to get location for file '" + (file == null ? "null" : file.getAbsolutePath()) + "'", t);
            return Optional.empty();
        }
    }

    /**
     * Returns the first existing IFolder among the workspace containers at the directory's
     * location. Containers that are projects or the workspace root are passed over, so a directory
     * that is only a project's own root yields empty. Exceptions are logged as warnings and also
     * yield empty.
     */
    public static Optional<IFolder> getLocationForDirectory(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'getLocationForDirectory' must not be null";
        try
        {
            final IContainer[] directories = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(dir.toURI());

            for (final IContainer directory : directories)
            {
                if (directory instanceof IFolder && directory.exists())
                {
                    return Optional.of((IFolder) directory);
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.warn("Cannot get location for directory: {}, uri: ", dir.getAbsoluteFile(), dir.toURI());
            LOGGER.warn(e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * Empty when Eclipse cannot give the resource a location URI; otherwise the URI is wrapped in
     * a TFile without checking that anything exists there.
     */
    public static Optional<TFile> getFileOfResource(IResource resource)
    {
        assert resource != null : "Parameter 'resource' of method 'getFileOfResource' must not be null";

        final URI locationURI = resource.getLocationURI();
        if (locationURI == null)
        {
            return Optional.empty();
        }
        return Optional.of(new TFile(locationURI));
    }

    /**
     * Requires the project to be open before calling hasNature, which throws for closed projects;
     * failures are logged and reported as false.
     */
    public static boolean hasSonargraphNature(IProject project)
    {
        assert project != null : "Parameter 'project' of method 'isSonargraphProject' must not be null";
        try
        {
            if (project.isOpen() && project.hasNature("com.landavex.sonargraph.ide.eclipse.nature"))
            {
                return true;
            }
            return false;
        }
        catch (final CoreException ex)
        {
            LOGGER.error("Failed to check for Sonargraph nature on project '" + project.getName() + "'", ex);
            return false;
        }
    }

    /**
     * Creates a ModuleInfo named and identified by the project name, with an empty description,
     * the Java language and the Eclipse module type. Each source folder of the project becomes a
     * NON_STANDARD root path, and its output folder, per entry or the project default, is
     * collected; after the loop the distinct output folders become STANDARD roots. For example,
     * src and test both compiling to bin give the roots src, test, then one bin. An exception
     * inside the loop is logged, and the roots gathered so far are kept.
     */
    public static ModuleInfo convertToModuleInfo(IProject eclipseProject) throws CoreException
    {
        assert eclipseProject != null : "Parameter 'eclipseProject' of method 'convertToModuleInfo' must not be null";

        // JavaCore.create returns a handle without checking the nature; for a non-Java project
        // getOutputLocation below throws JavaModelException, a CoreException, which propagates
        // because it sits outside the try.
        IJavaProject javaProject = JavaCore.create(eclipseProject);

        final ModuleInfo moduleInfo = new ModuleInfo(eclipseProject.getName(), eclipseProject.getName(), "", JavaLanguage.INSTANCE.getStandardName(),
                JavaModule.JavaModuleType.ECLIPSE.getStandardName());

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();

        //get javac output location
        IPath outputLocation = javaProject.getOutputLocation();

        // The LinkedHashSet drops output folders shared by several source roots while keeping
        // first-seen order.
        Set<String> outputPaths = new LinkedHashSet<>();
        try
        {

            for (final IPackageFragmentRoot root : javaProject.getPackageFragmentRoots())
            {
                Optional<IPath> outputPathOptional = getOutputPathForSource(workspaceRoot, javaProject, root, outputLocation);
                // Empty for library roots, archives and roots that do not belong to this project,
                // which therefore add no root paths.
                if (outputPathOptional.isPresent())
                {
                    IPath path = outputPathOptional.get();
                    // The path from getOutputPathForSource is already a file-system location; a
                    // relative path would instead be resolved as a workspace folder.
                    String absoluteOutputPath = path.isAbsolute() ? path.toString() : workspaceRoot.getFolder(path).getLocation().toString();

                    IPath src = root.getResource().getLocation();
                    TFile absoluteDir = new TFile(src.toFile());
                    moduleInfo.addRootPath(new RootPathInfo(FileUtility.getIdentifyingPath(absoluteDir), RootPathType.NON_STANDARD));
                    outputPaths.add(FileUtility.getIdentifyingPath(new TFile(absoluteOutputPath)));
                }
            }
        }
        catch (JavaModelException jme)
        {
            LOGGER.warn("Cannot convert to module info", jme);
        }
        catch (Exception e)
        {
            LOGGER.error("Eclipse problem", e);
        }
        // Output folders are added only after all source folders, so in this module the STANDARD
        // roots follow the NON_STANDARD ones.
        outputPaths.forEach(entry -> moduleInfo.addRootPath(new RootPathInfo(entry, RootPathType.STANDARD)));

        return moduleInfo;
    }

    /**
     * Drops the first segment, the project name in a workspace-relative path: "/proj/src/main"
     * gives "src/main", and "/proj" gives an empty string.
     */
    public static String getProjectRelativePath(IPath path)
    {
        assert path != null : "Parameter 'path' of method 'getRelativePath' must not be null";
        return path.removeFirstSegments(1).toString();
    }

    /**
     * Resolves where a source root compiles to, as an absolute file-system location. Only source
     * roots of this project qualify; for anything else the result is empty. The source entry's own
     * output location wins over the project default, and both are workspace-relative paths.
     */
    public static Optional<IPath> getOutputPathForSource(IWorkspaceRoot workspaceRoot, IJavaProject project, IPackageFragmentRoot srcRoot,
            IPath defaultOutputLocation) throws JavaModelException
    {
        assert workspaceRoot != null : "Parameter 'workspaceRoot' of method 'getOutputPathForSource' must not be null";
        assert project != null : "Parameter 'project' of method 'getOutputPathForSource' must not be null";
        assert srcRoot != null : "Parameter 'srcRoot' of method 'getOutputPathForSource' must not be null";
        assert defaultOutputLocation != null : "Parameter 'defaultOutputLocation' of method 'getOutputPathForSource' must not be null";

        if (isSourceRootOfProject(project, srcRoot))
        {
            if (srcRoot.getParent().getElementName().equals(project.getElementName()))
            {
                final IPath individualOutputLocation = srcRoot.getResolvedClasspathEntry().getOutputLocation();
                final IPath outputPath = individualOutputLocation != null ? individualOutputLocation : defaultOutputLocation;
                // IWorkspaceRoot.getFolder needs at least two segments, so a one-segment output
                // path such as "/proj", where the project itself is the output folder, is resolved
                // through getProject, while "/proj/bin" goes through getFolder. getLocation then
                // turns either one into the file-system path.
                final IPath result = (outputPath.segmentCount() == 1 ? workspaceRoot.getProject(outputPath.segment(0)) : workspaceRoot.getFolder(outputPath))
                        .getLocation();
                return Optional.of(result);
            }
            else
            {
                assert false : "Not expected. Root '" + srcRoot.getElementName() + "' is not child of project '" + project.getElementName() + "'";
            }
        }
        return Optional.empty();
    }

    /**
     * A root qualifies when it has a workspace resource, which external archives lack, is of kind
     * K_SOURCE, and its parent Java project has the same element name as the given project; the
     * projects are compared by name, not by identity. getKind can throw JavaModelException for a
     * root that does not exist.
     */
    public static boolean isSourceRootOfProject(IJavaProject project, IPackageFragmentRoot srcRoot) throws JavaModelException
    {
        if (srcRoot.getResource() != null && srcRoot.getKind() == IPackageFragmentRoot.K_SOURCE)
        {
            if (srcRoot.getParent().getElementName().equals(project.getElementName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-null marker value counts. Inaccessible resources return false before
     * getSessionProperty is called, because that call throws for missing or closed resources;
     * other failures are logged and treated as false.
     */
    public static boolean isSonargraphResource(IResource resource)
    {
        assert resource != null : "Parameter 'resource' of method 'isSonargraphResource' must not be null";

        if (!resource.isAccessible())
        {
            return false;
        }
        try
        {
            if (resource.getSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_QUALIFIED_NAME) != null)
            {
                return true;
            }
            return false;
        }
        catch (final CoreException e)
        {
            LOGGER.error("Failed to check for Sonargraph resource property on '" + resource.getLocation() + "'");
            return false;
        }
    }

    /**
     * Walks the resource tree under root and removes the tags set by
     * addSonargraphResourceProperty. A project without the marker, including any closed project,
     * is pruned, so its folders are not visited; a marked project loses both marker and module
     * name, and its folders are descended into. Folders have the marker removed whether or not
     * they carried it, since setting a session property to null simply removes it. Errors stop the
     * walk and are only logged.
     */
    public static void clearSonargraphResourceProperties(IResource root)
    {
        assert root != null : "Parameter 'root' of method 'clearSonargraphResourceProperties' must not be null";

        final IResourceVisitor visitor = new IResourceVisitor()
        {
            @Override
            public boolean visit(IResource resource) throws CoreException
            {
                if (resource instanceof IProject)
                {
                    if (!isSonargraphResource(resource))
                    {
                        return false;
                    }
                    resource.setSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_QUALIFIED_NAME, null);
                    resource.setSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_MODULE_QUALIFIED_NAME, null);
                    return true;
                }
                if (resource instanceof IFolder)
                {
                    resource.setSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_QUALIFIED_NAME, null);
                    return true;
                }
                if (resource instanceof IFile)
                {
                    // Returning false stops descent here; files have no members to visit.
                    return false;
                }
                // Any other resource type, such as the workspace root when it is passed in as
                // root, is descended into so that every project under it is visited.
                return true;
            }
        };
        try
        {
            root.accept(visitor);
        }
        catch (final CoreException ex)
        {
            LOGGER.error("Failed to clear Sonargraph resource session property", ex);
        }
    }

    /**
     * Tags each project named as external project in the mappings with the marker and its module's
     * name, then tags the folders of its root paths whose status contains EXTERNAL and ACTIVE.
     * Each mapping must carry both sides; with assertions off, a missing side makes get() throw
     * NoSuchElementException. Missing projects and unresolved folders are logged and skipped, and
     * a root that is a project's own directory resolves to no IFolder, so it is logged as missing.
     * Session properties are not persisted, so this must run again in each workspace session.
     */
    public static void addSonargraphResourceProperty(SystemMappingInfo mappingInfo)
    {
        assert mappingInfo != null : "Parameter 'mappingInfo' of method 'addSonargraphResourceProperty' must not be null";

        for (final ModuleMappingInfo next : mappingInfo.getModuleMappings())
        {
            assert next.getSonargraphModule().isPresent() : "No Sonargraph module exists in mapping '" + next.toString() + "'";
            assert next.getExternalProject().isPresent() : "No Eclipse project exists in mapping '" + next.toString() + "'";

            final String projectName = next.getExternalProject().get().getName();
            // getProject returns a handle even for a project that does not exist, hence the exists
            // check.
            final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

            if (!project.exists())
            {
                LOGGER.error("Mapped project '{}' not found", projectName);
                continue;
            }

            addSonargraphResourceProperty(project);
            addSonargraphModuleNameProperty(project, next.getSonargraphModule().get().getName());

            for (final RootPathMappingInfo root : next.getRootPaths(r -> r.getStatus().containsAll(EnumSet.of(MappingStatus.EXTERNAL, MappingStatus.ACTIVE))))
            {
                final String path = root.getRoot().getPath();
                final Optional<IFolder> folder = getLocationForDirectory(new TFile(path));
                if (folder.isPresent() && folder.get().exists())
                {
                    addSonargraphResourceProperty(folder.get());
                }
                else
                {
                    LOGGER.error("Mapped root path '{}' does not exist in project '{}'.", path, project.getName());
                }
            }
        }
    }

    /**
     * Stores the module name that getProjectForModule compares against and that
     * clearSonargraphResourceProperties removes from marked projects.
     */
    private static void addSonargraphModuleNameProperty(IProject project, String moduleName)
    {
        assert project != null : "Parameter 'project' of method 'addSonargraphModuleNameProperty' must not be null";
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'addSonargraphModuleNameProperty' must not be empty";

        try
        {
            project.setSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_MODULE_QUALIFIED_NAME, moduleName);
        }
        catch (final CoreException ex)
        {
            LOGGER.error("Failed to set resource session property (module name)", ex);
        }
    }

    /**
     * Searches only open projects carrying the marker, in workspace order, and returns the first
     * whose stored module name equals the argument after Element.unescapeSpecialCharacters. A
     * project whose property cannot be read is logged and skipped. Empty when no project matches,
     * for instance before addSonargraphResourceProperty has tagged the projects in this session.
     */
    public static Optional<IProject> getProjectForModule(String moduleName)
    {
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'getProjectForModule' must not be empty";

        final String unescapedModuleName = Element.unescapeSpecialCharacters(moduleName);
        for (final IProject project : getActiveSonargraphProjects())
        {
            try
            {
                final Object projectModuleName = project.getSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_MODULE_QUALIFIED_NAME);
                LOGGER.debug("Eclipse project {} is mapped to Sonargraph module {}", project.getName(), projectModuleName);
                if (unescapedModuleName.equals(projectModuleName))
                {
                    return Optional.of(project);
                }
            }
            catch (final CoreException ex)
            {
                LOGGER.error("Failed to get resource session property (module name)", ex);
            }
        }
        return Optional.empty();
    }

    private static void addSonargraphResourceProperty(IResource resource)
    {
        assert resource != null : "Parameter 'resource' of method 'addSonargraphResourceProperty' must not be null";

        try
        {
            // The value itself is not inspected by this code; isSonargraphResource only checks
            // that it is non-null.
            resource.setSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_QUALIFIED_NAME, Boolean.TRUE);
        }
        catch (final CoreException ex)
        {
            LOGGER.error("Failed to set resource session property", ex);
        }
    }

    /**
     * Finds the package fragment root for the qualified root-directory name and returns the handle
     * for packageName in it, or null when no root is found. The handle is not checked for
     * existence, and an empty packageName refers to the default package.
     */
    public static IPackageFragment getPackage(String rootDirectoryFqName, String packageName)
    {
        assert rootDirectoryFqName != null
                && rootDirectoryFqName.length() > 0 : "Parameter 'rootDirectoryFqName' of method 'getRootDirectory' must not be empty";
        assert packageName != null : "Parameter 'packageName' of method 'getRootDirectoryDestination' must not be null";

        final IPackageFragmentRoot packageFragmentRoot = getRootDirectory(rootDirectoryFqName);
        if (packageFragmentRoot == null)
        {
            return null;
        }
        final IPackageFragment packageFragment = packageFragmentRoot.getPackageFragment(packageName);
        LOGGER.debug("Returns IPackageFragment {}", packageFragment);
        return packageFragment;
    }

    /**
     * Climbs from the fragment through its parents until it reaches something that is not a
     * package fragment. In JDT a package fragment's parent is its package fragment root, so the
     * loop normally ends after one step and returns that root; a null parent or any other type
     * ends in a warning and null.
     */
    public static IPackageFragmentRoot getRootDirectory(IPackageFragment packageFragment)
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'getRootDirectory' must not be null";

        IJavaElement current = packageFragment;
        while (true)
        {
            final IJavaElement parent = current.getParent();
            current = parent;
            if (!(current instanceof IPackageFragment && !(parent instanceof IPackageFragmentRoot)))
            {
                break;
            }
        }

        if (current instanceof IPackageFragmentRoot)
        {
            return (IPackageFragmentRoot) current;
        }
        else
        {
            LOGGER.warn("Failed to determine Eclipse root directory for '{}'", packageFragment);
            return null;
        }
    }

    /**
     * Parses a name of the form prefix:module:path and ignores the text before the first colon.
     * With "W:core:src/main/java", firstColon is 1 and lastColon is 6, giving module "core" and
     * path "src/main/java"; with more colons, the middle ones stay in the module name. Fewer than
     * two colons is logged as malformed and returns null. The module is mapped back to a tagged
     * project through getProjectForModule, and null is also returned when that lookup fails or a
     * JavaModelException occurs.
     */
    public static IPackageFragmentRoot getRootDirectory(String rootDirectoryFqName)
    {
        assert rootDirectoryFqName != null
                && rootDirectoryFqName.length() > 0 : "Parameter 'rootDirectoryFqName' of method 'getRootDirectory' must not be empty";

        LOGGER.debug("getRootDirectory() {}", rootDirectoryFqName);

        final int firstColon = rootDirectoryFqName.indexOf(":");
        final int lastColon = rootDirectoryFqName.lastIndexOf(":");
        LOGGER.debug("firstColon, second colon: {}, {}", firstColon, lastColon);
        if (firstColon != -1 && firstColon < lastColon)
        {
            final String moduleName = rootDirectoryFqName.substring(firstColon + 1, lastColon);
            final String rootDirectoryPath = rootDirectoryFqName.substring(lastColon + 1);
            LOGGER.debug("Extracted project name and rootDirectoryPath: {}, {}", moduleName, rootDirectoryPath);
            final Optional<IProject> eclipseProject = getProjectForModule(moduleName);
            if (!eclipseProject.isPresent())
            {
                LOGGER.warn("Failed to determine Eclipse project for Sonargraph module '{}'", moduleName);
                return null;
            }
            LOGGER.debug("Eclipse project is {}", eclipseProject.get());
            final IJavaProject javaProject = JavaCore.create(eclipseProject.get());
            LOGGER.debug("Eclipse java project is {}", javaProject);

            try
            {
                // Roots are tried in JDT order, and the first whose project-relative path, written
                // with '/' separators by IPath.toString, is a textual suffix of the path wins.
                // Roots without a workspace resource, such as external archives, are skipped. For
                // the path "./src/main/java", a root at "src/main/java" matches.
                for (final IPackageFragmentRoot packageFragmentRoot : javaProject.getPackageFragmentRoots())
                {
                    LOGGER.debug("Checking eclipse IPackageFragmentRoot {}", packageFragmentRoot);
                    final IResource resource = packageFragmentRoot.getResource();
                    if (resource != null)
                    {
                        LOGGER.debug("Checking eclipse IResource {}", resource);
                        final IPath projectRelativePath = resource.getProjectRelativePath();
                        if (projectRelativePath != null)
                        {
                            LOGGER.debug("Checking eclipse projectRelativePath {}", projectRelativePath);
                            if (rootDirectoryPath.endsWith(projectRelativePath.toString()))
                            {
                                LOGGER.debug("Found packageFragmentRoot {} for rootDirectoryFqName {}", packageFragmentRoot, rootDirectoryFqName);
                                return packageFragmentRoot;
                            }
                        }
                    }
                }
                LOGGER.warn("Failed to determine Eclipse root directory for {}", rootDirectoryFqName);
                return null;
            }
            catch (final JavaModelException e)
            {
                LOGGER.warn("Cannot get root directory destination", e);
            }
            return null;
        }
        LOGGER.warn("Malformed rootDirectoryFqName: {}", rootDirectoryFqName);
        return null;
    }

    /**
     * Lists only direct children. JDT keeps package fragments flat under their root, so children
     * are found by name prefix and then filtered by the position of the last dot. For parent
     * "a.b", the prefix "a.b." has length 4: "a.b.c" has its last dot at 3, equal to 4 - 1, and is
     * kept; "a.b.c.d" has it at 5 and is skipped; "a.bc" lacks the prefix. Results follow the
     * root's child order.
     */
    public static List<IPackageFragment> getSubPackages(IPackageFragment packageFragment) throws JavaModelException
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'getSubPackages' must not be null";
        assert packageFragment.exists() : "Parameter 'packageFragment' of method 'getSubPackages' must exist";

        if (!packageFragment.hasSubpackages())
        {
            return Collections.emptyList();
        }

        // JDT package fragments have their package fragment root as parent, which this cast relies
        // on.
        final IPackageFragmentRoot root = (IPackageFragmentRoot) packageFragment.getParent();
        final String prefix = packageFragment.getElementName() + ".";

        final List<IPackageFragment> subPackages = new ArrayList<>();

        final int prefixLength = prefix.length();
        for (final IJavaElement next : root.getChildren())
        {
            if (next instanceof IPackageFragment && next.getElementName().startsWith(prefix))
            {
                if (next.getElementName().lastIndexOf('.') == prefixLength - 1)
                {
                    subPackages.add((IPackageFragment) next);
                }
            }
        }
        return subPackages;
    }

    /**
     * Runs the same prefix search as getSubPackages without the last-dot filter, so descendants at
     * every depth are returned in the root's child order, not as a tree. For "a.b", both "a.b.c"
     * and "a.b.c.d" are included. Unlike getSubPackages, existence is not asserted; hasSubpackages
     * throws JavaModelException for a fragment that does not exist.
     */
    public static List<IPackageFragment> getSubPackagesRecursively(IPackageFragment packageFragment) throws JavaModelException
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'getSubPackagesRecursively' must not be null";

        if (!packageFragment.hasSubpackages())
        {
            return Collections.emptyList();
        }

        final IPackageFragmentRoot root = (IPackageFragmentRoot) packageFragment.getParent();
        final String prefix = packageFragment.getElementName() + ".";

        final List<IPackageFragment> subPackages = new ArrayList<>();

        for (final IJavaElement next : root.getChildren())
        {
            if (next instanceof IPackageFragment && next.getElementName().startsWith(prefix))
            {
                subPackages.add((IPackageFragment) next);
            }
        }
        return subPackages;
    }

    /**
     * Returns the existing direct child named parent + "." + childName, or null. Because only
     * direct children are searched, a childName containing a dot, such as "c.d" under "a.b", finds
     * nothing and yields null.
     */
    public static IPackageFragment getExistingPackage(IPackageFragment packageFragment, String childName) throws JavaModelException
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'getPackage' must not be null";
        assert childName != null && childName.length() > 0 : "Parameter 'childName' of method 'getPackage' must not be empty";

        final String targetName = packageFragment.getElementName() + "." + childName;

        for (final IPackageFragment next : getSubPackages(packageFragment))
        {
            if (next.getElementName().equals(targetName))
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Builds a handle for parent + "." + child in the parent's root, so "a.b" and "c" give
     * "a.b.c", without checking that the package exists; unlike getExistingPackage, a dotted child
     * reaches deeper levels.
     */
    public static IPackageFragment getPackage(IPackageFragment parentPackage, String child)
    {
        assert parentPackage != null : "Parameter 'parentPackage' of method 'getPackage' must not be null";
        assert child != null && child.length() > 0 : "Parameter 'child' of method 'getPackage' must not be empty";

        final IJavaElement parentRoot = parentPackage.getParent();
        assert parentRoot != null && parentRoot instanceof IPackageFragmentRoot : "Unexpected class in method 'getPackage': " + parentRoot;
        final IPackageFragmentRoot root = (IPackageFragmentRoot) parentRoot;
        return getPackage(root, parentPackage.getElementName() + "." + child);
    }

    /**
     * Returns a JDT handle that may name a package not present in the root.
     */
    public static IPackageFragment getPackage(IPackageFragmentRoot root, String packageName)
    {
        assert root != null : "Parameter 'root' of method 'getPackage' must not be null";
        assert packageName != null : "Parameter 'packageName' of method 'getPackage' must not be null";

        return root.getPackageFragment(packageName);
    }

    public static String getLastPackageNamePart(IPackageFragment packageFragment)
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'getLastPackageNamePart' must not be null";
        return getLastPackageNamePart(packageFragment.getElementName());
    }

    /**
     * Splits on literal dots and returns the last segment: "a.b.c" gives "c", a name without dots
     * is returned whole, and the default package "" gives "" because splitting an empty string
     * yields one empty element.
     */
    public static String getLastPackageNamePart(String packageName)
    {
        final String[] parts = packageName.split("\\.");
        assert parts.length > 0 : "packageFragment must contain at least one part";
        return parts[parts.length - 1];
    }

    /**
     * True for the default package "" and for any name without a dot, such as "a"; "a.b" gives
     * false.
     */
    public static boolean isTopLevelPackage(IPackageFragment packageFragment)
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'isTopLevelPackage' must not be null";

        if (!packageFragment.getElementName().equals("") && packageFragment.getElementName().contains("."))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns everything before the last dot, so "a.b.c" gives "a.b"; for top-level packages,
     * including the default package, it returns null rather than an empty string.
     */
    public static String getNameOfParentPackage(IPackageFragment packageFragment)
    {
        assert packageFragment != null : "Parameter 'packageFragment' of method 'getNameOfParentPackage' must not be null";

        if (isTopLevelPackage(packageFragment))
        {
            return null;
        }

        final int end = packageFragment.getElementName().lastIndexOf(".");
        return packageFragment.getElementName().substring(0, end);
    }

    /**
     * Delegates to FileUtility.calculateRelativePath with path first and base second; both must be
     * non-empty.
     */
    private static String calculateRelativePath(String path, String basePath)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'calculateRelativePath' must not be empty";
        assert basePath != null && basePath.length() > 0 : "Parameter 'basePath' of method 'calculateRelativePath' must not be empty";

        return FileUtility.calculateRelativePath(new TFile(path), new TFile(basePath));
    }

    /**
     * Registers the system directory with the plugin's builder on the given project. The builder
     * is found by a case-insensitive id match; if it is absent, a MISSING_BUILDER warning is
     * returned and nothing changes. The directory path relative to the project location becomes an
     * argument key whose value is the current time formatted as a UTC ISO-8601 timestamp. A key
     * that already exists is left alone, so its original timestamp stays. A CoreException is
     * turned into a GENERIC error in the result.
     */
    private static OperationResult addSystemNameToBuilder(IProject sonargraphProject, TFile systemDirectory, SystemMappingInfo mappingInfo)
    {
        assert sonargraphProject != null : "Parameter 'sonargraphProject' of method 'addSystemNameToBuilder' must not be null";
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'addSystemNameToBuilder' must not be null";
        assert mappingInfo != null : "Parameter 'mappingInfo' of method 'addSystemNameToBuilder' must not be null";

        final OperationResult result = new OperationResult("Adjusting build configuration of Sonargraph refresh project");
        try
        {
            final IProjectDescription projectDescription = sonargraphProject.getDescription();
            final ICommand[] commands = projectDescription.getBuildSpec();
            ICommand builderCommand = null;

            for (final ICommand command : commands)
            {
                if (command.getBuilderName().equalsIgnoreCase("com.landavex.sonargraph.ide.eclipse.builder"))
                {
                    builderCommand = command;
                    break;
                }
            }

            if (builderCommand == null)
            {
                result.addWarning(EclipsePluginMessageCause.MISSING_BUILDER,
                        "No builder 'com.landavex.sonargraph.ide.eclipse.builder' found for project '" + sonargraphProject.getName() + "'");
                return result;
            }

            final Map<String, String> args = new LinkedHashMap<>();
            final String relativePath = calculateRelativePath(systemDirectory.getNormalizedAbsolutePath(),
                    sonargraphProject.getLocation().toFile().getAbsolutePath());

            if (!builderCommand.getArguments().containsKey(relativePath))
            {
                // The new entry is put first and the existing arguments after it; since the key is
                // absent, putAll cannot overwrite it, and the LinkedHashMap keeps the new entry at
                // the front.
                args.put(relativePath, Iso8601DateFormat.formatDateAndTimeForUniversalTimezone(new Date()));
                args.putAll(builderCommand.getArguments());
                builderCommand.setArguments(args);
                // A project description is a copy, so the changed command must be written back
                // into the build spec and the description set on the project before the change
                // takes effect.
                projectDescription.setBuildSpec(commands);
                sonargraphProject.setDescription(projectDescription, null);
            }
        }
        catch (final CoreException ex)
        {
            result.addError(EclipsePluginMessageCause.GENERIC, "Failed to process project's build configuration", ex);
        }
        return result;
    }

    /**
     * Collects system directories from the builder arguments of accessible Java projects that
     * carry the plugin nature. Each key is resolved against its project's location, and only
     * existing directories are kept, under their normalized absolute path, so the same directory
     * reached from several projects yields one entry with the newest timestamp. A CoreException on
     * any project aborts with an empty list. The result lists directories newest first.
     */
    public static List<String> getSonargraphSystemPaths()
    {
        final List<IProject> javaProjects = getJavaProjects();
        final List<IProject> sonargraphProjects = javaProjects.stream().filter(p -> hasSonargraphNature(p)).collect(Collectors.toList());
        final Map<String, String> systemPathsToDate = new HashMap<String, String>();
        for (final IProject next : sonargraphProjects)
        {
            try
            {
                final IProjectDescription projectDescription = next.getDescription();
                final ICommand[] commands = projectDescription.getBuildSpec();
                ICommand builderCommand = null;
                for (final ICommand command : commands)
                {
                    if (command.getBuilderName().equals("com.landavex.sonargraph.ide.eclipse.builder"))
                    {
                        builderCommand = command;
                        break;
                    }
                }

                if (builderCommand != null)
                {
                    for (final Map.Entry<String, String> nextEntry : builderCommand.getArguments().entrySet())
                    {
                        final String path = nextEntry.getKey();
                        final String dateString = nextEntry.getValue();
                        if (path == null || path.trim().isEmpty())
                        {
                            continue;
                        }
                        final String existingDateString = systemPathsToDate.get(new TFile(next.getLocation().toFile(), path).getNormalizedAbsolutePath());
                        if (existingDateString == null)
                        {
                            final TFile systemDirectory = new TFile(next.getLocation().toFile(), path);
                            if (systemDirectory.exists() && systemDirectory.isDirectory())
                            {
                                systemPathsToDate.put(systemDirectory.getNormalizedAbsolutePath(), dateString);
                            }
                        }
                        else
                        {
                            // Replaces the stored timestamp only when both strings parse and the
                            // new one is strictly later; if either parse gives null, the entry
                            // already stored stays.
                            final Date date = Iso8601DateFormat.parseDateAndTimeForUniversalTimezone(dateString);
                            final Date existingDate = Iso8601DateFormat.parseDateAndTimeForUniversalTimezone(existingDateString);
                            if (date != null && existingDate != null && date.getTime() > existingDate.getTime())
                            {
                                final TFile systemDirectory = new TFile(next.getLocation().toFile(), path);
                                if (systemDirectory.exists() && systemDirectory.isDirectory())
                                {
                                    systemPathsToDate.put(systemDirectory.getNormalizedAbsolutePath(), dateString);
                                }
                            }
                        }
                    }
                }
                else
                {
                    LOGGER.warn("No Sonargraph builder registered for project " + next.getName());
                }
            }
            catch (final CoreException ex)
            {
                LOGGER.error("Failed to process builder configs of Sonargraph projects", ex);
                return Collections.emptyList();
            }
        }
        // Newest date first
        final Map<String, String> datesToSystemPaths = new TreeMap<String, String>(new Comparator<String>()
        {
            // Reverses natural String order, so the TreeMap iterates from the lexically greatest
            // timestamp; this matches newest first as long as the stored timestamps share one
            // fixed-width ISO-8601 format.
            @Override
            public int compare(String s1, String s2)
            {
                return s2.compareTo(s1);
            }
        });
        // Inverts the map to timestamp to directory. Two directories with the same timestamp
        // string collide on one key, and the one put later replaces the other, so only one of them
        // is returned.
        systemPathsToDate.entrySet().stream().forEach(e -> datesToSystemPaths.put(e.getValue(), e.getKey()));
        return new ArrayList<String>(datesToSystemPaths.values());
    }

    /**
     * Appends the plugin nature id to the project's current natures and lets the workspace
     * validate the new set. The description is written only when the status code is IStatus.OK;
     * otherwise the project stays unchanged, and the status is returned for the caller to report.
     * It does not check whether the nature is already present; the public overload checks
     * hasNature first.
     */
    private static IStatus addSonargraphNature(IProject project) throws CoreException
    {
        assert project != null : "Parameter 'project' of method 'addSonargraphNature' must not be null";

        LOGGER.info("Adding Sonargraph nature to project {}", project);

        final IProjectDescription description = project.getDescription();
        final String[] natures = description.getNatureIds();
        LOGGER.info("Existing natures are {}", Arrays.toString(natures));
        final String[] newNatures = new String[natures.length + 1];
        System.arraycopy(natures, 0, newNatures, 0, natures.length);
        newNatures[natures.length] = "com.landavex.sonargraph.ide.eclipse.nature";
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IStatus status = workspace.validateNatureSet(newNatures);

        if (status.getCode() == IStatus.OK)
        {
            description.setNatureIds(newNatures);
            project.setDescription(description, null);
        }
        return status;
    }

    /**
     * For each mapping with a defined mapping, looks up the workspace project named as external
     * project, adds the plugin nature if missing and registers the system directory with its
     * builder, merging all messages into one result. Inaccessible projects are logged and skipped.
     * A validation status of WARNING or ERROR becomes a FAILED_TO_ADD_NATURE message, and the
     * builder step still runs afterwards. The first CoreException stops the loop and returns at
     * once, leaving the projects already processed changed.
     */
    public static OperationResult addSonargraphNature(TFile systemDirectory, SystemMappingInfo systemMappingInfo)
    {
        assert systemMappingInfo != null : "Parameter 'systemMappingInfo' of method 'addSonargraphNatures' must not be null";

        final OperationResult result = new OperationResult("Adding Sonargraph Nature and Builders to projects");
        final List<IProject> projects = new ArrayList<>();
        NEXT: for (final ModuleMappingInfo mapping : systemMappingInfo.getModuleMappings())
        {
            if (!mapping.isMappingDefined())
            {
                continue;
            }

            final Optional<ModuleInfo> projectInfoOpt = mapping.getExternalProject();
            assert projectInfoOpt.isPresent() : "Missing Eclipse project";

            final String projectName = projectInfoOpt.get().getName();
            final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

            if (!project.isAccessible())
            {
                LOGGER.error("Project '{}' is not accessible", project.getName());
                continue NEXT;
            }

            try
            {
                if (!project.hasNature("com.landavex.sonargraph.ide.eclipse.nature"))
                {
                    final IStatus status = addSonargraphNature(project);
                    if (status.getSeverity() == IStatus.WARNING)
                    {
                        result.addWarning(EclipsePluginMessageCause.FAILED_TO_ADD_NATURE, status.getMessage());
                    }
                    else if (status.getSeverity() == IStatus.ERROR)
                    {
                        result.addError(EclipsePluginMessageCause.FAILED_TO_ADD_NATURE, status.getMessage());
                    }
                }
                result.addMessagesFrom(addSystemNameToBuilder(project, systemDirectory, systemMappingInfo));
                projects.add(project);
            }
            catch (final CoreException ex)
            {
                result.addError(EclipsePluginMessageCause.FAILED_TO_ADD_NATURE, ex, "Failed to add Sonargraph nature to project '" + project.getName() + "'");
                return result;
            }
        }

        return result;
    }

    public static IPackageFragment getPackage(IFolder folder)
    {
        assert folder != null : "Parameter 'folder' of method 'getPackage' must not be null";

        // JavaCore.create returns a package fragment root, not a fragment, for a source folder
        // itself, and null for folders outside the Java model, so both cases end in null here.
        final IJavaElement element = JavaCore.create(folder);
        if (element instanceof IPackageFragment)
        {
            return (IPackageFragment) element;
        }
        return null;
    }

    public static ICompilationUnit getCompilationUnit(IFile file)
    {
        assert file != null : "Parameter 'file' of method 'getCompilationUnit' must not be null";
        // JavaCore.create maps a .java file on the classpath to an ICompilationUnit; class files
        // and other files give other element types or null, and those end in null here.
        final IJavaElement element = JavaCore.create(file);
        if (element instanceof ICompilationUnit)
        {
            return (ICompilationUnit) element;
        }
        return null;
    }
}
