/*
 * Declares an extension that returns a quality gate for a given string prefix.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;

public interface QualityGateProvider extends IExtension
{
    QualityGate getQualityGate(final String prefix);
}
