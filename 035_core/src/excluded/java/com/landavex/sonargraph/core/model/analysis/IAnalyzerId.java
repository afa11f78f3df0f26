/*
 * Describes an analyzer identifier as a standard enumeration value that also reports its language,
 * feature, description and category through four getters.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

//CHECKSTYLE.OFF: InterfaceIsType
public interface IAnalyzerId extends IStandardEnumeration
{
    Language getLanguage();

    SonargraphFeature getFeature();

    String getDescription();

    AnalyzerCategory getCategory();
}
//CHECKSTYLE.ON: InterfaceIsType
