/*
 * Counterpart of the sleep request: when performed, it asks the dispatcher to wake the stored
 * registrant and report the AWAKE state through the stored callback.
 */
package com.landavex.sonargraph.foundation.event;

final class WakeUpRequest extends QueuedRegistrantRequest
{
    WakeUpRequest(IDispatcher dispatcher, Object registrant, IRegistrantRequestPerformed performed)
    {
        super(dispatcher, registrant, performed);
    }

    @Override
    void perform()
    {
        getDispatcher().wakeUp(getRegistrant(), getPerformed(), IRegistrantRequestPerformed.RegistrantState.AWAKE);
    }
}
