package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.Collections;
import java.util.List;

/**
 * Base Abstract class to centrally allow for instrumentation. 
 */
public abstract class AbstractCommand
{
    /**
     * @return Identifier used to uniquely identify the command in log files and during testing.
     */
    public abstract ICommandId getId();

    /**
     * @return information shown in the Job dialog if the command takes long to run.
     */
    public String getPresentationName()
    {
        // Subclasses must return a non-null id, because this default and the registry's logging
        // both call getId().
        return getId().getPresentationName();
    }

    /**
     * @return {@link ActivityMode} defining whether the command blocks the UI or runs silently in the background.
     */
    public abstract ActivityMode getActivityMode();

    /**
     * @return true if the job dialog needs to show progress bar and items processed like files, packages etc.
     */
    public boolean providesProgress()
    {
        return false;
    }

    /**
     * Default implementation - can be overruled if necessary.
     * @return true if the execution of the command is added to the execution log/dump for analysis purposes.
     */
    public boolean addExecutionInfo()
    {
        // The registry queries this several times per run. Returning false keeps the command out
        // of the execution dump and also hides the "not enabled" and "not run" warnings.
        return true;
    }

    /**
     * Default implementation - can be overruled if necessary.
     * @return a list of strings providing additional execution info during the command.
     */
    public List<String> getAdditionalExecutionInfo()
    {
        // Must not return null, because the registry calls isEmpty() on the result without
        // checking.
        return Collections.emptyList();
    }

    /**
     * This method is called before the command is run to see if the command may be run at all.
     * If the command has a result that is not success, it will not be executed.
     * @return the Result that gives information about whether this command is executable or not.
     */
    public Result isEnabled()
    {
        // The registry runs internalRun() only if isSuccess() holds on this result. Otherwise it
        // records the skip, and the consumer still gets called with a null exception.
        return new Result();
    }

    /**
     * The implementation of the command. Exceptions are handled so no need for Try Catch within.
     * @param workerContext used for minimal reporting capabilities (progress, information) about a running job.
     */
    protected abstract void internalRun(IWorkerContext workerContext);

    /**
     * Can be used for more type-sensitive exception handling after all command activities completed 
     * @param exception handled during command execution
     */
    protected abstract void handle(CommandException exception);

    /**
     * Called at the beginning of the run command to register start of a transaction */
    protected abstract long startTransaction();

    /**
     * Called at the end of the run method if no exception occurred.
     * @return list of errors and/or warnings
     */
    protected abstract OperationResult finishTransaction();

    /**
     * Called only in case of an exception during the run method. 
     */
    protected abstract void cancelTransaction();
}
