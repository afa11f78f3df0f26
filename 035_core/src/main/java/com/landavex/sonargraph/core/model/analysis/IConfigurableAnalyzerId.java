/*
 * Analyzer id that reports whether a configuration exists and provides the creator for it.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;

public interface IConfigurableAnalyzerId extends IAnalyzerId
{
    boolean hasConfiguration();

    IConfigurationCreator getConfigurationCreator();
}
