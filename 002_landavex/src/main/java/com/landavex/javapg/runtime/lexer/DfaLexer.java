package com.landavex.javapg.runtime.lexer;

import com.landavex.javapg.runtime.lexer.base.BaseLexer;

import java.io.IOException;

/**
 * DfaLexer implements a base class for generated 
 * table driven lexers. The DFA uses the state table
 * to determine the transitions.
 *
 */
public abstract class DfaLexer extends BaseLexer
{
	/**
	 * A static token indicating NO MATCH
	 */
	public static final Token NO_MATCH = new Token(1);

	/**
	 * Initial state of the lexer.
	 */
	private final int initialState;

	/**
	 * State used when lexer is in BOL state.  
	 */
	private final int bolState;

	/**
	 * All states of the DFA lexer, indexed by state number.
	 */
	private final DfaState[] states;

	/**
	 * Array with the charClassMap of the lexer. 
	 */
	private final byte[] charClassMap;
	
	/**
	 * Array that maps unicode chars to charClasses.
	 */
	private final char[] rangeMap;

	/**
	 * Array with the names of the symbols. This array is indexed by the token type.
	 */
	private final String[] literals;

	/**
	 * Required by getLexeme
	 */
	private String cachedLexeme = null;

	/**
	 * Required by getLexeme
	 */
	private int cachedPosition = -1;

	protected DfaLexer(DfaState[] states, int initialState, int atBolState, byte[] clsMap, char[] rangeMap, String[] lit)
	{
		this.initialState = initialState;
		this.bolState = atBolState;
		this.states = states;
		this.charClassMap = clsMap;
		this.rangeMap = rangeMap;
		this.literals = lit;
	}

	/**
	 * Returns the lexeme of the token found during the last call to @see nextToken.
	 * The computed lexeme is stored and - if the position is identical - no computation is done. 
	 * 
	 * @return the lexeme
     */
	@Override
	public String getLexeme()
	{
		// The cache is valid only for the cursor it was computed at; scan and popState clear it.
		if (cachedLexeme == null || cursor != cachedPosition)
		{
			cachedLexeme = super.getLexeme();
			cachedPosition = cursor;
		}

		return cachedLexeme;
	}

	@Override
    public void popState()
    {
        super.popState();
        cachedLexeme = null;
    }
	
	@Override
	public String getTokenName(int token)
	{
		assert token >= 0 && token < literals.length;

		return literals[token];
	}

	/**
     * Returns the index of the first token - above that is not used by the lexer
     */
	@Override
	public int getTokenStart()
	{
		// Token types at or above this value are not in literals.
		return literals.length;
	}

	/**
	 * Implements a deterministic automata based lexer. The automata 
	 * uses a table driven approach with maximum match.
	 */
	@Override
	protected int scan() throws IOException
	{
		//
		// Reset the cached lexeme - see getLexeme ()
		//
		cachedLexeme = null;
		//
		// Read the first char. If no char is returned, return EOI.
		//
		int ch = nextChar();
		if (ch == -1)
		{
			// Token 0 means end of input; the parser stops on it.
			return 0;
		}

		// A token starting in column 1 uses the BOL state's transitions instead of the initial
		// state's.
		int stateNo = column == 1 ? bolState : initialState;

		//
		// Next step is to take first value of State
		//
		DfaState currentState = states[stateNo];

		//
		// Now we pass over the char value to see whether the char belongs to a known charClass. 
		//
		Token token = NO_MATCH;
		//
		// At the very start of the lexer we need a first mark, because when we get NO_MATCH
		// immediately we reset the buffer to this point.
		// 
		setMark();

		// 
		// Follow the transitions as long as possible and remember the last matching token.
		//

		for (;;)
		{
			if (ch == -1)
			{
				//
				// If we have no match, we have to move the mark to the current location.
				//
				if (token == NO_MATCH)
				{
					setMark();
				}
				break;
			}

			//
			// The next step is to find the charClass 
			// If the value is > 127 then we have to use the rangeMap. Otherwise we can
			// use directly the charClassMap.
			//
			int charClass;

			//
			// If we have a wide-char, we have to run a lookup in the rangeMap.
			// The array is sorted by the lower value.
			//
			if (ch >= 128)
			{
				//
				// Use a binarySearch to find the range for the character.
				//
				int high = rangeMap.length / 3;
				// rangeMap holds triples (low, high, class) sorted by low, with triple k at 3k to
				// 3k + 2. A character in no range gets class -1.
				charClass = -1;
				int low = 0;
				while (low < high)
				{
					int mid = (high + low) / 2;
					if (rangeMap[3 * mid] > ch)
						high = mid;
					else if (ch <= rangeMap[3 * mid + 1])
					{
						charClass = rangeMap[3 * mid + 2];
						break;
					}
					else
						low = mid + 1;
				}

			}
			else
			{
				//
				// At this point we know that the character has to be smaller than 128
				// and can take the class directly.
				//
				charClass = charClassMap[ch];
			}

			//
			// If we have a charclass that is unknown we just stop the algorithm.
			//
			if (charClass == -1)
			{
				// Reached for a wide char in no range and for a charClassMap entry of -1; the last
				// match, or NO_MATCH, is returned.
				break;
			}

			// We now know the charClass - so we perform the state transition
			// 
			currentState = currentState.nextState(states, charClass);

			if (currentState == null)
			{
				break;
			}

			//
			// Now we check whether the new state has a token that we should remember.
			// 
			Token newToken = currentState.getToken();
			if (newToken != null)
			{
				// Longest match: the mark follows the last accepting state, and resetToMark at the
				// end hands back any characters read past it.
				setMark();
				token = newToken;
			}

			ch = nextChar();
		}

		resetToMark();
		// Passing null skips the keyword lookup of a KeywordToken.
		return token.classify(getSkipKeywordSearch() ? null : this);
	}
}
