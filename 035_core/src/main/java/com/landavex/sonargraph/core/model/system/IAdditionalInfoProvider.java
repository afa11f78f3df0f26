/*
 * Declares a single accessor that returns the Language of an implementation.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;

public interface IAdditionalInfoProvider
{
    Language getLanguage();
}
