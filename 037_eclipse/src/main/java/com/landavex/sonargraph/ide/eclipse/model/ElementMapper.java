/*
 * Maps elements between the Sonargraph model and the Eclipse JDT model, in both directions. Going
 * toward Eclipse, modules, root directories, package fragments and compilation units are found
 * through their workspace file or folder locations. Types, methods and fields are found instead by
 * parsing their enclosing compilation unit into a JDT AST and running a finder visitor over it.
 * Going toward Sonargraph, an Eclipse element is narrowed to its project's module, then to its
 * package fragment root's root directory. It is then searched for recursively by name, limited to
 * a model class picked from the JDT element kind. Most lookups return null, often with a log
 * entry, when they find no match or more than one.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.ide.eclipse.foundation.common.PluginConstants;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state beyond the logger and the parser level constant, so its static methods can be
 * called in any order.
 */
public final class ElementMapper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ElementMapper.class);

    /**
     * The first JLS level createEclipseCompilationUnit tries before counting down toward AST.JLS8,
     * so a JDT runtime that rejects newer levels still gets a parser.
     */
    private static final int HIGHEST_JLS_TO_TRY = 12;

    /**
     * Private so the class cannot be instantiated, since every member is static.
     */
    private ElementMapper()
    {

    }

    /**
     * An issue is replaced by its affected element, and a dependency is replaced by its getFrom
     * side. Named elements are mapped through getEclipseElement. Any other object is returned only
     * if it already is an IJavaElement, so a JDT selection passes through unchanged and anything
     * else gives null.
     */
    public static IJavaElement getEclipseElementFromSelection(final Object selection)
    {
        assert selection != null : "Parameter 'selection' of method 'getEclipseElementFromSelection' must not be null";

        Object element = selection;
        if (selection instanceof IIssue)
        {
            element = ((IIssue) selection).getAffectedElement();
            if (element instanceof Dependency)
            {
                element = ((Dependency) element).getFrom();
            }
        }

        // Checked before the NamedElement branch, so a resolution never reaches getEclipseElement
        // and always yields null.
        if (element instanceof Resolution)
        {
            return null;
        }
        else if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            element = getEclipseElement(namedElement);
        }

        // Covers both a mapped named element and a selection that was a JDT element from the
        // start; a failed mapping leaves a non-JDT object here and falls through to null.
        if (element instanceof IJavaElement)
        {
            return (IJavaElement) element;
        }
        return null;
    }

    /**
     * Elements that cannot be mapped are logged and dropped, so the result can be shorter than the
     * input and positions do not line up; an empty input gives an empty list.
     */
    public static List<IJavaElement> getEclipseElements(final List<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'getEclipseElements' must not be null";
        final List<IJavaElement> eclipseElements = new ArrayList<>();
        for (final NamedElement namedElement : namedElements)
        {
            final IJavaElement eclipseElement = getEclipseElement(namedElement);
            if (eclipseElement != null)
            {
                eclipseElements.add(eclipseElement);
            }
            else
            {
                LOGGER.warn("Eclipse element not found for namedElement: {}", namedElement.getFullyQualifiedName());
            }
        }
        return eclipseElements;
    }

    /**
     * Kinds with a direct workspace counterpart are resolved by location. Other kinds are resolved
     * by parsing their original parent compilation unit and searching the AST.
     */
    public static IJavaElement getEclipseElement(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getEclipseElement' must not be null";

        // Unwrapped first so that the instanceof checks below see the real element and not the
        // proxy.
        if (namedElement instanceof NamedElementProxy)
        {
            namedElement = ((NamedElementProxy) namedElement).getElement();
        }

        if (namedElement instanceof JavaModule)
        {
            // The module name selects a workspace project, which is wrapped as a Java project; an
            // empty Optional becomes null.
            return EclipseWorkspaceUtils.getProjectForModule(namedElement.getName()).map(p -> JavaCore.create(p)).orElse(null);
        }
        if (namedElement instanceof RootDirectoryPath)
        {
            return EclipseWorkspaceUtils.getRootDirectory(namedElement.getFullyQualifiedName());
        }
        else if (namedElement instanceof JavaPackageFragment)
        {
            final JavaPackageFragment packageFragment = (JavaPackageFragment) namedElement;
            // Uses the package fragment's physical directory to find the workspace folder; a
            // directory outside the workspace gives null before any package lookup.
            final TFile folder = packageFragment.getPhysicalCorrespondent();
            final IFolder iFolder = EclipseWorkspaceUtils.getLocationForDirectory(folder).orElse(null);
            if (iFolder == null)
            {
                return null;
            }
            return EclipseWorkspaceUtils.getPackage(iFolder);
        }
        else if (namedElement instanceof JavaInternalCompilationUnit)
        {
            return mapCompilationUnit((JavaInternalCompilationUnit) namedElement);
        }

        // Members are located through the compilation unit they were originally declared in. An
        // element with no such parent, including kinds this method has no branch for, is logged
        // and gives null.
        final JavaInternalCompilationUnit parentCompilationUnit = namedElement.getOriginalParent(JavaInternalCompilationUnit.class);
        if (parentCompilationUnit == null)
        {
            LOGGER.warn("Element cannot be mapped: {}", namedElement.getOriginalFullyQualifiedName());
            return null;
        }
        ICompilationUnit sgCompilationUnit = mapCompilationUnit(parentCompilationUnit);
        if (sgCompilationUnit == null)
        {
            LOGGER.warn("Failed to find compilation unit {} for element {}", parentCompilationUnit, namedElement.getOriginalFullyQualifiedName());
            return null;
        }

        // The parse is guarded with Throwable, so any parser failure is logged and turned into
        // null instead of reaching the caller.
        CompilationUnit eclipseCompilationUnit = null;
        try
        {
            eclipseCompilationUnit = createEclipseCompilationUnit(sgCompilationUnit);
            if (eclipseCompilationUnit == null)
            {
                return null;
            }
        }
        catch (final Throwable t)
        {
            LOGGER.error("Failed to create Eclipse compilation unit: " + ExceptionUtility.collectAll(t));
            return null;
        }

        assert eclipseCompilationUnit != null : "'compilationUnit' of method 'getEclipseElement' must not be null";

        // The finder is chosen by member kind. A member that is none of type, method or field is
        // logged as unsupported and gives null, even though its compilation unit was already
        // parsed.
        AbstractASTBasedFinder finder = null;
        if (namedElement instanceof JavaType)
        {
            finder = new TypeFinder(eclipseCompilationUnit, (JavaType) namedElement);
        }
        else if (namedElement instanceof JavaMethod)
        {
            finder = new MethodFinder(eclipseCompilationUnit, (JavaMethod) namedElement);
        }
        else if (namedElement instanceof JavaField)
        {
            finder = new FieldFinder(eclipseCompilationUnit, (JavaField) namedElement);
        }
        else
        {
            LOGGER.error("Unsupported element type: " + namedElement.getClass().getCanonicalName());
            return null;
        }

        // The visitor walks the whole AST; getMatch returns whatever the finder recorded, which
        // may be null when nothing matched.
        eclipseCompilationUnit.accept(finder);
        return finder.getMatch();
    }

    /**
     * Counts down from HIGHEST_JLS_TO_TRY until ASTParser accepts a level. For example, if levels
     * 12 and 11 throw IllegalArgumentException and 10 is accepted, the loop runs three times and
     * parses at level 10. If no level from 12 down to AST.JLS8 is accepted, it returns null
     * without parsing.
     */
    private static CompilationUnit createEclipseCompilationUnit(final ICompilationUnit compilationUnit)
    {
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'createEclipseCompilationUnit' must not be null";

        ASTParser parser = null;
        int jls = HIGHEST_JLS_TO_TRY;
        while (jls >= AST.JLS8)
        {
            try
            {
                parser = ASTParser.newParser(jls);
                break;
            }
            catch (IllegalArgumentException e)
            {
                jls--;
            }
        }
        if (parser == null)
        {
            return null;
        }
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        // Passing the ICompilationUnit, not raw source, lets JDT take the unit's contents and its
        // project for binding resolution, which setResolveBindings asks for.
        parser.setSource(compilationUnit);
        parser.setResolveBindings(true);
        // Null progress monitor, so the parse cannot be reported on or cancelled.
        return (CompilationUnit) parser.createAST(null);
    }

    /**
     * Goes from model file to workspace IFile to JDT compilation unit; a file outside the
     * workspace gives null.
     */
    private static ICompilationUnit mapCompilationUnit(final JavaInternalCompilationUnit compilationUnit)
    {
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'mapCompilationUnit' must not be null";
        final TFile file = compilationUnit.getFile();
        final IFile iFile = EclipseWorkspaceUtils.getLocationForFile(file).orElse(null);
        if (iFile == null)
        {
            return null;
        }
        return EclipseWorkspaceUtils.getCompilationUnit(iFile);
    }

    /**
     * Only projects marked as Sonargraph resources are mapped. The module name comes from a
     * session property on the project and is matched by name among the workspace's JavaModule
     * children. Zero or several matches give null rather than a guess. A CoreException while
     * reading the property is logged as a warning.
     */
    public static JavaModule getSonargraphElement(final IJavaProject eclipseProject, final ISonargraphEclipsePlugin plugin)
    {
        assert eclipseProject != null : "Parameter 'eclipseProject' of method 'getSonargraphElement' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'getSonargraphElement' must not be null";

        final IProject project = eclipseProject.getProject();
        if (EclipseWorkspaceUtils.isSonargraphResource(project))
        {
            try
            {
                final String moduleName = (String) project.getSessionProperty(PluginConstants.SONARGRAPH_RESOURCE_MODULE_QUALIFIED_NAME);
                final List<JavaModule> modules = plugin.getSoftwareSystemProvider().getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                        .getChildren(new NameFilter(moduleName), JavaModule.class);
                if (modules.size() != 1)
                {
                    return null;
                }

                return modules.get(0);
            }
            catch (final CoreException ce)
            {
                LOGGER.warn("Can't get Sonargraph module for eclipse project '{}': {}", eclipseProject.getElementName(), ce.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Resolves the module of the root's Java project through the overload above, which also
     * asserts that plugin is not null. It then selects the single RootDirectoryPath of that module
     * that matches the Eclipse root.
     */
    public static RootDirectoryPath getSonargraphElement(final IPackageFragmentRoot eclipseRoot, final ISonargraphEclipsePlugin plugin)
    {
        assert eclipseRoot != null : "Parameter 'eclipseRoot' of method 'getSonargraphElement' must not be null";

        final IJavaProject javaProject = eclipseRoot.getJavaProject();
        final com.landavex.sonargraph.core.model.workspace.Module module = getSonargraphElement(javaProject, plugin);
        if (module != null)
        {
            try
            {
                final IResource correspondingResource = eclipseRoot.getCorrespondingResource();

                //IPackageFragmentRoot for archive does not exist
                if (correspondingResource == null)
                {
                    if (!eclipseRoot.isArchive())
                    {
                        LOGGER.warn("IPackageFragmentRoot {} does not have a corresponding resource", eclipseRoot);
                    }

                    return null;
                }

                // Roots whose resource is not marked as a Sonargraph resource are not mapped, even
                // inside a mapped project.
                if (!EclipseWorkspaceUtils.isSonargraphResource(correspondingResource))
                {
                    return null;
                }

                final List<RootDirectoryPath> rootDirectories = module.getChildren(new PackageFragmentRootNameFilter(eclipseRoot),
                        RootDirectoryPath.class);
                // Requires exactly one matching root directory; none or an ambiguous match gives
                // null.
                if (rootDirectories.size() != 1)
                {
                    return null;
                }

                return rootDirectories.get(0);
            }
            catch (final CoreException ce)
            {
                LOGGER.warn("Can't get Sonargraph root directory path for eclipse root '{}': {}", eclipseRoot.getElementName(), ce.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Works down the same chain as the overloads above: the project must be a Sonargraph resource,
     * and the element must have a package fragment root that maps to a root directory. Only then
     * is the element itself searched for below that directory.
     */
    public static NamedElement getSonargraphElement(final IJavaElement eclipseElement, final ISonargraphEclipsePlugin plugin)
    {
        assert eclipseElement != null : "Parameter 'eclipseElement' of method 'getSonargraphElement' must not be null";
        assert plugin != null : "Parameter 'plugin' of method 'getSonargraphElement' must not be null";

        final IProject eclipseProject = eclipseElement.getJavaProject().getProject();

        if (EclipseWorkspaceUtils.isSonargraphResource(eclipseProject))
        {
            final IPackageFragmentRoot eclipseRoot = getPackageFragmentRoot(eclipseElement);
            if (eclipseRoot != null)
            {
                final RootDirectoryPath rootDirectory = getSonargraphElement(eclipseRoot, plugin);
                if (rootDirectory != null)
                {
                    final Class<? extends NamedElement> namedElementClass;

                    // The JDT kind limits the search to one model class: class files count as
                    // compilation units and initializers are looked up as JavaConstructor. Any
                    // other kind falls back to NamedElement, so the name filter alone decides.
                    switch (eclipseElement.getElementType())
                    {
                        case IJavaElement.PACKAGE_FRAGMENT:
                            namedElementClass = JavaPackageFragment.class;
                            break;

                        case IJavaElement.COMPILATION_UNIT:
                        case IJavaElement.CLASS_FILE:
                            namedElementClass = JavaInternalCompilationUnit.class;
                            break;

                        case IJavaElement.TYPE:
                            namedElementClass = JavaType.class;
                            break;

                        case IJavaElement.FIELD:
                            namedElementClass = JavaField.class;
                            break;

                        case IJavaElement.METHOD:
                            namedElementClass = JavaMethod.class;
                            break;

                        case IJavaElement.INITIALIZER:
                            namedElementClass = JavaConstructor.class;
                            break;

                        default:
                            namedElementClass = NamedElement.class;
                    }

                    try
                    {
                        // Searches the whole subtree of the root directory. The
                        // JavaElementNameFilter constructor can throw JavaModelException, which is
                        // logged and gives null.
                        final List<? extends NamedElement> namedElements = rootDirectory.getChildrenRecursively(new JavaElementNameFilter(eclipseElement),
                                namedElementClass);
                        // Exactly one hit is required, so an ambiguous name gives null instead of
                        // an arbitrary element.
                        if (namedElements.size() != 1)
                        {
                            return null;
                        }
                        return namedElements.get(0);
                    }
                    catch (final JavaModelException jme)
                    {
                        LOGGER.error("Couldn't create JavaElementNameFilter: " + ExceptionUtility.collectAll(jme));
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks up the parent chain, for example method to type to compilation unit to package
     * fragment to root, and returns the first root found, which may be the element itself. Returns
     * null when no ancestor is a package fragment root, as for a project.
     */
    private static IPackageFragmentRoot getPackageFragmentRoot(final IJavaElement eclipseElement)
    {
        IJavaElement element = eclipseElement;

        while (element != null && !(element instanceof IPackageFragmentRoot))
        {
            element = element.getParent();
        }

        return (IPackageFragmentRoot) element;
    }
}
