/*
 * Pattern type that matches against the physical architecture filter name of components; it has a
 * fixed name and help text and, unlike the retriever-backed pattern, no attribute retriever.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;

public final class PhysicalArchitectureFilterNamePattern extends PatternType
{
    @Override
    public String getPresentationName()
    {
        return "[Core] Architecture Filter Name Physical";
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever()
    {
        // No retriever backs this pattern, so callers of getAttributeRetriever must cope with
        // null.
        return null;
    }

    @Override
    public String getDescription(SessionStructureMode structureMode)
    {
        assert structureMode != null : "Parameter 'structureMode' of method 'getDescription' must not be null";
        // Lower-casing the word and appending "s" gives "components"; the structure mode is
        // checked but does not change the text.
        return "Matches the pattern against the 'Architecture Filter Name Physical' of " + "Component".toLowerCase() + "s.\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }
}
