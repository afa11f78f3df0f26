/*
 * Declares the contract of the IDE plugin object. Setup goes through initialize, which takes a
 * startup option and a job type, and is backed by an initialization flag and a recovery call after
 * an error. The rest gives access to the current software system provider, file registry, refresh
 * info, marker provider, event broker and system mapping. Mutable status (analysis status,
 * stopping, system diff state) is set and queried through paired methods, and two hooks mark the
 * start and end of a refactoring.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.utilities.Version;

import org.eclipse.e4.core.services.events.IEventBroker;

public interface ISonargraphEclipsePlugin
{
    public static enum AnalysisStatus
    {
        SUSPENDED, ACTIVE
    }

    public static enum StartupOption
    {
        LOAD_SYSTEM, PLAIN;
    }

    public static enum SystemDiffStatus
    {
        ACTIVE, INACTIVE;
    }

    boolean initialize(StartupOption option, JobType background);

    boolean isInitialized();

    boolean reinitializeAfterError();

    void updateSonargraphAnalysisStatus(AnalysisStatus analysisStatus);

    void resetSonargraphAnalysisStatus();

    String getCurrentSoftwareSystemPath();

    ISoftwareSystemProvider getSoftwareSystemProvider();

    FileRegistry getFileRegistry();

    void refactoringStarted();

    void refactoringFinished();

    String getEclipsePlatformVersion();

    void setSystemMapping(SystemMappingInfo mappingInfo);

    SystemMappingInfo getSystemMapping();

    RefreshInfo getRefreshInfo();

    void showInitializationWarningDialog(final String title, final String warning);

    void setStopping(boolean value);

    boolean isStopping();

    IEventBroker getEventBroker();

    IMarkerProvider getMarkerProvider();

    void determineSystemDiffStatus();

    boolean isSystemDiffActive();

    public Version getVersion();
}
