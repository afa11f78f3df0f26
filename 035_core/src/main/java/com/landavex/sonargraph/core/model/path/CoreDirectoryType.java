/*
 * Lists the directory kinds of the core model, each deriving its standard and presentation names
 * from its constant name.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.file.IDirectoryType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CoreDirectoryType implements IDirectoryType
{
    SYSTEM,
    ANALYZERS,
    DASHBOARDS,
    SCRIPTS,
    MODELS,
    ARCHITECTURAL_VIEWS,
    SESSIONS,
    ARCHITECTURE,
    ARCHITECTURE_SUB_DIRECTORY,
    WORKSPACE_PROFILES,
    SETTINGS,
    TREEMAPS,
    PLUGIN_CONFIGURATIONS,
    QUALTIY_GATES,
    BASELINES;

    /**
     * Computed from name(), so renaming a constant changes the name returned here.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * Uses the same constant name, converted into its presentation form.
     */
    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
