/*
 * Pattern type for logical architecture filter names, with fixed presentation name, standard name
 * and description, and with no attribute retriever.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;

public final class LogicalArchitectureFilterNamePattern extends PatternType
{
    @Override
    public String getPresentationName()
    {
        return "[Core] Architecture Filter Name Logical";
    }

    @Override
    public String getStandardName()
    {
        // Removing the spaces gives "ArchitectureFilterNameLogical"; the first letter is then
        // lowercased and "core." is prefixed, giving "core.architectureFilterNameLogical".
        String standardName = "Architecture Filter Name Logical".replace(" ", "");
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
        // The text does not depend on structureMode and reads "... of top-level programming
        // elements.", followed by the wildcard legend.
        return "Matches the pattern against the 'Architecture Filter Name Logical' of " + "Top-Level Programming Element".toLowerCase()
                + "s.\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }
}
