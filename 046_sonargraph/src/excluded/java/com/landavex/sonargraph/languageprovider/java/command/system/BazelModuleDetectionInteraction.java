package com.landavex.sonargraph.languageprovider.java.command.system;

/**
 * Adds option collection to result presentation; all four detection commands use it.
 */
public interface BazelModuleDetectionInteraction extends AbstractBazelImportCommand.BazelImportInteraction
{
    /**
     * Get options from user.
     *
     * @param options
     *
     * @return <code>false</code> if command is canceled
     */
    boolean collectOptions(BazelImportOptions options);
}
