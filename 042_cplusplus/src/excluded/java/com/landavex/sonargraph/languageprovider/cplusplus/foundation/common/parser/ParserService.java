/*
 * Contract for parsing one source file with EDG, given options and a visitor, reporting problems
 * to an OperationResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

import com.landavex.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface ParserService
{
    ParsingResult invokeParser(TFile soureFile, List<String> options, EDGVisitor v, OperationResult opResult);

    void setMonitor(ParserMonitor parserMonitor);
}
