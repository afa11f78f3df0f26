/*
 * Extension that returns the QualityGate for a workspace path given as a string.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;

public interface IQualityGateFileProvider extends IExtension
{
    QualityGate getQualityGate(String workspacePath);
}
