/*
 * Abstract base for queued requests that act on a registrant and report back through an
 * IRegistrantRequestPerformed callback. The sleep and wake-up requests pass both values to the
 * dispatcher when they are performed.
 */
package com.landavex.sonargraph.foundation.event;

abstract class QueuedRegistrantRequest extends QueuedRequest
{
    private final Object m_registrant;
    private final IRegistrantRequestPerformed m_performed;

    QueuedRegistrantRequest(IDispatcher dispatcher, Object registrant, IRegistrantRequestPerformed performed)
    {
        super(dispatcher);
        // Both values are required because subclasses hand them straight to the dispatcher inside
        // perform().
        assert registrant != null : "Parameter 'registrant' of method 'QueuedRegistrantRequest' must not be null";
        assert performed != null : "Parameter 'performed' of method 'QueuedRegistrantRequest' must not be null";

        m_registrant = registrant;
        m_performed = performed;
    }

    final Object getRegistrant()
    {
        return m_registrant;
    }

    final IRegistrantRequestPerformed getPerformed()
    {
        return m_performed;
    }
}
