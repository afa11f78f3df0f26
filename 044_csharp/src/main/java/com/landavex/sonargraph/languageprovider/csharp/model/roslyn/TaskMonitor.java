/*
 * Holds a background task's state, error text and result. The task constructor starts a thread
 * that is handed this monitor and reports through its setters, while callers poll getState or
 * block in join. State and error access is synchronized; result access is not.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

import java.util.function.Consumer;

public class TaskMonitor<T> implements ITaskMonitor<T>
{
    private Thread m_thread;
    private TaskState m_state = TaskState.Running;
    private String m_errorMessage;
    private T m_result;

    public TaskMonitor(Consumer<TaskMonitor<T>> task)
    {
        // The task receives this monitor so it can set its own state, error and result; the state
        // starts as Running.
        m_thread = new Thread(() -> task.accept(this));
        m_thread.start();
    }

    public TaskMonitor(TaskState state)
    {
        m_state = state;
    }

    public TaskMonitor()
    {
        this(TaskState.Dead);
    }

    @Override
    public synchronized TaskState getState()
    {
        return m_state;
    }

    public synchronized void setState(TaskState state)
    {
        m_state = state;
    }

    @Override
    public synchronized String getErrorMessage()
    {
        switch (m_state)
        {
        case Error:
            return m_errorMessage;
        case Cancelled:
            return "Operation was cancelled";
        case Dead:
            return "C# daemon dies unexpectedly";
        default:
            assert false : "Unexpected state " + m_state.toString();
            return null;
        }
    }

    public synchronized void setErrorMessage(String errorMessage)
    {
        // Recording an error also switches the state to Error, so getErrorMessage then returns
        // this text.
        m_state = TaskState.Error;
        m_errorMessage = errorMessage;
    }

    @Override
    public T getResult()
    {
        return m_result;
    }

    public void setResult(T result)
    {
        m_result = result;
    }

    @Override
    public void join()
    {
        if (m_thread == null)
        {
            return;
        }
        try
        {
            m_thread.join();
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so callers can still see it; join then returns without
            // waiting further.
            Thread.currentThread().interrupt();
        }
    }
}
