/*
 * Models a directory tree whose nodes hold source files and subdirectories, where some directories
 * can be marked as roots and some below a root as excluded. The root and excluded flags are
 * checked against ancestors and descendants so that roots never nest and exclusions stay beneath a
 * root without overlapping. Collecting source files and excluded directories walks the tree
 * top-down and stops at each excluded directory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryBean
{
    private final List<SourceFileBean> m_sources = new ArrayList<>();// no children directories
    private final List<DirectoryBean> m_subDirectories = new ArrayList<>();
    private final TFile m_directory;
    private DirectoryBean m_parent;
    private boolean m_isRoot;
    private boolean m_isExcluded;

    /**
     * A non-null parent links this node through addSubDirectory, which also sets the back
     * reference to the parent.
     */
    public DirectoryBean(DirectoryBean parent, TFile dir)
    {
        m_directory = dir;
        if (parent != null)
        {
            parent.addSubDirectory(this);
        }
    }

    public boolean isExcluded()
    {
        // Exclusion is inherited, so an excluded ancestor at any depth makes this directory
        // excluded.
        return m_isExcluded || m_parent != null && m_parent.isExcluded();
    }

    /** Check if we are excluded, do not check for parents. */
    public boolean isExcludedRoot()
    {
        return m_isExcluded;
    }

    public boolean hasRootParent()
    {
        if (m_parent == null)
        {
            return false;
        }
        if (m_parent.isRoot())
        {
            return true;
        }
        return m_parent.hasRootParent();
    }

    private boolean hasRootChildren()
    {
        for (DirectoryBean sub : m_subDirectories)
        {
            if (sub.isRoot() || sub.hasRootChildren())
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
            if (sub.isExcludedRoot() || sub.hasExcludedChildren())
            {
                return true;
            }
        }
        return false;
    }

    public boolean canBeRoot()
    {
        // Permitted only if no root exists on the path above or anywhere below, so roots never
        // nest.
        return !m_isRoot && !hasRootParent() && !hasRootChildren();
    }

    public boolean canBeExcluded()
    {
        // For example, a directory under a root, not excluded itself or through an ancestor, and
        // with no excluded descendant, can be excluded.
        return !m_isRoot && !hasExcludedChildren() && hasRootParent() && !isExcluded();
    }

    public void setExcluded(boolean isExcluded)
    {
        m_isExcluded = isExcluded;
        // Clearing the flag also clears it on every descendant, while setting it marks only this
        // node.
        if (!isExcluded)
        {
            for (DirectoryBean sub : m_subDirectories)
            {
                sub.setExcluded(false);
            }
        }
    }

    /**
     * An excluded directory contributes none of its own files and none of its descendants' files.
     */
    private void getSourceFiles(List<SourceFileBean> collector)
    {
        if (!m_isExcluded)
        {
            collector.addAll(m_sources);
            for (DirectoryBean dir : m_subDirectories)
            {
                dir.getSourceFiles(collector);
            }
        }
    }

    private void getExcludedDirectories(List<TFile> collector)
    {
        if (!m_isExcluded)
        {
            for (DirectoryBean dir : m_subDirectories)
            {
                dir.getExcludedDirectories(collector);
            }
        }
        else
        {
            // Only the topmost excluded directory of a branch is added, because its descendants
            // are not visited.
            collector.add(m_directory);
        }
    }

    public List<SourceFileBean> getAllSourceFiles()
    {
        final List<SourceFileBean> result = new ArrayList<>();
        getSourceFiles(result);
        return result;
    }

    public List<TFile> getAllExcludedDirectories()
    {
        final List<TFile> result = new ArrayList<>();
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

    public void setParent(final DirectoryBean parent)
    {
        m_parent = parent;
    }

    public void addFile(SourceFileBean source)
    {
        m_sources.add(source);
    }

    public void addSubDirectory(DirectoryBean dir)
    {
        // A directory may be attached to only one parent.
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
        return m_subDirectories.size() > 0;
    }

    public boolean hasSources()
    {
        return m_sources.size() > 0;
    }

    public DirectoryBean getParent()
    {
        return m_parent;
    }

    public TFile getDirectory()
    {
        return m_directory;
    }
}
