/*
 * Describes one module: its language, its module type, the modules it depends on, and its root
 * paths, each marked standard or non-standard. The lists are filled through add methods that
 * assert against duplicates. They are read back as read-only views or as filtered copies. Equality
 * and hashing cover all these fields. copy builds a new instance with fresh root path objects.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class ModuleInfo extends AbstractInfo
{
    private final String m_moduleType;
    private final String m_language;
    /**
     * Dependencies are direct references to other ModuleInfo objects, kept in insertion order.
     */
    private final List<ModuleInfo> m_dependsUpon = new ArrayList<>();
    /**
     * Kept in insertion order. The standard and non-standard getters split this list by type.
     */
    private final List<RootPathInfo> m_rootPaths = new ArrayList<>();

    public ModuleInfo(String id, String name, String description, String language, String moduleType)
    {
        super(id, name, description);

        assert language != null && language.length() > 0 : "Parameter 'language' of method 'ModuleInfo' must not be empty";
        assert moduleType != null && moduleType.length() > 0 : "Parameter 'moduleType' of method 'ModuleInfo' must not be empty";

        m_language = language;
        m_moduleType = moduleType;
    }

    public String getLanguage()
    {
        return m_language;
    }

    public String getModuleType()
    {
        return m_moduleType;
    }

    public void addDependsOn(ModuleInfo module)
    {
        assert module != null : "Parameter 'module' of method 'addDependsOn' must not be null";
        // The contains check uses equals, so a different but equal module also counts as already
        // added.
        assert !m_dependsUpon.contains(module) : "Module '" + module.getId() + "' has already been added";

        m_dependsUpon.add(module);
    }

    public List<ModuleInfo> getDependsUpon()
    {
        return Collections.unmodifiableList(m_dependsUpon);
    }

    public void addRootPath(RootPathInfo root)
    {
        assert root != null : "Parameter 'root' of method 'addRootDirectory' must not be null";
        assert !m_rootPaths.contains(root) : "Root '" + root.getPath() + "' has already been added to module '" + getName() + "' (" + getId()
                + ")";

        m_rootPaths.add(root);
    }

    /**
     * Removal also goes by equals, so a new RootPathInfo with the same path and type removes the
     * stored entry. Only the first match is removed.
     */
    public void remove(RootPathInfo root)
    {
        assert root != null : "Parameter 'root' of method 'remove' must not be null";
        assert m_rootPaths.contains(root) : "Root path not found: " + root;

        m_rootPaths.remove(root);
    }

    public List<RootPathInfo> getStandardRootPaths()
    {
        // Returns a new list on each call, so changes made to it do not reach the module.
        return m_rootPaths.stream().filter(r -> r.getType() == RootPathType.STANDARD).collect(Collectors.toList());
    }

    public List<RootPathInfo> getNonStandardRootPaths()
    {
        return m_rootPaths.stream().filter(r -> r.getType() == RootPathType.NON_STANDARD).collect(Collectors.toList());
    }

    /**
     * Adding a dependency or root path changes the hash. A ModuleInfo therefore must not be
     * changed while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + m_dependsUpon.hashCode();
        result = prime * result + m_language.hashCode();
        result = prime * result + m_moduleType.hashCode();
        result = prime * result + m_rootPaths.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The superclass check comes first. The class check after it guards the cast below.
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ModuleInfo other = (ModuleInfo) obj;
        if (!m_moduleType.equals(other.m_moduleType))
        {
            return false;
        }
        if (!m_language.equals(other.m_language))
        {
            return false;
        }
        // List equality depends on order, so the same roots or dependencies added in a different
        // order make two modules unequal.
        if (!m_rootPaths.equals(other.m_rootPaths))
        {
            return false;
        }
        if (!m_dependsUpon.equals(other.m_dependsUpon))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("ModuleInfo [").append("id=").append(getId()).append(", name=").append(getName()).append(", moduleType=")
                .append(m_moduleType).append(", language=").append(m_language).append("]");
        // Non-standard roots are printed first, labelled "src root"; standard ones follow,
        // labelled "cls root".
        for (RootPathInfo root : getNonStandardRootPaths())
        {
            result.append("\n        src root[path=" + root.getPath() + "]");
        }
        for (RootPathInfo root : getStandardRootPaths())
        {
            result.append("\n        cls root[path=" + root.getPath() + "]");
        }
        return result.toString();
    }

    public ModuleInfo copy()
    {
        final ModuleInfo copy = new ModuleInfo(getId(), getName(), getDescription(), getLanguage(), getModuleType());
        // Root paths get fresh RootPathInfo objects rebuilt from path and type, while the
        // dependency list is refilled with the original module objects.
        m_rootPaths.stream().map(root -> new RootPathInfo(root.getPath(), root.getType())).forEach(r -> copy.addRootPath(r));
        m_dependsUpon.stream().forEach(d -> copy.addDependsOn(d));

        return copy;
    }
}
