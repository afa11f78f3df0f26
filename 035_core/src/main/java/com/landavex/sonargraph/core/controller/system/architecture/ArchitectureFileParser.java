/*
 * Architecture grammar parser that passes the caller's message reporter, together with
 * ArchitectureLexerBase, to its superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.messaging.MessageReporter;

public class ArchitectureFileParser extends ArchitectureGrammarParser
{
    public ArchitectureFileParser(MessageReporter errorHandler)
    {
        super(errorHandler, ArchitectureLexerBase.class);
    }
}
