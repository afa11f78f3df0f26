package com.landavex.javapg.runtime.lalr;

import com.landavex.javapg.runtime.messaging.Position;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.parser.AbstractParser;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Backtracking LR parser. 
 */
public class LalrParser extends AbstractParser
{
	/**
	 * Sentinel for an empty list on the node stack; compared by identity only.
	 */
	private static final Object[] EMPTY_NODES = new Object[0];

	/**
	 * Stack size for parser. The stack contains space for states and for Nodes.
	 * Both arrays are allocated right from the start!
	 */
	private final int STACK_SIZE = 131072;

	/**
	 * Action entries keep a state or production number in the low 14 bits (0x3fff). This bit marks
	 * a shift, REDUCE_TAG marks a reduce, both together an accept, and neither an error, including
	 * the 0 used when no entry matches.
	 */
	public static final int SHIFT_TAG = 0x4000;

	public static final int REDUCE_TAG = 0x8000;

	public static final int ACCEPT_TAG = SHIFT_TAG | REDUCE_TAG;

	public static final short ERROR_TAG = 0;

	/**
	 * Flag in a reduction table node id, masked off with 0x7fff to get the node index.
	 */
	public static final int REDUCE_MARK = 0x8000;

	/**
	 * Array with the nodes and token types used in this grammar. 
	 */
	private final Node[] productionNodes;

	/**
	 * Action table contains per LR state the actions of the parsing algorithm when a
	 * particular token is read.
	 */
	private final short[][] actionTable;

	/**
	 * The goTo table contains for each LR state per non-terminals the follow up state.
	 */
	private final short[][] gotoTable;

	/**
	 * reductionTable contains for each production the associated non-terminal and the 
	 * number of children about those has to be reduced. 
	 */
	private final short[] reductionTable;

	/**
	 * Constructor. 
	 * 
	 * @param lexerClass Class of the lexer used in conjunction with this parser.
	 * @param rep MessageReporter that receives the parser messages
	 * @param nodes array with productionNodes
	 * @param actions action table
	 * @param goTo goTo table
	 * @param reductions reduction table
	 */
	public LalrParser(Class< ? extends ILexer> lexerClass, MessageReporter rep, Node[] nodes, short[][] actions, short[][] goTo,
		short[] reductions)
	{
		super(lexerClass, rep);
		productionNodes = nodes;
		actionTable = actions;
		gotoTable = goTo;
		reductionTable = reductions;
	}

	/**
	 * Class implements the state of the parser that has to be restored when
	 * a backtrack takes place. It keeps a copy of the state stack and the node stack of the parser.
	 * This allows to start parsing at this point again with a select token. 
	 *
	 */
	static class SavedParseState
	{
		/**
		 * The copy of the state stack of the parser. 
		 */
		short[] stateStackCopy;

		/**
		 * The copy of the node stack of the parser.
		 */
		Object[] nodeStackCopy;

		/**
		 * LR state of the parser when backtrack point was saved.
		 */
		short state;

		/**
		 * Stack pointer of the parser stacks when backtrack point was saved.
		 */
		int stackPointer;

		/**
		 * Constructor. Creates a backtrackpoint that contains a copy of the 
		 * both stacks of the parser. 
		 * 
		 * @param state state of parser
		 * @param stackPointer stackPointer where parsing may continue
		 * @param stateStack state stack
		 * @param nodeStack node stack
		 */
		SavedParseState(short state, int stackPointer, short[] stateStack, Object[] nodeStack)
		{
			this.state = state;
			this.stackPointer = stackPointer;
			// Copies sp - 1 entries: every node, and every state except the top one, which is held
			// in the state field. The stack pointer must be at least 1.
			stateStackCopy = new short[stackPointer - 1];
			nodeStackCopy = new Object[stackPointer - 1];
			System.arraycopy(stateStack, 0, stateStackCopy, 0, stackPointer - 1);
			System.arraycopy(nodeStack, 0, nodeStackCopy, 0, stackPointer - 1);
		}
	}

	/**
	 * Class implements a parser state for the backtrack mechanism. 
	 *
	 */
	class BacktrackPoint extends SavedParseState
	{
		/**
		 * The state of the lexer that has to be restored when this point is
		 * triggered again. 
		 */
		Object lexerState;

		/**
		 * Start position in actionTable where parsing may continue at
		 * the next backtrack 
		 */
		int actionTableIndex;

