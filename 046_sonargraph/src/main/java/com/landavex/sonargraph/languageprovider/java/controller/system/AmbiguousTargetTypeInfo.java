/*
 * Records one reference to a fully qualified type name that matched types in several modules. It
 * keeps the candidate targets, the source line and, optionally, the module the reference was
 * resolved to. createDescription turns a record into a readable message listing the candidate
 * modules. equals and hashCode compare all four fields, so records can be deduplicated in
 * hash-based collections.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AmbiguousTargetTypeInfo
{
    /**
     * The type name must be non-empty and the target list must hold at least one entry.
     * resolvedWith may be null, which means the reference is unresolved.
     */
    AmbiguousTargetTypeInfo(String fqTargetTypeName, List<JavaTypeInfo> availableTargets, int line, JavaModule resolvedWith)
    {
        assert fqTargetTypeName != null && fqTargetTypeName.length() > 0 : "Parameter 'fqTargetTypeName' of method 'AmbiguousTargetTypeInfo' must not be empty";
        assert availableTargets != null && !availableTargets.isEmpty() : "Parameter 'availableTargets' of method 'AmbiguousTargetTypeInfo' must not be empty";

        // Interning lets many records that name the same type share one string instance.
        m_fqTargetTypeName = fqTargetTypeName.intern();
        // The list is stored as passed, not copied, so later changes to it also change this
        // record's description, equality and hash.
        m_availableTargets = availableTargets;
        m_line = line;
        m_resolvedWith = resolvedWith;
    }

    int getLineNumber()
    {
        return m_line;
    }

    /**
     * Returns true exactly when a resolving module was given; that module is not required to be
     * one of the candidates.
     */
    boolean hasBeenResolved()
    {
        if (m_resolvedWith != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Collects each candidate's module name, sorts them and appends them after the type name. For
     * example, "x.Y" with candidates in modules "b" and "a", resolved with "a", gives: Type 'x.Y'
     * found in 'a' 'b' - resolved with 'a'.
     */
    String createDescription()
    {
        final List<String> modules = new ArrayList<>();
        for (JavaTypeInfo nextPossibleTarget : m_availableTargets)
        {
            final JavaModule nextModule = nextPossibleTarget.getModule();
            // Each candidate must belong to a module, or the name lookup below would fail.
            assert nextModule != null : "'nextModule' of method 'createDescription' must not be null";
            modules.add(nextModule.getName());
        }

        // Sorting makes the text independent of the candidates' order, even though equals does
        // depend on that order.
        Collections.sort(modules);
        final StringBuilder builder = new StringBuilder("Type '");
        builder.append(m_fqTargetTypeName).append("' found in");
        for (String nextModule : modules)
        {
            builder.append(" '").append(nextModule).append("'");
        }

        if (m_resolvedWith != null)
        {
            builder.append(" - resolved with '").append(m_resolvedWith.getName()).append("'");
        }
        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        // Combines all four fields with the usual 31-multiplier scheme, and a missing resolving
        // module counts as 0. This keeps it consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_fqTargetTypeName.hashCode();
        result = prime * result + m_availableTargets.hashCode();
        result = prime * result + m_line;
        result = prime * result + (m_resolvedWith == null ? 0 : m_resolvedWith.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final AmbiguousTargetTypeInfo other = (AmbiguousTargetTypeInfo)obj;
        if (!m_fqTargetTypeName.equals(other.m_fqTargetTypeName))
        {
            return false;
        }
        // List equality depends on element order and on JavaTypeInfo.equals. The same candidates
        // in another order make two records unequal.
        if (!m_availableTargets.equals(other.m_availableTargets))
        {
            return false;
        }
        if (m_line != other.m_line)
        {
            return false;
        }
        // Null-safe comparison: two unresolved records match, but an unresolved and a resolved one
        // do not.
        if (m_resolvedWith == null)
        {
            if (other.m_resolvedWith != null)
            {
                return false;
            }
        }
        else if (!m_resolvedWith.equals(other.m_resolvedWith))
        {
            return false;
        }
        return true;
    }

    private final String m_fqTargetTypeName;
    private final List<JavaTypeInfo> m_availableTargets;
    private final JavaModule m_resolvedWith;
    private final int m_line;
}
