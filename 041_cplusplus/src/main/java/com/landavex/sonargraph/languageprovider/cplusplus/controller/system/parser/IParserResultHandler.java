/*
 * Callback for each ParsingResult, reporting a successful parse, a parse failure, or an internal
 * error.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

public interface IParserResultHandler
{

    void processParserResult(ParsingResult parsingResult);

    void failedToParse(ParsingResult parsingResult);

    void internalError(ParsingResult parsingResult, Throwable t);
}
