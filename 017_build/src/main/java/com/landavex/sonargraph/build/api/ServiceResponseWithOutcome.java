/*
 * Adds a typed outcome to a status-and-message service response; the outcome is set after
 * construction.
 */
package com.landavex.sonargraph.build.api;

import java.util.Optional;

public class ServiceResponseWithOutcome<T> extends ServiceResponse
{
    private T m_outcome;

    public ServiceResponseWithOutcome(StatusCode status, String statusMessage)
    {
        super(status, statusMessage);
    }

    public void setOutcome(T outcome)
    {
        m_outcome = outcome;
    }

    public Optional<T> getOutcome()
    {
        // An outcome that was never set, or was set to null, yields an empty Optional.
        return Optional.ofNullable(m_outcome);
    }
}
