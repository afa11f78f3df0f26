package com.landavex.sonargraph.foundation.activity;

/**
 * This implementation provides the capability to cancel the worker context.
 * The default worker context does not support this capability.
 * Therefore this class should only be used if this capability is required.
 * 
 * For example: A progress monitor dialog that can be cancelled.
 */
public final class CancellableWorkerContext implements IWorkerContext
{
    /**
     * The flag is never reset, so once canceled, this context stays canceled.
     */
    private volatile boolean m_cancelled = false;

    public void cancel()
    {
        m_cancelled = true;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        return (m_cancelled);
    }
}
