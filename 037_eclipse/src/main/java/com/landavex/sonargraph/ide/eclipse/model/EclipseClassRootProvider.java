/*
 * Maps the source roots of an Eclipse project to its class output folders using the workspace and
 * JDT models. getClassRootsForSourceRoots looks up the project by name and stops early with a
 * warning if it is missing or closed, or with an error if it lacks the Java nature. It then walks
 * the project's package fragment roots and keeps the source roots whose identifying path equals a
 * requested path. It asks EclipseWorkspaceUtils for each kept root's output folder and returns the
 * found folders as STANDARD root path infos. Exceptions are recorded as errors on the result, and
 * no outcome is set.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.system.dynamic.SystemInfoMessageCause;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public final class EclipseClassRootProvider implements IDynamicSystemProvider.ISourceToClassRootProvider
{

    @Override
    public OperationResultWithOutcome<List<RootPathInfo>> getClassRootsForSourceRoots(String projectName, List<RootPathInfo> srcRoots)
    {
        assert projectName != null && projectName.length() > 0 : "Parameter 'projectName' of method 'getClassRootsForSourceRoots' must not be empty";
        assert srcRoots != null && srcRoots.size() > 0 : "Parameter 'srcRoots' of method 'getClassRootsForSourceRoots' must not be empty";

        // Every early return hands back this result with only its message and no outcome, so
        // callers must check messages before relying on an outcome.
        var result = new OperationResultWithOutcome<List<RootPathInfo>>("Determine class roots for source roots of project '" + projectName + "'");

        final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        final IProject project = workspaceRoot.getProject(projectName);
        // A missing or closed project is reported as a warning, while a project without the Java
        // nature is an error.
        if (!project.exists())
        {
            result.addWarning(SystemInfoMessageCause.PROJECT_COULD_NOT_BE_MAPPED, "Project '" + projectName + "' does not exist");
            return result;
        }

        if (!project.isOpen())
        {
            result.addWarning(SystemInfoMessageCause.PROJECT_COULD_NOT_BE_MAPPED, "Project '" + projectName + "' is closed");
            return result;
        }

        if (!EclipseWorkspaceUtils.hasJavaNature(project))
        {
            result.addError(SystemInfoMessageCause.PROJECT_COULD_NOT_BE_MAPPED, "Project '" + projectName + "' is not a Java project");
            return result;
        }

        final IJavaProject javaProject = JavaCore.create(project);
        final List<RootPathInfo> classRoots = new ArrayList<>();

        try
        {
            // The project's default output location is passed along with each root to
            // getOutputPathForSource.
            final IPath defaultOutputLocation = javaProject.getOutputLocation();
            // Requested roots are compared as plain strings, so they match only if the caller
            // built them the same way FileUtility.getIdentifyingPath builds the Eclipse side.
            final List<String> sourceRootsToMatch = srcRoots.stream().map(srcRoot -> srcRoot.getPath()).collect(Collectors.toList());

            for (final IPackageFragmentRoot root : javaProject.getPackageFragmentRoots())
            {
                if (EclipseWorkspaceUtils.isSourceRootOfProject(javaProject, root))
                {
                    final TFile sourceRoot = new TFile(root.getResource().getLocation().makeAbsolute().toFile());
                    final String eclipseSourceRoot = FileUtility.getIdentifyingPath(sourceRoot);

                    // Requested roots with no equal Eclipse source root produce nothing, so the
                    // outcome can be shorter than srcRoots or empty.
                    if (sourceRootsToMatch.stream().anyMatch(src -> src.equals(eclipseSourceRoot)))
                    {
                        final Optional<IPath> outputPathOptional = EclipseWorkspaceUtils.getOutputPathForSource(workspaceRoot, javaProject, root,
                                defaultOutputLocation);

                        // A root whose output path cannot be determined is left out without any
                        // message.
                        if (outputPathOptional.isPresent())
                        {
                            final IPath path = outputPathOptional.get();
                            final TFile absoluteDir = new TFile(path.toFile());
                            classRoots.add(new RootPathInfo(FileUtility.getIdentifyingPath(absoluteDir), RootPathType.STANDARD));
                        }
                    }
                }
            }

            // The outcome is set only on this successful path, even when classRoots is empty.
            result.setOutcome(classRoots);
            return result;
        }
        catch (final JavaModelException jme)
        {
            // The JavaModelException is attached to the error so its cause stays available to the
            // caller.
            result.addError(SystemInfoMessageCause.PROJECT_COULD_NOT_BE_MAPPED, "Failed to determine class roots of project '" + projectName + "'",
                    jme);
        }
        catch (final Exception e)
        {
            // Any other exception, including runtime failures from the utility calls, is caught
            // here, so the method never throws.
            result.addError(SystemInfoMessageCause.PROJECT_COULD_NOT_BE_MAPPED, "Eclipse problem", e);
        }

        return result;
    }
}
