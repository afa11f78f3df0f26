/*
 * Exposes two analyzer settings: the background task execution mode from ISoftwareSystemProvider
 * and the analyzer execution level.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public interface IAnalyzerConfigurationInfoProvider
{
    ISoftwareSystemProvider.BackgroundTaskExecutionMode getBackgroundTaskExecutionMode();

    AnalyzerExecutionLevel getAnalyzerExecutionLevel();
}
