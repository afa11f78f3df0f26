/*
 * Declares transaction handling: beginTransaction takes a name, a message-clearing flag, a
 * navigation state and a type and returns a long; checkTransaction and finishTransaction complete
 * the set.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.transaction.TransactionType;

public interface TransactionController
{
    public long beginTransaction(String name, boolean clearMessages, INavigationState navigationState, TransactionType transactionType);

    public OperationResult checkTransaction(String transactionName);

    public void finishTransaction();
}
