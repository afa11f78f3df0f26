package com.landavex.javapg.runtime.lexer;

/**
 * State of the automaton of a DfaLexer. The transition row maps a character class to the index of
 * the next state, -1 where the automaton stops; a row shorter than the class count stops for the
 * classes beyond it. The token is the one accepted in this state, null if none.
 */
public final class DfaState
{
    private final byte[] m_Transitions;
    private final Token m_Token;

    public DfaState(final byte[] transitions, final Token token)
    {
        m_Transitions = transitions;
        m_Token = token;
    }

    public Token getToken()
    {
        return m_Token;
    }

    public DfaState nextState(final DfaState[] states, final int charClass)
    {
        assert states != null : "Parameter 'states' of method 'nextState' must not be null";
        if (m_Transitions == null || charClass >= m_Transitions.length)
        {
            return null;
        }
        final int next = m_Transitions[charClass];
        return next < 0 ? null : states[next];
    }
}
