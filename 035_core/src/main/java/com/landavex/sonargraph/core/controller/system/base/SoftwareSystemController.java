package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.controllerinterface.system.TransactionController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Controller for one software system. It covers refreshing the system, notifying listeners of
 * model modifications, changing the analyzer configuration and resetting analyzers.
 */
public interface SoftwareSystemController extends TransactionController
{
    CommonController getCommonController();

    TransactionContext getTransactionContext();

    /**
     * Refreshes the given system, collecting the outcome in result rather than returning it.
     */
    void refreshSystem(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result);

    /**
     * Any modification or change of the model that will cause updates of the corresponding views has to use this method
     * 
     * @param softwareSystem
     * @param modification
     */
    void modelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modification, OperationResult result);

    /**
     * Any modification or change of the model that will cause updates of the corresponding views has to use this method
     * 
     * @param softwareSystem
     * @param modification
     * @param originator
     */
    void modelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modification, IOriginator originator,
            OperationResult result);

    /**
     * Any modification or change of the model that will cause updates of the corresponding views has to use this method
     * 
     * @param workerContext
     * @param softwareSystem
     * @param modifications
     * @param modifiedFiles
     * @param navigationState
     * @param result
     */
    void modelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, EnumSet<Modification> modifications, List<IModifiableFile> modifiedFiles,
            INavigationState navigationState, OperationResult result);

    /**
     * Any modification or change of the model that will cause updates of the corresponding views has to use this method
     * 
     * @param softwareSystem
     * @param modification
     */
    void modelModified(SoftwareSystem softwareSystem, EnumSet<Modification> modification);

    /**
     * Registers a listener for the model modifications announced through the modelModified
     * methods.
     */
    void addModelListener(SoftwareSystemModelListener listener);

    void changeAnalyzerConfiguration(IWorkerContext workerContext, AnalyzerConfigurationChangeMode changeMode,
            AnalyzerConfiguration analyzerConfiguration, EnumSet<Modification> modifications, OperationResult result);

    /**
     * Resetting analyzers takes two steps. resetAnalyzers marks the given analyzers, and
     * finishAnalyzersReset completes the reset for a system.
     */
    void resetAnalyzers(Set<IAnalyzerId> analyzerIds);

    void finishAnalyzersReset(SoftwareSystem softwareSystem, Set<IAnalyzerId> analyzerIds, boolean logNextRound);

    /**
     * Reports one analyzer as done, with flags for whether its results changed, whether a reset is
     * allowed and whether the run was forced.
     */
    void finishAnalyzer(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean changed, boolean resetAllowed, boolean forced);

    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this single value 0.
     */
    static final long NO_VALUE = 0;

    void setSystemName(String name);
}
