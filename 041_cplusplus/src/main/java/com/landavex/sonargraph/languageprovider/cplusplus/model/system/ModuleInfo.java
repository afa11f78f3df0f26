/*
 * Collects, for one named module, its source root directories and its option strings. Roots and
 * options only grow, through addRoots and addOption. The getters return the live lists rather than
 * copies, so a caller that adds to a returned list changes this object.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ModuleInfo
{
    private final String m_name;
    /**
     * Roots keep the order in which they were added, and duplicates are kept because addAll does
     * no checking.
     */
    private final List<DirectoryBean> m_roots = new ArrayList<>();
    private final List<String> m_options = new ArrayList<>();

    public ModuleInfo(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ModuleInfo' must not be empty";
        m_name = name;
    }

    public void addOption(String opt)
    {
        assert opt != null && opt.length() > 0 : "Parameter 'opt' of method 'addOption' must not be empty";
        m_options.add(opt);
    }

    public void addRoots(Collection<DirectoryBean> roots)
    {
        assert roots != null : "Parameter 'roots' of method 'addRoots' must not be null";
        m_roots.addAll(roots);
    }

    public String getName()
    {
        return m_name;
    }

    public List<DirectoryBean> getRoots()
    {
        return m_roots;
    }

    public List<String> getOptions()
    {
        return m_options;
    }
}
