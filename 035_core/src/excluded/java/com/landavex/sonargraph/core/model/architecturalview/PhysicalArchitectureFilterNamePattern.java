/*
 * Pattern type for physical architecture filter names, with fixed presentation name, standard name
 * and description, and with no attribute retriever.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;

public final class PhysicalArchitectureFilterNamePattern extends PatternType
{
    @Override
    public String getPresentationName()
    {
        return "[Core] Architecture Filter Name Physical";
    }

    @Override
    public String getStandardName()
    {
        // Removing the spaces gives "ArchitectureFilterNamePhysical"; the first letter is then
        // lowercased and "core." is prefixed, giving "core.architectureFilterNamePhysical".
        String standardName = "Architecture Filter Name Physical".replace(" ", "");
        standardName = "core." + Character.toLowerCase(standardName.charAt(0)) + standardName.substring(1);
        return standardName;
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever()
    {
        return null;
    }

    @Override
    public String getDescription(ArchitecturalViewStructureMode structureMode)
    {
        assert structureMode != null : "Parameter 'structureMode' of method 'getDescription' must not be null";
        // structureMode must be non-null although the text ignores it; the text reads "... of
        // components.", followed by the wildcard legend.
        return "Matches the pattern against the 'Architecture Filter Name Physical' of " + "Component".toLowerCase()
                + "s.\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }
}
