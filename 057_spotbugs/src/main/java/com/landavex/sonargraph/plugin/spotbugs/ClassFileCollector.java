/*
 * Gathers a model's class files into a map keyed by relative path, so that callers can look up a
 * class file by path after the model has been visited with this collector. Only elements that are
 * internal, not excluded and not ignoring issues are considered. Elements that are not class files
 * go to the base visitor's handling. Call getClassFile and isEmpty only once visiting has
 * finished.
 */
package com.landavex.sonargraph.plugin.spotbugs;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ModelVisitor;
import com.landavex.sonargraph.api.java.IJavaClassFileAccess;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ClassFileCollector extends ModelVisitor
{
    private static final Logger logger = LoggerFactory.getLogger(ClassFileCollector.class);

    /**
     * Keys are the class file names without the leading './'. A later file with the same path
     * replaces the earlier entry.
     */
    private final Map<String, IJavaClassFileAccess> classFilesByPath = new HashMap<>();

    ClassFileCollector()
    {
    }

    @Override
    public void visitNamedElementAccess(INamedElementAccess element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElementAccess' must not be null";

        // Elements that fail this filter are dropped and never reach the base visitor.
        if (!element.isExternal() && !element.isExcluded() && !element.ignoreIssues())
        {
            /**
             * Class file names are expected to start with './'.
             *
             *  We register the path without starting './'.
             */

            if (element instanceof IJavaClassFileAccess)
            {
                final IJavaClassFileAccess javaClassFileAccess = (IJavaClassFileAccess)element;
                final String classFileName = javaClassFileAccess.getName();
                if ((classFileName != null) && classFileName.startsWith("./"))
                {
                    // For example, './com/a/B.class' becomes 'com/a/B.class'.
                    final String relPath = classFileName.substring(2);
                    // A name of exactly './' leaves an empty path, so it is warned about instead
                    // of being stored.
                    if (!relPath.isEmpty())
                    {
                        classFilesByPath.put(relPath, javaClassFileAccess);
                    }
                    else
                    {
                        logger.warn("Ignoring class file with invalid name '" + classFileName + "'");
                    }
                }
                else
                {
                    logger.warn("Ignoring class file with invalid name '" + classFileName + "'");
                }
            }
            else
            {
                // Class files are never passed on here.
                super.visitNamedElementAccess(element);
            }
        }
    }

    IJavaClassFileAccess getClassFile(String relPath)
    {
        assert relPath != null && relPath.length() > 0 : "Parameter 'relPath' of method 'getClassFile' must not be empty";
        // Returns null when no class file was registered under this exact path.
        return classFilesByPath.get(relPath);
    }

    boolean isEmpty()
    {
        // Returns true when the visit stored no usable class file.
        return classFilesByPath.isEmpty();
    }
}