		/**
		 * Constructor. Create a backtrack point by saving the parsers state
		 * and the current state of the lexer. That allows to continue parsing 
		 * at this point of the input again.
		 * 
		 * @param state state of the parser
		 * @param stackPointer stackPointer to restart parsing when backtrack becomes effective
		 * @param stateStack current state stack
		 * @param nodeStack current state of the node stack 
		 * @param actionTableIndex for this backtrack point
		 * @throws IOException if the lexer fails to create its mark
		 */
		BacktrackPoint(short state, int stackPointer, short[] stateStack, Object[] nodeStack, int actionTableIndex)
			throws IOException
		{
			super(state, stackPointer, stateStack, nodeStack);
			lexerState = LalrParser.this.m_Lexer.createMark();
			this.actionTableIndex = actionTableIndex;
		}

		/**
		 * Discards the backtrack point and hands its lexer state back to the lexer.
		 */
		void discard()
		{
			LalrParser.this.m_Lexer.restoreMark(lexerState);
			lexerState = null;
		}
	}

	/**
	 * Returns true if the given token has to take really part in parser decisions
	 * to recover from an error. Reading such a token discards all backtrack points.
	 * The default implementation returns always false. Overwrite this 
	 * method in a derived class to implement error recovery.
	 * 
	 * @param tok token type
	 * @return true if the token is a recovery token
     */
	protected boolean isRecoveryToken(int tok)
	{
		return false;
	}

