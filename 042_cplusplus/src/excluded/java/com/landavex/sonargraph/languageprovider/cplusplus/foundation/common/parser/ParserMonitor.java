package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Notified right before the EDG parser is invoked.
 */
public interface ParserMonitor
{
    /**
     * Called once per invokeParser, on the calling thread, before EDG starts.
     */
    void onBeforeParse();
}
