/*
 * Walks a model and records each Java class file that is neither excluded nor marked to ignore
 * issues. Each file is stored under its name without the first two characters, and the absolute
 * path of its base directory goes into a set. getJavaClassFile serves these lookups to the issue
 * cache, which treats a null result as an excluded file. Other elements go to the base visitor.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.api.controller.ModelVisitor;
import com.landavex.sonargraph.api.java.IJavaClassFileAccess;
import com.landavex.sonargraph.api.model.IDirectoryAccess;
import com.landavex.sonargraph.api.model.INamedElementAccess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphModelVisitor extends ModelVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphModelVisitor.class);

    /**
     * A later class file with the same key replaces the earlier one.
     */
    private final Map<String, IJavaClassFileAccess> m_resourceToClassFile = new HashMap<String, IJavaClassFileAccess>();
    /**
     * Absolute paths, so each directory appears once however many class files it holds.
     */
    private final Set<String> m_baseDirectories = new HashSet<String>();

    public SonargraphModelVisitor()
    {
        super();
    }

    @Override
    public void visitNamedElementAccess(final INamedElementAccess element)
    {
        if (element instanceof IJavaClassFileAccess)
        {
            final IJavaClassFileAccess javaClassFileAccess = (IJavaClassFileAccess) element;
            if (javaClassFileAccess.isExcluded() || javaClassFileAccess.ignoreIssues())
            {
                LOGGER.debug("Ignoring excluded class file {}", element);
            }
            else
            {
                LOGGER.debug("Visiting class file {}", element);
                // Names shorter than two characters make substring throw
                // StringIndexOutOfBoundsException.
                m_resourceToClassFile.put(javaClassFileAccess.getName().substring(2), javaClassFileAccess);
                final IDirectoryAccess baseDirectory = javaClassFileAccess.getBaseDirectory();
                m_baseDirectories.add(baseDirectory.getFile().getAbsolutePath());
            }
        }
        else
        {
            super.visitNamedElementAccess(element);
        }
    }

    /**
     * @return All base directory locations.
     */
    public Set<String> getBaseDirectories()
    {
        // Returns the live set, so clear empties what callers hold.
        return m_baseDirectories;
    }

    /**
     * @return Class file access or <code>null</code> if resourceName is unknown.
     */
    public IJavaClassFileAccess getJavaClassFile(final String resourceName)
    {
        return m_resourceToClassFile.get(resourceName);
    }

    public void clear()
    {
        m_resourceToClassFile.clear();
        m_baseDirectories.clear();
    }

    public boolean isEmpty()
    {
        // Only the class file map is checked; a class file is always recorded together with its
        // base directory.
        return m_resourceToClassFile.isEmpty();
    }
}
