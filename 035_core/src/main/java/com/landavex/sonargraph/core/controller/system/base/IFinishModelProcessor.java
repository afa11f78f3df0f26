/*
 * Extension of the transaction provider that receives the closing steps of changes to a software
 * system. It exposes the license provider, a factory for the transaction context used when
 * initializing file history, and registration of lifecycle listeners. Most of the methods are
 * finish callbacks for different events: general modifications with or without an originator, a
 * restore with the removed files and navigation state, parser model changes, analyzer
 * configuration changes, analyzer resets and a finished analyzer run. Most callbacks take the
 * affected system and a set of Modification flags, and several report into an OperationResult
 * under a worker context. A debug text hook completes the interface.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.system.ITransactionProvider;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public interface IFinishModelProcessor extends ITransactionProvider
{
    /**
     * An interface constant is a compile-time constant, so code using it has the value 0 inlined
     * and must be recompiled if it changes.
     */
    public static final long FILE_INIT_ID = 0;

    public ILicenseProvider getLicenseProvider();

    public TransactionContext createTxContextForFileHistoryInitialization();

    public void addListener(ISoftwareSystemLifecycleListener listener);

    public void finishModification(IWorkerContext context, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            OperationResult result);

    /**
     * Same as the overload above, but also passes the originator of the change.
     */
    public void finishModification(IWorkerContext context, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            IOriginator originator, OperationResult result);

    public void finishRestore(IWorkerContext context, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            List<IModifiableFile> removedFiles, INavigationState navigationState, OperationResult result);

    /**
     * Variant without worker context or result collector.
     */
    public void finishModification(SoftwareSystem softwareSystem, EnumSet<Modification> modifications);

    public void finishParserModelModification(IWorkerContext context, SoftwareSystem softwareSystem, OperationResult result);

    public void finishAnalyzerConfigurationChanged(IWorkerContext context, AnalyzerConfigurationChangeMode changeMode,
            AnalyzerConfiguration configuration, EnumSet<Modification> modifications, OperationResult result);

    void analyzersReset(Set<IAnalyzerId> affectedAnalyzerIds);

    /**
     * Unlike analyzersReset, it receives the system and a flag deciding whether a
     * build-state-updated event is sent.
     */
    void finishAnalyzersReset(SoftwareSystem softwareSystem, Set<IAnalyzerId> affectedAnalyzerIds, boolean sendBuildStateUpdatedEvent);

    /**
     * The flags tell the callback whether this was the first run, whether shutdown is under way,
     * and whether to wait for analysis workers to finish; nextAnalyzerToRun names the analyzer
     * that follows.
     */
    void finishAnalyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId nextAnalyzerToRun, boolean firstRun, boolean inShutdown,
            boolean waitForAnalysisWorkersToFinish);

    void addDebugInfo(String info);
}
