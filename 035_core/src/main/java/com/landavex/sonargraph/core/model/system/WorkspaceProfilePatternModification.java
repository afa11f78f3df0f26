/*
 * Holds three regular-expression strings, a module matcher, a root-path matcher and a root-path
 * replacement, as an immutable value exposed through IWorkspaceProfilePattern. Equality and hash
 * code cover all three strings, so two instances with the same text are interchangeable as map
 * keys or set members.
 */
package com.landavex.sonargraph.core.model.system;

public final class WorkspaceProfilePatternModification implements IWorkspaceProfilePattern
{
    /**
     * As a regular expression, "a:b:core" leaves "core" in group module, since the repeated group
     * takes every prefix ending in a colon.
     */
    public static final String DEFAULT_MODULE_MATCHER = "(.*:)*(?<module>.*)";
    /**
     * "out/x/classes" leaves "out/x" in group path; a path not ending in /classes does not match.
     */
    public static final String DEFAULT_ROOT_MATCHER = "(?<path>.*)/classes";
    /**
     * Refers to the named groups path and module by the ${name} form used in java.util.regex
     * replacements.
     */
    public static final String DEFAULT_ROOT_REPLACEMENT = "${path}/${module}.jar";

    private final String m_moduleMatcher;
    private final String m_rootPathMatcher;
    private final String m_rootPathReplacement;

    public WorkspaceProfilePatternModification(String moduleMatcher, String rootPathMatcher, String rootPathReplacement)
    {
        // The matchers must be non-empty, while the replacement only has to be non-null and may be
        // empty.
        assert moduleMatcher != null && moduleMatcher.length() > 0 : "Parameter 'moduleMatcher' of method 'WorkspaceProfilePatternDto' must not be empty";
        assert rootPathMatcher != null && rootPathMatcher.length() > 0 : "Parameter 'rootPathMatcher' of method 'WorkspaceProfilePatternDto' must not be empty";
        assert rootPathReplacement != null : "Parameter 'rootPathReplacement' of method 'WorkspaceProfilePatternDto' must not be null";

        m_moduleMatcher = moduleMatcher;
        m_rootPathMatcher = rootPathMatcher;
        m_rootPathReplacement = rootPathReplacement;
    }

    @Override
    public String getModuleMatcher()
    {
        return m_moduleMatcher;
    }

    @Override
    public String getRootPathMatcher()
    {
        return m_rootPathMatcher;
    }

    @Override
    public String getRootPathReplacement()
    {
        return m_rootPathReplacement;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The null checks keep hashing working even if assertions were off when a null field was
        // stored.
        result = prime * result + (m_moduleMatcher == null ? 0 : m_moduleMatcher.hashCode());
        result = prime * result + (m_rootPathMatcher == null ? 0 : m_rootPathMatcher.hashCode());
        result = prime * result + (m_rootPathReplacement == null ? 0 : m_rootPathReplacement.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same runtime class; the class is final, so this means another
        // instance of this type.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final WorkspaceProfilePatternModification other = (WorkspaceProfilePatternModification) obj;
        // Each field is compared with equals, treating two nulls as equal, which matches how
        // hashCode treats nulls.
        if (m_moduleMatcher == null)
        {
            if (other.m_moduleMatcher != null)
            {
                return false;
            }
        }
        else if (!m_moduleMatcher.equals(other.m_moduleMatcher))
        {
            return false;
        }
        if (m_rootPathMatcher == null)
        {
            if (other.m_rootPathMatcher != null)
            {
                return false;
            }
        }
        else if (!m_rootPathMatcher.equals(other.m_rootPathMatcher))
        {
            return false;
        }
        if (m_rootPathReplacement == null)
        {
            if (other.m_rootPathReplacement != null)
            {
                return false;
            }
        }
        else if (!m_rootPathReplacement.equals(other.m_rootPathReplacement))
        {
            return false;
        }
        return true;
    }
}
