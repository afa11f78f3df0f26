/*
 * Declares the steps that complete model processing after a modification, a restore, a parser
 * model change or an analyzer run. It also gives access to a license provider and to a transaction
 * context for initializing file history. It holds only abstract signatures and no default
 * behaviour.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.common.ModelProcessor;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.TransactionContext;

import java.util.Collection;
import java.util.EnumSet;

public interface IFinishModelProcessor extends ModelProcessor
{
    /**
     * Interface fields are implicitly public static final, so this is a shared constant.
     */
    long FILE_INIT_ID = 0;

    LicenseProvider getLicenseProvider();

    TransactionContext createTxContextForFileHistoryInitialization();

    void finishModification(IWorkerContext context, SoftwareSystem softwareSystem, EnumSet<Modification> modifications, OperationResult result);

    /**
     * Same as the overload above, but it also takes the originator of the modification.
     */
    void finishModification(IWorkerContext context, SoftwareSystem softwareSystem, EnumSet<Modification> modifications, IOriginator originator,
            OperationResult result);

    void finishRestore(IWorkerContext context, SoftwareSystem softwareSystem, EnumSet<Modification> modifications,
            Collection<IModifiableFile> modifiableFiles, INavigationState navigationState, OperationResult result);

    /**
     * This overload takes no worker context and no operation result, so it has nowhere to report
     * progress or messages.
     */
    void finishModification(SoftwareSystem softwareSystem, EnumSet<Modification> modifications);

    void finishParserModelModification(IWorkerContext context, SoftwareSystem softwareSystem, OperationResult result);

    void resetAnalyzers(SoftwareSystem softwareSystem);

    /**
     * Finishes a single analyzer by its id; the two flags control TypeScript completion and mark
     * whether the call happens while loading.
     */
    void finishAnalyzer(SoftwareSystem softwareSystem, IAnalyzerId id, boolean performTypeScriptCompletionIfRequired, boolean isLoading);

    void addDebugInfo(String string);
}
