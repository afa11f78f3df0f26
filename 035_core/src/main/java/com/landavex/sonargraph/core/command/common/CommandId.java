/*
 * Identifies a command by the language and feature it belongs to, and says whether it is disabled
 * for read-only software systems.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

public interface CommandId extends IStandardEnumeration
{
    Language getLanguage();

    SonargraphFeature getFeature();

    boolean disabledForReadOnlySoftwareSystem();
}
