/*
 * Identifies a command as a standard enumeration value. Each id also reports the language, the
 * feature and the category it belongs to.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface ICommandId extends IStandardEnumeration
{
    Language getLanguage();

    SonargraphFeature getFeature();

    SonargraphCategory getCategory();
}
