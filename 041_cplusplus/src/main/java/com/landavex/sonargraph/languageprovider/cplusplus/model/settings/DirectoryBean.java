package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Helper class to implement certain logic when building a C/C++ tree from the file system.
 */
public final class DirectoryBean
{
    /**
     * Tree of directories used to choose roots and exclusions. At most one root may lie on any
     * path from top to leaf.
     */
    private final List<SourceFileBean> m_sources;
    private final List<DirectoryBean> m_subDirectories;
    private final TFile m_directory;
    private DirectoryBean m_parent;
    private boolean m_isRoot;
    private boolean m_isExcluded;
    private boolean m_isLocked;

    public DirectoryBean(DirectoryBean parent, TFile dir)
    {
        m_sources = new ArrayList<>();
        m_subDirectories = new ArrayList<>();
        m_directory = dir;
        if (parent != null)
        {
            // Links both ways. The assertion in addSubDirectory requires that this bean has no
            // parent yet.
            parent.addSubDirectory(this);
        }
    }

    /**
     * @return true if this directory is excluded explicitly or implicitly.
     */
    public boolean isExcluded()
    {
        // Exclusion is inherited, so any excluded ancestor excludes this directory too.
        return m_isExcluded || (m_parent != null && m_parent.isExcluded());
    }

    /**
     * @return true if this directory was explicitly excluded
     */
    public boolean isExcludedRoot()
    {
        return m_isExcluded;
    }

    /**
     * Check if one of the parents allows exclusions, a root is found before this is true.
     *
     * @return true if a root found before one of the parents of this directory allows children to be excluded.
     */
    public boolean hasRootParentThatAllowsExludedChildren()
    {
        //no parent means there is no root above
        if (m_parent == null)
        {
            return false;
        }

        //parent is root, return true
        if (m_parent.isRoot())
        {
            return true;
        }

        return m_parent.hasRootParentThatAllowsExludedChildren();
    }

    /**
     * Searches all descendants depth-first for a root.
     */
    private boolean hasRootChildren()
    {
        for (DirectoryBean sub : m_subDirectories)
        {
            if (sub.isRoot())
            {
                return true;
            }
            if (sub.hasRootChildren())
            {
                return true;
            }
        }
        return false;
    }

