/*
 * Declares what commands need from a user interface: showing messages, warnings and operation
 * results, asking the user to confirm, and reading the current navigation state.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.INavigationState;

public interface IUserInterfaceAdapter
{
    /**
     * Answer returned by requestConfirmation.
     */
    public enum Feedback
    {
        CONFIRMED,
        DISAGREED,
        CANCELLED;
    }

    void showMessage(String title, String message);

    void showWarning(String title, String message);

    Feedback requestConfirmation(String message, boolean allowCancel);

    void showOperationResult(OperationResult operationResult);

    INavigationState getNavigationState();
}
