/*
 * Holds what a probe of one Python interpreter found, filled in through setters by other code:
 * major version, raw and split sys.path, keywords, builtin module names, the Python user home and
 * the skeleton directory. The interpreter path is fixed at construction and also serves as the
 * element's short name. Keywords and builtin names are kept in hash sets, so lookups are
 * membership tests and order does not matter. copy builds a fresh instance under a given workspace
 * with the same values.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * What a probe of one Python interpreter found: version, sys.path, keywords and builtin modules,
 * plus the directory of the generated skeletons.
 */
public final class PythonInterpreter extends NamedElement
{
    private final String m_interpreterPath;
    private int m_majorVersion;
    /**
     * Raw sys.path text, kept apart from the split entries in m_pythonPaths; empty until a setter
     * fills it.
     */
    private String m_pythonPathString = "";
    private final List<String> m_pythonPaths = new ArrayList<>();
    private final Set<String> m_keywords = new THashSet<>();
    private final Set<String> m_builtinModules = new THashSet<>();
    private TFile m_pythonUserHome;
    private TFile m_skeletonDir;

    public PythonInterpreter(final NamedElement parent, final String interpreterPath)
    {
        super(parent);
        assert interpreterPath != null && interpreterPath.length() > 0 : "Parameter 'interpreterPath' of method 'PythonInterpreter' must not be empty";
        m_interpreterPath = interpreterPath;
    }

    @Override
    public String getShortName()
    {
        return m_interpreterPath;
    }

    public String getInterpreterPath()
    {
        return m_interpreterPath;
    }

    public int getMajorVersion()
    {
        return m_majorVersion;
    }

    public void setMajorVersion(final int majorVersion)
    {
        m_majorVersion = majorVersion;
    }

    public String getPythonPathString()
    {
        return m_pythonPathString;
    }

    public void setPythonPathString(final String pythonPathString)
    {
        assert pythonPathString != null : "Parameter 'pythonPathString' of method 'setPythonPathString' must not be null";
        m_pythonPathString = pythonPathString;
    }

    public List<String> getPythonPaths()
    {
        return Collections.unmodifiableList(m_pythonPaths);
    }

    /**
     * Replaces the whole list; addPythonPath appends one entry instead, for example a skeleton
     * directory after the probed entries.
     */
    public void setPythonPaths(final List<String> pythonPaths)
    {
        assert pythonPaths != null : "Parameter 'pythonPaths' of method 'setPythonPaths' must not be null";
        m_pythonPaths.clear();
        m_pythonPaths.addAll(pythonPaths);
    }

    public void addPythonPath(final String pythonPath)
    {
        assert pythonPath != null : "Parameter 'pythonPath' of method 'addPythonPath' must not be null";
        m_pythonPaths.add(pythonPath);
    }

    public Set<String> getKeywords()
    {
        return Collections.unmodifiableSet(m_keywords);
    }

    public void setKeywords(final Set<String> keywords)
    {
        assert keywords != null : "Parameter 'keywords' of method 'setKeywords' must not be null";
        m_keywords.clear();
        m_keywords.addAll(keywords);
    }

    /**
     * Duplicate names collapse into one entry because the target is a set.
     */
    public void setBuiltinModules(final List<String> builtinModules)
    {
        assert builtinModules != null : "Parameter 'builtinModules' of method 'setBuiltinModules' must not be null";
        m_builtinModules.clear();
        m_builtinModules.addAll(builtinModules);
    }

    public boolean isBuiltinModuleName(final String name)
    {
        return m_builtinModules.contains(name);
    }

    public void setPythonUserHome(final TFile pythonUserHome)
    {
        m_pythonUserHome = pythonUserHome;
    }

    public TFile getSkeletonDir()
    {
        return m_skeletonDir;
    }

    public void setSkeletonDir(final TFile skeletonDir)
    {
        m_skeletonDir = skeletonDir;
    }

    /**
     * The copy gets its own collections holding the same strings, while both TFile references
     * point to the same objects as the source.
     */
    public PythonInterpreter copy(final Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'copy' must not be null";
        final PythonInterpreter copy = new PythonInterpreter(workspace, m_interpreterPath);
        copy.m_majorVersion = m_majorVersion;
        copy.m_pythonPathString = m_pythonPathString;
        copy.m_pythonPaths.addAll(m_pythonPaths);
        copy.m_keywords.addAll(m_keywords);
        copy.m_builtinModules.addAll(m_builtinModules);
        copy.m_pythonUserHome = m_pythonUserHome;
        copy.m_skeletonDir = m_skeletonDir;
        return copy;
    }
}
