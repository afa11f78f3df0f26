/*
 * Message causes that an OperationResult can report for loading architectural view files,
 * on-demand view loading, architecture file generation and refactoring transfer. Each constant
 * stores fixed human-readable text as its presentation name and derives its standard name from the
 * constant identifier.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArchitecturalViewMessageCause implements OperationResult.IMessageCause
{
    UNABLE_TO_LOAD_ARCHITECTURAL_VIEW_FILE("Unable to load architectural view file"),
    UNABLE_TO_LOAD_ARCHITECTURAL_VIEW_ON_DEMAND("Unable to load architectural view on demand"),
    ARCHITECTURE_FILE_SUCCESSFULLY_GENERATED("Architecture file successfully generated"),
    REFACTORINGS_SUCCESSFULLY_TRANSFERRED("Refactorings successfully transferred");

    private final String m_presentationName;

    private ArchitecturalViewMessageCause(final String presentationName)
    {
        // The check runs only when assertions are enabled; it makes sure no constant is declared
        // with empty text.
        assert presentationName != null && presentationName.isEmpty() == false : "'presentationName' must not be empty";
        m_presentationName = presentationName;
    }

    /**
     * Computed on each call from name(), so renaming a constant changes this value even though the
     * presentation text stays the same.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
