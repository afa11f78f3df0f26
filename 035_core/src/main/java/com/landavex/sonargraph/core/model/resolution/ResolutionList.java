/*
 * Collects resolutions that pass a fixed filter and drops the rest without notice. Callers read an
 * unmodifiable view whose size matches getNumberOfResolutions.
 */
package com.landavex.sonargraph.core.model.resolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResolutionList
{
    private final List<Resolution> resolutions = new ArrayList<>();
    private final ResolutionFilter m_filter;

    public ResolutionList(final ResolutionFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'enclosing_method' must not be null";
        m_filter = filter;
    }

    public void process(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'processResolution' must not be null";
        // Rejected resolutions are simply not added. Duplicates that pass are added again each
        // time.
        if (m_filter.accept(resolution))
        {
            resolutions.add(resolution);
        }
    }

    public List<Resolution> getResolutions()
    {
        // A read-only view, so later process calls show through in a list returned earlier.
        return Collections.unmodifiableList(resolutions);
    }

    public int getNumberOfResolutions()
    {
        return resolutions.size();
    }
}
