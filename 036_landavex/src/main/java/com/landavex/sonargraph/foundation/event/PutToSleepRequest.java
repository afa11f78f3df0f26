/*
 * Queued request that, when performed, asks its dispatcher to put the stored registrant to sleep
 * and report the ASLEEP state through the stored callback.
 */
package com.landavex.sonargraph.foundation.event;

final class PutToSleepRequest extends QueuedRegistrantRequest
{
    PutToSleepRequest(IDispatcher dispatcher, Object registrant, IRegistrantRequestPerformed performed)
    {
        super(dispatcher, registrant, performed);
    }

    @Override
    void perform()
    {
        getDispatcher().putToSleep(getRegistrant(), getPerformed(), IRegistrantRequestPerformed.RegistrantState.ASLEEP);
    }
}
