/*
 * Factory that creates an analyzer configuration under a parent element for an analyzer id, with
 * an image name.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IConfigurationCreator
{
    AnalyzerConfiguration create(NamedElement parent, IAnalyzerId analyzerId);

    String getImageResourceName();
}
