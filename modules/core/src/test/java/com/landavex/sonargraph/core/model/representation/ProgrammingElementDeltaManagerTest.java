/*
 * Checks that setting a state id other than the one the delta manager was created with makes that
 * id the current state.
 */
package com.landavex.sonargraph.core.model.representation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public final class ProgrammingElementDeltaManagerTest
{
    @Test
    public void unknownStateIdBecomesCurrentState()
    {
        final ProgrammingElementDeltaManager manager = new ProgrammingElementDeltaManager(1);
        manager.setCurrentStateId(2);

        assertEquals(2, manager.getCurrentStateId());
    }
}
