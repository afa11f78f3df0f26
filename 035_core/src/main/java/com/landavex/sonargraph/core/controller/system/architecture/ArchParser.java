/*
 * Parser that reports to the given reporter and scans with ArchLexer.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.messaging.MessageReporter;

public class ArchParser extends ArchitectureParser
{
    public ArchParser(MessageReporter rep)
    {
        super(rep, ArchLexer.class);
    }

}
