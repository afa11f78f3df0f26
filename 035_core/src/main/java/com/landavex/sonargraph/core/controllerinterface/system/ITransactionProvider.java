package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.transaction.TransactionType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

/**
 * Each startTransaction is meant to end with finishTransaction, or with cancelTransaction, which
 * undoes the pending changes.
 */
public interface ITransactionProvider
{
    /**
     * Start a transaction with an undo
     */
    long startTransaction(String name, boolean abortable, INavigationState navigationState, TransactionType transactionType);

    /**
     * Finish the transaction and create a textual description
     */
    OperationResult finishTransaction(String description);

    /** Cancel the transaction and undo pending transactional changes */
    void cancelTransaction();
}
