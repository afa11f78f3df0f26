/*
 * Abstract base for extensions, with empty default lifecycle hooks: one after installation setup,
 * two taking an OperationResult for software system setup (normal and during restore), and one for
 * shutdown.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public abstract class Extension implements IExtension
{
    protected Extension()
    {
    }

    public void finishInstallationInitialization()
    {
    }

    /**
     * By default this only asserts a non-null result; the parameter is otherwise unused, which is
     * why the warning is suppressed.
     */
    @SuppressWarnings("unused")
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";
    }

    @SuppressWarnings("unused")
    public void finishSoftwareSystemInitializationInRestore(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitializationInRestore' must not be null";
    }

    public void shutdown()
    {
    }
}
