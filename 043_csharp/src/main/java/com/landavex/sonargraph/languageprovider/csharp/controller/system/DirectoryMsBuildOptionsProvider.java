/*
 * Reads user-defined MSBuild options from two or three directories and joins them into one list.
 * The constructor fixes the directories and their order. getOptions then asks a new
 * MsBuildOptionsPersistence for each directory, in DO_NOT_CREATE mode. The first directory that
 * fails ends the read: its messages are copied and no outcome is set, so options from earlier
 * directories are discarded.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.MsBuildOptionsPersistence;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-defined MSBuild options of the installation, the system and the project, in this order,
 * read from their MsBuildOptionsPersistence files. Without a system directory (no system yet) the
 * system level is left out.
 */
final class DirectoryMsBuildOptionsProvider implements IMsBuildOptionsProvider
{
    /**
     * Holds two or three entries in read order; the capacity of 3 matches the maximum.
     */
    private final List<TFile> m_directories = new ArrayList<>(3);

    DirectoryMsBuildOptionsProvider(final TFile csharpUserHome, final TFile systemDir, final TFile projectDir)
    {
        assert csharpUserHome != null : "Parameter 'csharpUserHome' of method 'DirectoryMsBuildOptionsProvider' must not be null";
        assert projectDir != null : "Parameter 'projectDir' of method 'DirectoryMsBuildOptionsProvider' must not be null";
        m_directories.add(csharpUserHome);
        // A null systemDir is skipped, leaving just the home and project directories.
        if (systemDir != null)
        {
            m_directories.add(systemDir);
        }
        m_directories.add(projectDir);
    }

    @Override
    public OperationResultWithOutcome<List<String>> getOptions()
    {
        final OperationResultWithOutcome<List<String>> result = new OperationResultWithOutcome<>("Read user-defined MSBuild options from disk");
        final List<String> options = new ArrayList<>();
        for (final TFile next : m_directories)
        {
            // A new persistence object is made for each directory, so nothing is cached between
            // calls.
            final OperationResultWithOutcome<List<String>> nextResult = new MsBuildOptionsPersistence(next)
                    .getOptions(MsBuildOptionsPersistence.Mode.DO_NOT_CREATE);
            if (nextResult.isFailure())
            {
                // The failed result's messages are copied and setOutcome is never reached, so the
                // returned result has no outcome.
                result.addMessagesFrom(nextResult);
                return result;
            }
            // Appended in directory order, and repeats are kept: an option present in both home
            // and project appears twice.
            options.addAll(nextResult.getOutcome());
        }
        result.setOutcome(options);
        return result;
    }
}
