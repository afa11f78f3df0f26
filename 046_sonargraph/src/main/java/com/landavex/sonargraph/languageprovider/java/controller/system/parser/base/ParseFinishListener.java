/*
 * A no-argument callback registered through ModelBuilder.addFinishListener.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

public interface ParseFinishListener
{
    void onParsingFinished();
}
