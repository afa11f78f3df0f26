package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;

/**
 * Minimal view of a module that exposes only its language and short name.
 */
public interface IModule
{
    public Language getLanguage();

    public String getShortName();
}
