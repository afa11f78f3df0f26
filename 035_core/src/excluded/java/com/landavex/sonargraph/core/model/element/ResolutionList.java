/*
 * Collects, in the order process is called, only the resolutions accepted by the filter fixed at
 * construction. It exposes them as a read-only view, and the resolution count is that list's size.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResolutionList
{
    private final List<Resolution> resolutions = new ArrayList<>();
    private final IResolutionFilter m_filter;

    public ResolutionList(IResolutionFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'enclosing_method' must not be null";
        m_filter = filter;
    }

    public void process(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'processResolution' must not be null";
        // Rejected resolutions are dropped silently, and a resolution accepted twice is added
        // twice.
        if (m_filter.accept(resolution))
        {
            resolutions.add(resolution);
        }
    }

    public List<Resolution> getResolutions()
    {
        return Collections.unmodifiableList(resolutions);
    }

    public int getNumberOfResolutions()
    {
        return resolutions.size();
    }
}
