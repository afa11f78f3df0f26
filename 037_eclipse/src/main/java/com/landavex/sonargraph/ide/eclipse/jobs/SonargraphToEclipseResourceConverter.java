/*
 * Maps a Sonargraph model element to an Eclipse workspace resource and wraps it in a ResourceInfo.
 * The ResourceInfo also holds a display name, a flag telling whether the resource stands for the
 * element itself, and whether the element lies in a module with a matching Eclipse project.
 * convert dispatches on the element's runtime type. Logical, architectural, package-fragment and
 * dependency elements call convert again with a related element and reuse that result's resource.
 * Elements with no direct counterpart fall back to the workspace root. The class keeps no state
 * and cannot be instantiated.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.architecture.ArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.LogicalNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ResourceInfo;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;

import de.schlichtherle.truezip.file.TFile;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphToEclipseResourceConverter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphToEclipseResourceConverter.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private SonargraphToEclipseResourceConverter()
    {
    }

    /**
     * The instanceof branches are tested in order and the first match wins, so an element matching
     * several types takes the earlier branch. The returned resource is null when a Module has no
     * project or a RootDirectoryPath has no workspace folder, and callers that recurse pass that
     * null on.
     */
    public static ResourceInfo convert(Element element)
    {
        assert element != null : "Parameter 'element' of method 'convert' must not be null";
        final IResource resource;
        // Stays true unless a branch substitutes a related or fallback resource for the element.
        boolean isResourceTrueElement = true;
        // Left null by most branches, in which case the element's own name is shown.
        String elementNameToShow = null;
        if (element instanceof SoftwareSystem)
        {
            resource = ResourcesPlugin.getWorkspace().getRoot();
        }
        else if (element instanceof Module)
        {
            final Optional<IProject> project = EclipseWorkspaceUtils.getProjectForModule(element.getName());
            if (!project.isPresent())
            {
                LOGGER.error("Failed to find project for module name '{}'", element.getName());
                // Unlike the RootDirectoryPath branch below, a missing mapping here is logged as
                // an error before the null resource is returned.
                resource = null;
            }
            else
            {
                resource = project.get();
            }
        }
        else if (element instanceof RootDirectoryPath)
        {
            final Optional<IFolder> eclipseFolder = EclipseWorkspaceUtils.getLocationForDirectory(((RootDirectoryPath) element).getDirectoryFile());
            // No log entry is written here; an unmapped directory simply yields a null resource.
            resource = eclipseFolder.isPresent() ? eclipseFolder.get() : null;
        }
        else if (element instanceof JavaPackageFragment)
        {
            final JavaPackageFragment fragment = (JavaPackageFragment) element;
            final TFile dir = fragment.getPhysicalCorrespondent();
            final Optional<IFolder> folder = EclipseWorkspaceUtils.getLocationForDirectory(dir);
            if (folder.isPresent())
            {
                resource = folder.get();
            }
            else
            {
                // The package directory has no workspace folder, so the enclosing module's project
                // is used instead and marked as not being the element itself.
                isResourceTrueElement = false;
                final Module module = fragment.getParent(Module.class);
                // If the module has no project either, this recursion yields a null resource.
                final ResourceInfo project = convert(module);
                resource = project.getResource();
            }

        }
        else if (element instanceof ArchitectureElementContainer)
        {
            isResourceTrueElement = false;
            // Unchecked cast; the element type parameter is only needed to read the represented
            // element.
            final ArchitectureElementContainer<? extends NamedElement> container = (ArchitectureElementContainer<? extends NamedElement>) element;
            final NamedElement physical = container.getRepresentedElement();
            final ResourceInfo resourceInfo = convert(physical);
            resource = resourceInfo.getResource();
            final Artifact artifact = container.getParent(Artifact.class);
            final ArchitectureFile file = artifact.getParent(ArchitectureFile.class);
            // For example, file "a.arc", artifact "Layer" and element "UI" give "File: a.arc,
            // Artifact: Layer, Element: UI".
            elementNameToShow = "File: " + file.getName() + ", Artifact: " + artifact.getName() + ", Element: " + container.getName();
        }
        else if (element instanceof LogicalNamespace)
        {
            isResourceTrueElement = false;
            final LogicalNamespace logical = (LogicalNamespace) element;
            // Searches the ancestors for a module-based namespace root, also passing
            // LogicalNamespaces.class to getParent.
            final ModuleBasedLogicalNamespaceRoot moduleBasedLogicalNamespaceRoot = logical
                    .getParent(ModuleBasedLogicalNamespaceRoot.class, LogicalNamespaces.class);
            final Element physicalElement;
            if (moduleBasedLogicalNamespaceRoot != null)
            {
                physicalElement = moduleBasedLogicalNamespaceRoot.getPhysicalElement();
            }
            else
            {
                // Without a module-based root the namespace maps through the software system,
                // which converts to the workspace root.
                physicalElement = (NamedElement) logical.getParent(SoftwareSystem.class);
            }
            // Converting a Module yields its project, while the SoftwareSystem fallback yields the
            // workspace root.
            final ResourceInfo resourceInfo = convert(physicalElement);
            resource = resourceInfo.getResource();
        }
        else if (element instanceof IModifiableFile)
        {
            final IModifiableFile filePath = (IModifiableFile) element;
            final Optional<IFile> file = EclipseWorkspaceUtils.getLocationForFile(filePath.getFile());
            if (file.isPresent())
            {
                resource = file.get();
            }
            else
            {
                // file path location can be outside workspace, therefore no resource available
                resource = ResourcesPlugin.getWorkspace().getRoot();
                // The root is only a placeholder, so the flag tells callers it does not stand for
                // this file.
                isResourceTrueElement = false;
            }
        }
        else if (element instanceof SourceFile)
        {
            /*
             * Use the workspace root as resource.
             */
            resource = ResourcesPlugin.getWorkspace().getRoot();
        }
        else if (element instanceof JavaFile)
        {
            /*
             * Use the workspace root as resource.
             */
            resource = ResourcesPlugin.getWorkspace().getRoot();
        }
        else if (element instanceof ProgrammingElement)
        {
            // Unlike the default branch, the workspace root here keeps the flag set to true.
            resource = ResourcesPlugin.getWorkspace().getRoot();
        }
        else if (element instanceof ParserDependency)
        {
            final ParserDependency dep = (ParserDependency) element;
            // A dependency takes the resource of its source element, but its own name remains the
            // display name.
            resource = convert(dep.getFrom().getElement()).getResource();
        }
        else
        {
            /*
             * Use the workspace root as default resource.
             */
            if (LOGGER.isDebugEnabled())
            {
                // The guard skips building the class name when debug logging is off.
                LOGGER.debug("No conversion defined for class '{}'", element.getClass().getCanonicalName());
            }
            resource = ResourcesPlugin.getWorkspace().getRoot();
            isResourceTrueElement = false;
        }

        // Workspace membership is checked on the original element, not on the element whose
        // resource was reused.
        return new ResourceInfo(resource, elementNameToShow != null ? elementNameToShow : element.getName(), isResourceTrueElement,
                isPartOfActiveWorkspace(element));
    }

    /**
     * Returns false only when the element, or its nearest Module ancestor, is a module without a
     * matching Eclipse project. Elements outside any module, and elements that are not
     * NamedElements, count as active.
     */
    private static boolean isPartOfActiveWorkspace(Element element)
    {
        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            // SELF_OR_FIRST_PARENT makes a Module element check its own project.
            final Module module = namedElement.getParent(Module.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (module != null)
            {
                final Optional<IProject> project = EclipseWorkspaceUtils.getProjectForModule(module.getName());
                if (!project.isPresent())
                {
                    if (LOGGER.isDebugEnabled())
                    {
                        LOGGER.debug("Element '{}' is child of Sonargraph module '{}' that is not actively monitored", element.getName(), module.getName());
                    }
                    return false;
                }
            }
        }
        return true;
    }

}