    private boolean hasExcludedChildren()
    {
        for (DirectoryBean sub : m_subDirectories)
        {
            if (sub.isExcludedRoot())
            {
                return true;
            }
            if (sub.hasExcludedChildren())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if there is currently no root in the parent hierarchy and no root in the child hierarchy.
     */
    public boolean canBeRoot()
    {
        // A root may not be nested inside another root, contain one, or be locked.
        if (m_isRoot || m_isLocked || hasRootParentThatAllowsExludedChildren())
        {
            return false;
        }
        return !hasRootChildren();
    }

    /**
     * @return true if no parent is a root already, and no child is excluded already
     */
    public boolean canBeExcluded()
    {
        if (m_isRoot || hasExcludedChildren())
        {
            return false;
        }

        // Exclusion is only possible below a root, and only if this directory is not already
        // excluded directly or through an ancestor.
        if (hasRootParentThatAllowsExludedChildren() && !isExcluded())
        {
            return true;
        }

        return false;
    }

    /**
     * Mark that this directory is excluded or not. If excluded is true, children are
     * implicitly excluded. If false recursively reset children's excluded to false.
     *
     * @param isExcluded true to exclude, false to reset this and all children to not excluded.
     */
    public void setExcluded(boolean isExcluded)
    {
        m_isExcluded = isExcluded;
        // Excluding leaves children untouched, since they inherit it. Re-including clears explicit
        // exclusions in the whole subtree.
        if (!isExcluded)
        {
            for (DirectoryBean sub : m_subDirectories)
            {
                sub.setExcluded(false);
            }
        }
    }

    private void getSourceFiles(List<SourceFileBean> collector)
    {
        // Stopping here also skips implicitly excluded descendants, because they lie below this
        // directory.
        if (m_isExcluded)
        {
            return;
        }
        collector.addAll(m_sources);
        for (DirectoryBean dir : m_subDirectories)
        {
            dir.getSourceFiles(collector);
        }
    }

    private void getExcludedDirectories(List<TFile> collector)
    {
        // Only the topmost excluded directory of each branch is reported; its excluded descendants
        // are not listed again.
        if (!m_isExcluded)
        {
            for (DirectoryBean dir : m_subDirectories)
            {
                dir.getExcludedDirectories(collector);
            }
        }
        else
        {
            // A bean without a directory is never reported, even when excluded.
            if (m_directory != null)
            {
                collector.add(m_directory);
            }
        }
    }

    /**
     * Find a directory based on a matcher.
     *
     * @param pred a predicate that matches a directory.
     * @return the first matching directory or null if none matches.
     */
    public DirectoryBean findDirectory(Predicate<TFile> pred)
    {
        assert pred != null : "Parameter 'pred' of method 'findDirectory' must not be null";

        // Pre-order depth-first search. On several matches the first subdirectory branch wins, and
        // this directory before its children.
        if (m_directory != null && pred.test(m_directory))
        {
            return this;
        }
        for (DirectoryBean sub : m_subDirectories)
        {
            final DirectoryBean result = sub.findDirectory(pred);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    /**
     * Locked means there cannot be a root below one of the parents or one of the children
     *
     * @return a lock status.
     */
    public boolean isLocked()
    {
        return m_isLocked;
    }

    private void lock()
    {
        m_isLocked = true;
    }

    /**
     * Returns null when the root path is not in this tree; no exclusions are applied then.
     */
    public DirectoryBean markAndLockRoot(TFile root, List<String> exclusions)
    {
        assert root != null : "Parameter 'root' of method 'findRoot' must not be null";
        assert exclusions != null : "Parameter 'exlusions' of method 'findRoot' must not be null";

        // Paths are compared in normalized absolute form, so different spellings of the same
        // directory match.
        final DirectoryBean result = findDirectory(dir -> root.getNormalizedAbsolutePath().equals(dir.getNormalizedAbsolutePath()));

        if (result != null)
        {
            result.setRoot(true);
            // Locking keeps canBeRoot false for this directory afterwards.
            result.lock();
            for (String path : exclusions)
            {
                // Only entries starting with "./" are applied, resolved against the root. Other
                // entries are ignored, as are paths not found below the root.
                if (path.startsWith("./"))
                { //relative path
                    path = path.substring(2); //remove ./ at start of string
                    final TFile exludedDir = new TFile(result.getDirectory(), path);
                    final DirectoryBean excludedBean = result.findDirectory(dir -> exludedDir.getNormalizedAbsolutePath()
                            .equals(dir.getNormalizedAbsolutePath()));
                    if (excludedBean != null)
                    {
                        excludedBean.setExcluded(true);
                    }
                }
            }
            return result;
        }
        return result;
    }

    public List<SourceFileBean> getAllSourceFiles()
    {
        List<SourceFileBean> result = new ArrayList<>();
        getSourceFiles(result);
        return result;
    }

    public List<TFile> getAllExcludedDirectories()
    {
        List<TFile> result = new ArrayList<>();
        getExcludedDirectories(result);
        return result;
    }

    public boolean isRoot()
    {
        return m_isRoot;
    }

    public void setRoot(boolean isRoot)
    {
        m_isRoot = isRoot;
    }

    public void setParent(DirectoryBean parent)
    {
        m_parent = parent;
    }

    public void addFile(SourceFileBean source)
    {
        m_sources.add(source);
    }

    public void addSubDirectory(DirectoryBean dir)
    {
        assert dir.m_parent == null;
        dir.m_parent = this;
        m_subDirectories.add(dir);
    }

    public List<SourceFileBean> getSources()
    {
        return Collections.unmodifiableList(m_sources);
    }

    public List<DirectoryBean> getSubDirectories()
    {
        return Collections.unmodifiableList(m_subDirectories);
    }

    public boolean hasSubDirectories()
    {
        if (m_subDirectories.size() > 0)
        {
            return true;
        }
        return false;
    }

    public boolean hasSources()
    {
        if (m_sources.size() > 0)
        {
            return true;
        }
        return false;
    }

    public DirectoryBean getParent()
    {
        return m_parent;
    }

    public void remove()
    {
        if (m_parent != null)
        {
            // After removal every ancestor up to the top is locked, so none of them can become a
            // root.
            m_parent.m_subDirectories.remove(this);
            DirectoryBean parent = m_parent;
            do
            {
                parent.m_isLocked = true;
                parent = parent.m_parent;
            }
            while (parent != null);
        }
    }

    public TFile getDirectory()
    {
        return m_directory;
    }

    @Override
    public String toString()
    {
        return m_directory != null ? m_directory.getPath() : "No directory specified";
    }
}
