/*
 * Callback told the state a registrant reached after sleep or wake.
 */
package com.landavex.sonargraph.foundation.event;

public interface IRegistrantRequestPerformed
{
    enum RegistrantState
    {
        ASLEEP, AWAKE
    }

    void performed(RegistrantState state);
}
