/*
 * Holds a non-empty set of cause strings together with how the case is handled: unresolved,
 * ignored, or to be fixed. The constructor is package-private, so only classes in this package
 * create instances. Causes are copied on construction and exposed read-only, so an instance does
 * not change after it is built.
 */
package com.landavex.sonargraph.core.model.explorationview;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public abstract class CausesAndResolutionInfo
{
    public static enum Resolution
    {
        NONE, IGNORE, FIX
    }

    private final Set<String> m_causes;
    private final Resolution m_resolution;

    CausesAndResolutionInfo(Set<String> causes, Resolution resolution)
    {
        assert causes != null && !causes.isEmpty() : "Parameter 'causes' of method 'CausesAndResolutionInfo' must not be empty";
        assert resolution != null : "Parameter 'resolution' of method 'CausesAndResolutionInfo' must not be null";

        // Copying means later changes to the caller's set do not affect this info.
        m_causes = new THashSet<String>(causes);
        m_resolution = resolution;
    }

    public final Set<String> getCauses()
    {
        return Collections.unmodifiableSet(m_causes);
    }

    public final Resolution getResolution()
    {
        return m_resolution;
    }

    public final boolean isIgnored()
    {
        return m_resolution == Resolution.IGNORE;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(getClass().getSimpleName());
        builder.append("] ");
        // Example output: "[ViolationInfo] [a, b] <Resolution:FIX>"; the order of the causes
        // follows the hash set.
        builder.append(m_causes);
        builder.append(" <Resolution:").append(m_resolution).append(">");
        return builder.toString();
    }
}