	/**
	 * Execute parser. 
	 * 	 
	 * @return if parsing succeeds the root of the parsetree, else null
	 * @throws IOException if an IOException occurs in the lexer
	 */
	@Override
	protected InnerNode doParse() throws IOException
	{
		boolean result = false;
		boolean done = false;

		short state = 0;
		int sp = 0;
		//
		// Create two stacks for the parser. Both share the same stack pointer.
		// 
		short[] stateStack = new short[STACK_SIZE];
		Object[] nodeStack = new Object[STACK_SIZE];

		int lookAhead = m_Lexer.nextToken();
		boolean isWeak = m_Lexer.isAnnotated();
		SavedParseState savedState = null;
		// Non-zero only right after a backtrack; it restarts the next action search at the saved
		// entry.
		int actionTableStartIndex = 0;
		// Token of the matched entry, -1 for a default one; the reduce case uses it to look for a
		// duplicate entry.
		short actionTableLookAhead = -1;

		LinkedList<BacktrackPoint> parserStateStack = new LinkedList<BacktrackPoint>();
		// State 0 is the bottom of the stack. sp always points one past the top state, and
		// nodeStack[i] holds the symbol that led to stateStack[i + 1].
		stateStack[sp++] = state;

		//
		// Execute parser the algorithm until the parser accepts or has to give up
		// (syntax error or EOF). 
		//
		do
		{
			//
			//	In each state of the parser we have to look at the actionTable to find out what has to be done. 
			//	
			short[] actionTable = this.actionTable[state];

			int action = 0;

			assert actionTableStartIndex == 0 || actionTable[actionTableStartIndex] == lookAhead;

			int actionTableIndex;
			//
			// The loop searches the action table for the look ahead or the default entry (-1).
			//
			for (actionTableIndex = actionTableStartIndex; actionTableIndex < actionTable.length; actionTableIndex += 2)
			{
				actionTableLookAhead = actionTable[actionTableIndex];
				// First match wins, so a default entry hides any entry after it.
				if (actionTableLookAhead == lookAhead || actionTableLookAhead == -1)
				{
					action = actionTable[actionTableIndex + 1];
					break;
				}
			}

			//
			//	A start index set by a backtrack applies to one search only, so we reset the actionTableStartIndex
			//	immediately.
			//
			actionTableStartIndex = 0;

			//
			// Entries in the action tables are either an error, a shift, a reduce or an accept tag.
			//
			switch (action & ACCEPT_TAG)
			{
			case ERROR_TAG:
				// Recovery order: undo a reduce made on a weak look-ahead, then retry a weak
				// look-ahead as its plain token, then the newest backtrack point, and only then
				// stop.
				if (savedState != null)
				{
					sp = savedState.stackPointer;
					state = savedState.state;
					System.arraycopy(savedState.stateStackCopy, 0, stateStack, 0, sp - 1);
					stateStack[sp - 1] = state;
					System.arraycopy(savedState.nodeStackCopy, 0, nodeStack, 0, sp - 1);
					//
					// And shift, annotated lexeme cannot be lookaheads for the saved state
					//
					lookAhead = m_Lexer.getTokenAttribute();
					isWeak = false;
					savedState = null;
					break;
				}
				//
				// If the look ahead is an annotated lexeme, retry with its
				// plain token instead.
				//
				if (isWeak)
				{
					lookAhead = m_Lexer.getTokenAttribute();
					isWeak = false;
					break;
				}
				//
				// Okay lets try backtrack, if possible:
				//
				if (!parserStateStack.isEmpty())
				{
					// Backtrack points are taken newest first.
					BacktrackPoint parserState = parserStateStack.removeLast();
					// The token returned here must match the entry at actionTableIndex, as the
					// assertion at the top of the loop checks.
					lookAhead = m_Lexer.getMarkOffset(parserState.lexerState);
					isWeak = false;
					actionTableStartIndex = parserState.actionTableIndex;
					sp = parserState.stackPointer;
					state = parserState.state;
					System.arraycopy(parserState.stateStackCopy, 0, stateStack, 0, sp - 1);
					stateStack[sp - 1] = state;
					System.arraycopy(parserState.nodeStackCopy, 0, nodeStack, 0, sp - 1);
					break;
				}
				done = true;
				break;
			case SHIFT_TAG:
				// A shift consumes the weak token, so the reduce saved for it can no longer be
				// undone.
				if (savedState != null)
					savedState = null;
				//
				// If we read a token that is meant to recover from an error state, it is not possible to 
				// return to a former backtrack point.
				//
				if (isRecoveryToken(lookAhead))
				{
					// A recovery token ends all backtracking; each point returns its lexer mark.
					while (!parserStateStack.isEmpty())
					{
						BacktrackPoint st = parserStateStack.removeFirst();
						st.discard();
					}
				}

				state = (short)(action & ~SHIFT_TAG);
				stateStack[sp] = state;

				String lexeme;
				Position pos = m_Lexer.getPosition();

				if (isWeak || m_Lexer.isVariable(lookAhead))
				{
					lexeme = m_Lexer.getLexeme();
				}
				else if (lookAhead == 0)
				{
					lexeme = null;
					// Shifting token 0 ends the loop; without an accept, result stays false and a
					// syntax error is reported.
					done = true; // end of input
				}
				else
					lexeme = null;

				if (m_Lexer.isPrecious(lookAhead))
				{
					// Token types 0 and 1 have no node, so token t uses productionNodes[t - 2];
					// token 5, for example, clones productionNodes[3].
					Node node = productionNodes[lookAhead - 2].clone(null);
					nodeStack[sp - 1] = node;
					node.setPosition(pos);
					node.setType(lookAhead);
					if (lexeme != null)
						node.setLexeme(lexeme);
				}
				else
					nodeStack[sp - 1] = null;

				++sp;

				lookAhead = m_Lexer.nextToken();
				isWeak = m_Lexer.isAnnotated();
				break;
			case REDUCE_TAG:
				//
				//	If we arrive at a reduce state with an annotated look ahead, we have
				//	to save the current parser state otherwise we can get stuck
				//	on invalid tokens.
				//
				if (isWeak && savedState == null)
				{
					savedState = new SavedParseState(state, sp, stateStack, nodeStack);
				}
				//
				//	If the action table contains a reduce on the same token twice, we have 
				//  to save the current parserState before reducing. This enables a backtrack
				//  to an alternative reduce path.
				//
				else if (actionTableLookAhead != -1 && actionTableIndex + 2 < actionTable.length
					&& actionTable[actionTableIndex + 2] == actionTableLookAhead)
				{
					assert savedState == null;
					BacktrackPoint parserState = new BacktrackPoint(state, sp, stateStack, nodeStack,
						actionTableIndex + 2);
					parserStateStack.addLast(parserState);
				}
				//
				// Otherwise do a Reduce 
				//

				//
				// Each production uses three entries in the reduction table: node id,
				// goto row and length of the right hand side.
				//
				int param = 3 * (action & 0x3fff);
				int length = reductionTable[param + 2];
				int nodeId = reductionTable[param];
				// After popping, nodeStack[sp - 1] holds the first child and becomes the slot for
				// the result.
				sp -= length;
				//
				// If sp is less than 1 an assertion fails. The state stack can never be empty
				//
				if (sp < 1)
				{
					done = true;
					assert false;
					break;
				}

				//
				// A trailing empty list (EMPTY_NODES) does not count as a child.
				//
				if (length >= 1 && nodeStack[sp + length - 2] == EMPTY_NODES)
				{
					--length;
				}

				//
				//  nodeId -1 marks a list production.
				//
				if (nodeId == -1)
				{
					//
					//  Empty lists are represented by EMPTY_NODES, other lists
					//  through a LinkedList Object that a following list element extends.
					//
					if (length == 0)
					{
						nodeStack[sp - 1] = EMPTY_NODES;
					}
					else
					{
						int limit = sp - 1 + length;
						Object lastElement = nodeStack[limit - 1];
						assert lastElement != EMPTY_NODES;
						LinkedList<Object> list;
						// A right-recursive list reuses the list built so far and prepends the
						// preceding elements in reverse, keeping input order: children a, b, [c,
						// d] give [a, b, c, d]. Null entries are skipped.
						if (lastElement instanceof LinkedList)
						{
							list = (LinkedList<Object>)lastElement;
							for (int index = limit - 2; index >= sp - 1; index--)
							{
								Object toAdd = nodeStack[index];
								if (toAdd != null)
									list.offerFirst(toAdd);
							}
						}
						else
						{
							list = new LinkedList<Object>();
							for (int index = sp - 1; index < limit; index++)
							{
								Object toAdd = nodeStack[index];
								if (toAdd != null)
									list.add(toAdd);
							}
						}
						nodeStack[sp - 1] = list;
					}
				}
				else if ((nodeId & REDUCE_MARK) != 0 && length == 1)
				{
					//
					// Marked productions with a single element on the right hand side
					// create no node of their own. Only a list is wrapped into a node,
					// which is replaced by its only child when that is an inner node.
					//
					if (nodeStack[sp - 1] instanceof LinkedList)
					{
						// Reached only for a list; any other single child stays on the stack
						// unchanged as the result.
						InnerNode node = (InnerNode)productionNodes[nodeId & 0x7fff].clone(null);
						LinkedList<Object> list = (LinkedList<Object>)nodeStack[sp - 1];
						node.addChildren(list);
						// A single inner child replaces the wrapper; a single token child stays
						// wrapped.
						Node child = node.size() == 1 ? node.getChildAt(0) : null;
						if (node.size() == 1 && child instanceof InnerNode)
						{
							nodeStack[sp - 1] = child;
						}
						else
						{
							nodeStack[sp - 1] = node;
						}
					}
				}
				else
				{
					//
					// Finally we produce an InnerNode that contains the children of the production.
					// 
					InnerNode node = (InnerNode)productionNodes[nodeId & 0x7fff].clone(null);

					int limit = sp - 1 + length;

					for (int index = sp - 1; index < limit; index++)
					{
						Object child = nodeStack[index];
						if (child instanceof Node)
						{
							node.addChild((Node)child);
						}
						else if (child instanceof LinkedList)
						{
							LinkedList<Object> list = (LinkedList<Object>)child;
							node.addChildren(list);
						}
					}

					//
					//	Make the node really small.
					//
					node.fitToSize();
					nodeStack[sp - 1] = node;
				}

				//
				// Return to the state below the reduced symbols.
				//
				state = stateStack[sp - 1];
				//
				// In the GotoTable we now look in the row that is pointed to by the current state of the parser.
				// From this point of view the goto function is identical to a shift. 
				//
					{
						// The goto row is chosen by the production and searched for the uncovered
						// state, as (state, target) pairs with -1 as default.
						short[] gotoRow = gotoTable[reductionTable[param + 1]];
						int gotoIndex = 0;
						for (; gotoIndex < gotoRow.length; gotoIndex += 2)
						{
							short st = gotoRow[gotoIndex];
							if (st == state || st == -1)
								break;
						}
						//
						// Without a matching entry no goto state is pushed.
						//
						if (gotoIndex >= gotoRow.length)
							break;

						state = gotoRow[gotoIndex + 1];
						stateStack[sp++] = state;
					}
				break;
			case ACCEPT_TAG:
				//
				// The parser is done. 
				//
				done = true;
				//
				// Status approved. 
				//
				result = true;
				//
				// The stack pointer should contain the stack for the top level 
				// node and an end marker. 
				//
				assert sp == 2;
				break;
			}
		}
		while (!done);

		//
		// Release all remaining backtrack points.
		//
		for (;;)
		{
			// Runs on success and on failure, so every lexer mark is returned.
			if (parserStateStack.isEmpty())
				break;
			
			BacktrackPoint st = parserStateStack.removeFirst();
			st.discard();
		}

		//
		// Report a syntax error if the input was not accepted.
		// 
		if (!result)
		{
			m_Msg.report(2, m_Lexer.getPosition(), "SyntaxError");
			return null;
		}

		// With sp == 2 this is nodeStack[0], the node above the bottom state.
		return (InnerNode)nodeStack[sp - 2];
	}
}
