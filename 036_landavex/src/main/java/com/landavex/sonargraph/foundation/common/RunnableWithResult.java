package com.landavex.sonargraph.foundation.common;

/**
 * A runnable, e.g. for a UI thread, whose run() hands back a value through setResult. The value
 * stays null until it is set.
 */
public abstract class RunnableWithResult<T> implements Runnable
{
    private volatile T m_result;

    protected final void setResult(final T result)
    {
        m_result = result;
    }

    public final T getResult()
    {
        return m_result;
    }
}
