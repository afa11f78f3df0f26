/*
 * Builds the combo label for a compiler definition by appending status suffixes to its name, in a
 * fixed order: pre-installed, then active, then errors.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.system.settings;

import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromBundle;
import com.landavex.sonargraph.ui.standalone.base.swt.MapBackedCombo;

public class CompilerDefinitionLabelProvider implements MapBackedCombo.ILabelProvider<InstCompilerDefinition>
{
    private static final String ACTIVE_DEFINITION = " (active)";

    private static final String ERRORS = " (errors)";
    private static final String PRE_INSTALLED = " (pre-installed)";

    /**
     * Compared with each definition's name, not with a separate identifier, so it must hold a
     * definition name for the active suffix to appear.
     */
    private String m_activeDefinitionId;

    public CompilerDefinitionLabelProvider(String activeDefinitionId)
    {
        m_activeDefinitionId = activeDefinitionId;
    }

    public void setActiveDefinitionId(String activeDefinitionId)
    {
        m_activeDefinitionId = activeDefinitionId;
    }

    @Override
    public String getText(InstCompilerDefinition item)
    {
        // For a bundled, active definition named "GCC" that fails validation, the label becomes
        // "GCC (pre-installed) (active) (errors)".
        Result result = item.validate(false);
        StringBuilder label = new StringBuilder(item.getName());

        if (item instanceof InstCompilerDefinitionFromBundle)
        {
            label.append(PRE_INSTALLED);
        }

        // A null active id never matches, so no label gets the active suffix.
        if ((item.getName().equals(m_activeDefinitionId)))
        {
            label.append(ACTIVE_DEFINITION);
        }

        if (result.isFailure())
        {
            label.append(ERRORS);
        }
        return label.toString();
    }
}
