package com.landavex.javapg.runtime.lexer;

/**
 * State of the automaton of a DfaLexer. The transition row maps a character class to the index of
 * the next state, -1 where the automaton stops; a row shorter than the class count stops for the
 * classes beyond it. The token is the one accepted in this state, null if none.
 */
public final class DfaState
{
    private final byte[] m_transitions;
    private final Token m_token;

    public DfaState(final byte[] transitions, final Token token)
    {
        m_transitions = transitions;
        m_token = token;
    }

    public Token getToken()
    {
        return m_token;
    }

    public DfaState nextState(final DfaState[] states, final int charClass)
    {
        assert states != null : "Parameter 'states' of method 'nextState' must not be null";
        if (m_transitions == null || charClass >= m_transitions.length)
        {
            return null;
        }
        final int next = m_transitions[charClass];
        return next < 0 ? null : states[next];
    }
}
