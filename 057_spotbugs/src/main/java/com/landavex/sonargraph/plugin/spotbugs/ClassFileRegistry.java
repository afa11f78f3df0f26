/*
 * Builds a lookup from relative path to class-file element by visiting a model, so later callers
 * can fetch a class file by path. Elements that are external, excluded or ignore issues are
 * skipped; class files are recorded without calling the base visitor, and every other element is
 * passed on to it. The map is filled during visiting and read afterwards through getClassFile and
 * isEmpty.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ModelVisitor;
import com.landavex.sonargraph.api.java.IJavaClassFileAccess;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ClassFileRegistry extends ModelVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ClassFileRegistry.class);

    private final Map<String, IJavaClassFileAccess> m_relPathToClassFile;

    ClassFileRegistry()
    {
        m_relPathToClassFile = new HashMap<>();
    }

    @Override
    public void visitNamedElementAccess(final INamedElementAccess element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElementAccess' must not be null";

        // Filtered elements return before the base visitor is called.
        if (element.isExternal() || element.isExcluded() || element.ignoreIssues())
        {
            return;
        }

        if (element instanceof IJavaClassFileAccess)
        {
            final IJavaClassFileAccess javaClassFileAccess = (IJavaClassFileAccess) element;
            final String classFileName = javaClassFileAccess.getName();
            // Only names starting with "./" are accepted; "./com/a/B.class" is stored under
            // "com/a/B.class", while "./" alone leaves an empty key and is logged instead.
            if (classFileName != null && classFileName.startsWith("./"))
            {
                final String relPath = classFileName.substring(2);
                if (!relPath.isEmpty())
                {
                    // A later class file with the same relative path replaces the earlier entry.
                    m_relPathToClassFile.put(relPath, javaClassFileAccess);
                }
                else
                {
                    LOGGER.warn("Ignoring class file with invalid name '" + classFileName + "'");
                }
            }
            else
            {
                LOGGER.warn("Ignoring class file with invalid name '" + classFileName + "'");
            }
            return;
        }
        super.visitNamedElementAccess(element);
    }

    IJavaClassFileAccess getClassFile(final String relPath)
    {
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'getClassFile' must not be empty";
        // Null when nothing was registered under relPath.
        return m_relPathToClassFile.get(relPath);
    }

    boolean isEmpty()
    {
        // True when visiting recorded no class file, including when every one was filtered or had
        // an invalid name.
        return m_relPathToClassFile.isEmpty();
    }
}
