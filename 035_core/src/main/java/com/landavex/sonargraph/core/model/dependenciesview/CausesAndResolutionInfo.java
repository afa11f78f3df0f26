/*
 * Pairs a non-empty set of cause strings with one resolution: none, ignore or fix. Subclasses
 * supply both through the protected constructor, and the object then exposes them read-only, with
 * no setters.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;

public abstract class CausesAndResolutionInfo
{
    public enum Resolution
    {
        NONE, IGNORE, FIX
    }

    private final Set<String> m_causes;
    private final Resolution m_resolution;

    protected CausesAndResolutionInfo(Set<String> causes, Resolution resolution)
    {
        assert causes != null && !causes.isEmpty() : "Parameter 'causes' of method 'CausesAndResolutionInfo' must not be empty";
        assert resolution != null : "Parameter 'resolution' of method 'CausesAndResolutionInfo' must not be null";
        // Copies the caller's set, so later changes to that set do not reach this object.
        m_causes = new THashSet<>(causes);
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
        // True only for IGNORE; NONE and FIX both give false.
        if (m_resolution == Resolution.IGNORE)
        {
            return true;
        }
        return false;
    }

    @Override
    public final String toString()
    {
        // Prints the simple class name, the causes and the resolution, for example "[Sub] [a, b]
        // <Resolution:FIX>". The order of the causes follows the hash set's iteration order.
        return "[" + this.getClass().getSimpleName() + "] " + m_causes + " <Resolution:" + m_resolution + ">";
    }
}
