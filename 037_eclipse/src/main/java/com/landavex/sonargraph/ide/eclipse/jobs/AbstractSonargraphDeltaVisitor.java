/*
 * Resolves workspace paths of a Java module against its enabled class and source root directories,
 * and holds the ModuleDelta that concrete visitors fill. The constructor snapshots the enabled
 * roots into two maps keyed by identifying path. It also builds an empty delta from the module's
 * language provider and the workspace filter. The path checks then say whether a changed path lies
 * in a root, which root owns it, or whether it contains roots. Subclasses add changes through
 * getDelta and return the result from finishDeltaCreation. getFileType tells which changed
 * resources have a supported Java file type.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractSonargraphDeltaVisitor
{
    /**
     * Accepts only root directory paths whose isEnabled is true, so disabled roots never enter the
     * lookup maps and paths below them count as outside every root.
     */
    private static final class ActiveRootDirectoryFilter implements NamedElement.IFilter
    {
        @Override
        public boolean accept(NamedElement namedElement)
        {
            if (!(namedElement instanceof RootDirectoryPath))
            {
                return false;
            }
            RootDirectoryPath root = (RootDirectoryPath) namedElement;
            return root.isEnabled();
        }
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractSonargraphDeltaVisitor.class);

    private final ISoftwareSystemProvider m_provider;
    private final Module m_module;
    /**
     * Both maps are keyed by the identifying path of each enabled root's original file, filled
     * once in the constructor and only read afterwards, so roots enabled later are not seen by
     * this visitor.
     */
    private final Map<String, JavaClassRootDirectoryPath> m_classRoots;
    private final Map<String, JavaSourceRootDirectoryPath> m_sourceRoots;
    private final ModuleDelta m_delta;

    public AbstractSonargraphDeltaVisitor(ISoftwareSystemProvider provider, JavaModule module)
    {
        assert provider != null : "Parameter 'provider' of method 'AbstractSonargraphDeltaVisitor' must not be null";
        assert module != null : "Parameter 'module' of method 'AbstractSonargraphDeltaVisitor' must not be null";
        assert provider.hasSoftwareSystem() : "No system available";

        m_provider = provider;
        m_module = module;

        // Each child is replaced by its original before keying. Collectors.toMap throws
        // IllegalStateException when two enabled roots share an identifying path, so such a module
        // makes construction fail.
        m_classRoots = m_module.getChildren(new ActiveRootDirectoryFilter(), JavaClassRootDirectoryPath.class).stream()
                .map(r -> (JavaClassRootDirectoryPath) r.getOriginal())
                .collect(Collectors.toMap(r -> FileUtility.getIdentifyingPath(r.getFile()), r -> r));
        m_sourceRoots = m_module.getChildren(new ActiveRootDirectoryFilter(), JavaSourceRootDirectoryPath.class).stream()
                .map(r -> (JavaSourceRootDirectoryPath) r.getOriginal())
                .collect(Collectors.toMap(r -> FileUtility.getIdentifyingPath(r.getFile()), r -> r));

        // The workspace filter comes from the system's Workspace child, which is why an open
        // software system is asserted above; the delta starts empty and is bound to this module.
        WorkspaceFilter filter = m_provider.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        m_delta = new ModuleDelta(provider.getLanguageProvider(module.getLanguage()), filter, m_module);
    }

    protected final ISoftwareSystemProvider getProvider()
    {
        return m_provider;
    }

    /**
     * Matches by equality or by the root plus a slash as prefix. For root "/p/src", both "/p/src"
     * and "/p/src/a/B.java" are inside, while "/p/srcgen/B.java" is not. Class roots are checked
     * first, but either kind yields true.
     */
    protected final boolean isRoot(String absolutePath)
    {
        assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'determineCurrentRoot' must not be empty";

        for (Map.Entry<String, JavaClassRootDirectoryPath> classRootEntry : m_classRoots.entrySet())
        {
            if (absolutePath.equals(classRootEntry.getKey()) || absolutePath.startsWith(classRootEntry.getKey() + "/"))

            {
                return true;
            }
        }

        for (Map.Entry<String, JavaSourceRootDirectoryPath> sourceRootEntry : m_sourceRoots.entrySet())
        {
            if (absolutePath.equals(sourceRootEntry.getKey()) || absolutePath.startsWith(sourceRootEntry.getKey() + "/"))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Class files are looked up only among class roots and every other file type only among source
     * roots, using the same equals-or-slash-prefix test as isRoot. The first match in map
     * iteration order is returned; null means no enabled root of the needed kind contains the
     * path.
     */
    protected final RootDirectoryPath determineCurrentRoot(String absolutePath, JavaFileType type)
    {
        assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'determineCurrentRoot' must not be empty";
        assert type != null : "Parameter 'type' of method 'determineCurrentRoot' must not be null";

        if (JavaFileType.CLASS_FILE.equals(type))
        {
            for (Map.Entry<String, JavaClassRootDirectoryPath> classRootEntry : m_classRoots.entrySet())
            {
                if (absolutePath.equals(classRootEntry.getKey()) || absolutePath.startsWith(classRootEntry.getKey() + "/"))

                {
                    return classRootEntry.getValue();
                }
            }

            return null;
        }

        for (Map.Entry<String, JavaSourceRootDirectoryPath> sourceRootEntry : m_sourceRoots.entrySet())
        {
            if (absolutePath.equals(sourceRootEntry.getKey()) || absolutePath.startsWith(sourceRootEntry.getKey() + "/"))
            {
                return sourceRootEntry.getValue();
            }
        }
        return null;
    }

    /**
     * True when some root path equals the given path or lies below it, so an ancestor of a root
     * counts, and so does the root itself. Example: "/p" for root "/p/src", but not "/p/sr". Source
     * roots are checked before class roots.
     */
    protected final boolean isParentOfRoots(String absolutePath)
    {
        assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'isParentOfRoots' must not be empty";

        // Appending the slash keeps "/p" from matching root "/psrc"; a path already ending in a
        // slash is used as is, so "/p/" gives prefix "/p/" rather than "/p//".
        final String prefix = absolutePath.endsWith("/") ? absolutePath : absolutePath + "/";
        final boolean isSourceRoot = m_sourceRoots.keySet().stream().anyMatch(root -> root.equals(absolutePath) || root.startsWith(prefix));
        if (isSourceRoot)
        {
            return true;
        }
        return m_classRoots.keySet().stream().anyMatch(root -> root.equals(absolutePath) || root.startsWith(prefix));
    }

    /**
     * Subclasses complete the change collection here and return the resulting delta.
     */
    abstract ModuleDelta finishDeltaCreation();

    protected final Module getModule()
    {
        return m_module;
    }

    protected final ModuleDelta getDelta()
    {
        return m_delta;
    }

    /**
     * The extension gets a leading dot before lookup, so "java" becomes ".java"; for a resource
     * without extension, string concatenation yields ".null". An empty Optional means the type is
     * unsupported and the resource is skipped; the trace text is only built when trace logging is
     * on.
     */
    protected final Optional<JavaFileType> getFileType(IResource resource)
    {
        assert resource != null : "Parameter 'resource' of method 'getFileType' must not be null";
        final String fileExtension = "." + resource.getFileExtension();
        final JavaFileType fileType = JavaFileType.determine(fileExtension);
        if (fileType == null)
        {
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Skipping file " + resource.getLocationURI() + ", unsupported extension '" + fileExtension + "'");
            }
        }
        return Optional.ofNullable(fileType);
    }
}
