/*
 * Maps a programming element to its counterpart in a logical namespace tree, at either system
 * scope or module scope. Both public lookups choose the namespace the same way: from the enclosing
 * source namespace when one exists, and otherwise from a global namespace held under the element's
 * SoftwareSystem. They then ask that namespace for the path of logical elements down to the
 * element. getLogicalProgrammingElement returns only the last element of that path, while
 * getLogicalProgrammingElementInfo also returns the namespace and the whole path.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace.ISourceNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamespaceUtility
{
    /**
     * Result of getLogicalProgrammingElementInfo: the logical namespace used for the lookup,
     * together with the path of logical elements from it down to the element.
     */
    public static final class LogicalProgrammingElementInfo
    {
        private final LogicalNamespace m_logicalNamespace;
        private final List<LogicalProgrammingElement> m_logicalProgrammingElementsPath;

        LogicalProgrammingElementInfo(LogicalNamespace logicalNamespace, List<LogicalProgrammingElement> logicalProgrammingElementsPath)
        {
            assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'LogicalProgrammingElementInfo' must not be null";
            assert logicalProgrammingElementsPath != null
                    && !logicalProgrammingElementsPath.isEmpty() : "Parameter 'logicalProgrammingElementsPath' of method 'LogicalProgrammingElementInfo' must not be empty";
            m_logicalNamespace = logicalNamespace;
            // The path is copied, so later changes to the caller's list do not reach this object,
            // and the getter returns only a read-only view.
            m_logicalProgrammingElementsPath = new ArrayList<>(logicalProgrammingElementsPath);
        }

        public LogicalNamespace getLogicalNamespace()
        {
            return m_logicalNamespace;
        }

        public List<LogicalProgrammingElement> getLogicalProgrammingElementsPath()
        {
            return Collections.unmodifiableList(m_logicalProgrammingElementsPath);
        }

        /**
         * The last path entry, which stands for the programming element itself. The constructor
         * asserts a non-empty path, so this entry exists.
         */
        public LogicalProgrammingElement getLeafLogicalProgrammingElement()
        {
            return m_logicalProgrammingElementsPath.get(m_logicalProgrammingElementsPath.size() - 1);
        }
    }

    private NamespaceUtility()
    {
    }

    /**
     * Selects either the system-wide or the module-level logical namespace attached to the source
     * namespace.
     */
    private static LogicalNamespace getLogicalNamespace(ISourceNamespace namespaceFragment, boolean inSystemScope)
    {
        assert namespaceFragment != null : "Parameter 'namespaceFragment' of method 'getLogicalNamespace' must not be null";
        if (inSystemScope)
        {
            return namespaceFragment.getSystemNamespace();
        }
        return namespaceFragment.getModuleNamespace();
    }

    public static LogicalProgrammingElement getLogicalProgrammingElement(ProgrammingElement programmingElement, boolean inSystemScope)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'getLogicalProgrammingElement' must not be null";
        // Nearest NamespaceFragment ancestor. Elements without one are resolved against a global
        // namespace below.
        final ISourceNamespace namespaceFragment = programmingElement.getParent(NamespaceFragment.class);
        final LogicalNamespace logicalNamespace;

        if (namespaceFragment != null)
        {
            logicalNamespace = getLogicalNamespace(namespaceFragment, inSystemScope);
        }
        else
        {
            final SoftwareSystem softwareSystem = programmingElement.getParent(SoftwareSystem.class);
            final Module module = programmingElement.getParent(Module.class);

            // Four global cases. At system scope, the internal namespace for the element's
            // language is used when the element has a Module ancestor, and the external one
            // otherwise. At module scope, the module's internal namespace is used, or, without a
            // Module ancestor, the external namespace for the language and the element's external
            // container.
            if (inSystemScope)
            {
                if (module != null)
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class)
                            .getInternalGlobalLogicalNamespace(programmingElement.getLanguage());
                }
                else
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class)
                            .getExternalGlobalLogicalNamespace(programmingElement.getLanguage());
                }
            }
            else
            {
                if (module != null)
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class)
                            .getInternalGlobalLogicalNamespace(module);
                }
                else
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class)
                            .getExternalGlobalLogicalNamespace(programmingElement.getLanguage(), programmingElement.getExternalContainer());
                }
            }
        }

        // Returns null when no namespace was found or the namespace has no path to the element.
        // Otherwise it returns the last path entry, so a path of three elements yields the third.
        if (logicalNamespace != null)
        {
            final List<LogicalProgrammingElement> logicalProgrammingElementsPath = logicalNamespace.getPath(programmingElement);
            if (!logicalProgrammingElementsPath.isEmpty())
            {
                return logicalProgrammingElementsPath.get(logicalProgrammingElementsPath.size() - 1);
            }
        }
        return null;
    }

    /**
     * Chooses the namespace by the same rules as getLogicalProgrammingElement, starting from the
     * nearest ISourceNamespace ancestor. It wraps the namespace and the full path in a
     * LogicalProgrammingElementInfo rather than returning only the leaf, and returns null in the
     * same cases.
     */
    public static LogicalProgrammingElementInfo getLogicalProgrammingElementInfo(ProgrammingElement programmingElement,
            boolean inSystemScope)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'getLogicalProgrammingElement' must not be null";
        final Language language = programmingElement.getLanguage();
        // The language is read once here and used for every global namespace lookup below.
        assert language != null : "Parameter 'language' of method 'getLogicalProgrammingElementInfo' must not be null";

        final ISourceNamespace namespaceFragment = programmingElement.getParent(ISourceNamespace.class);
        final LogicalNamespace logicalNamespace;
        if (namespaceFragment != null)
        {
            logicalNamespace = getLogicalNamespace(namespaceFragment, inSystemScope);
        }
        else
        {
            final SoftwareSystem softwareSystem = programmingElement.getParent(SoftwareSystem.class);
            final Module module = programmingElement.getParent(Module.class);

            if (inSystemScope)
            {
                if (module != null)
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class)
                            .getInternalGlobalLogicalNamespace(language);
                }
                else
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class)
                            .getExternalGlobalLogicalNamespace(language);
                }
            }
            else
            {
                if (module != null)
                {
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class)
                            .getInternalGlobalLogicalNamespace(module);
                }
                else
                {
                    final IExternalContainer externalContainer = programmingElement.getExternalContainer();
                    logicalNamespace = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class)
                            .getExternalGlobalLogicalNamespace(language, externalContainer);
                }
            }
        }

        if (logicalNamespace != null)
        {
            final List<LogicalProgrammingElement> logicalProgrammingElementsPath = logicalNamespace.getPath(programmingElement);
            if (!logicalProgrammingElementsPath.isEmpty())
            {
                return new LogicalProgrammingElementInfo(logicalNamespace, logicalProgrammingElementsPath);
            }
        }
        return null;
    }
}
