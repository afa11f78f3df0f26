/*
 * Walks directory trees and passes each non-directory file whose whole name matches a
 * case-insensitive regex to the consumer. For each start directory it reports matching files as it
 * lists them, gathers the kept subdirectories, and then recurses into them as a batch, so a
 * directory's files come before its children's files. Cancellation is checked before each start
 * directory and each entry. Unreadable directories go to the consumer, and directories whose
 * listing is null are logged and skipped. Subclasses can prune subtrees through skipDirectory.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.foundation.common.IFileCollector;
import com.landavex.sonargraph.core.foundation.common.IFileCollectorConsumer;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegexFileCollector implements IFileCollector
{
    private static final Logger logger = LoggerFactory.getLogger(RegexFileCollector.class);

    private final Pattern pattern;

    public RegexFileCollector(String fileNameRegexToMatch)
    {
        assert fileNameRegexToMatch != null && fileNameRegexToMatch.length() > 0 : "Parameter 'fileNameRegexToMatch' of method 'FileCollector' must not be empty";
        // Since matching uses matches(), the whole name must match: "pom\\.xml" accepts "POM.XML"
        // but not "my-pom.xml".
        this.pattern = Pattern.compile(fileNameRegexToMatch, Pattern.CASE_INSENSITIVE);
    }

    @Override
    public final void collectRecursively(IFileCollectorConsumer consumer, IWorkerContext workerContext, List<TFile> startDirectories)
    {
        assert consumer != null : "Parameter 'consumer' of method 'collectRecursively' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'collectRecursively' must not be null";
        assert startDirectories != null && !startDirectories.isEmpty() : "Parameter 'startDirectories' of method 'collectRecursively' must not be empty";

        for (final TFile nextDir : startDirectories)
        {
            assert nextDir.isDirectory() : "Not a directory: " + nextDir.getAbsolutePath();
            // Returning unwinds one level of recursion; the parent's loop checks the flag again on
            // its next directory and returns as well.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.working("Searching directory '" + nextDir.getAbsolutePath() + "'", true);

            if (!nextDir.canRead())
            {
                consumer.noReadPermissionForDirectory(nextDir);
                continue;
            }

            final List<TFile> subDirectories = new ArrayList<>();

            // A null listing means the directory could not be listed, which is not the same as an
            // empty directory.
            final TFile[] listFiles = nextDir.listFiles();
            if (listFiles == null)
            {
                logger.info("Skipping directory {}, because listFiles() returned null.", nextDir.getAbsolutePath());
                continue;
            }

            for (final TFile next : listFiles)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                if (next.isDirectory())
                {
                    if (!skipDirectory(next))
                    {
                        subDirectories.add(next);
                    }
                }
                else
                {
                    if (pattern.matcher(next.getName()).matches())
                    {
                        consumer.found(next);
                    }
                }
            }

            // This guard is needed because the recursive call asserts a non-empty list.
            if (!subDirectories.isEmpty())
            {
                collectRecursively(consumer, workerContext, subDirectories);
            }
        }
    }

    /**
     * Hook that keeps every directory by default; returning true drops that directory and its
     * whole subtree.
     */
    protected boolean skipDirectory(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'skipDirectory' must not be null";
        return false;
    }
}
