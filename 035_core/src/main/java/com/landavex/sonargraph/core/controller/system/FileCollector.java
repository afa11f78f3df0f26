/*
 * Walks directory trees and hands each file whose name fully matches a case-insensitive regex to a
 * consumer. Each call lists one directory at a time, reports its matching files, gathers
 * subdirectories that skipDirectory does not reject, then recurses into them before moving to the
 * next start directory. Cancellation is checked before every directory and every entry. Unreadable
 * directories go to the consumer, and failed listings are only logged.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.IFileCollector;
import com.landavex.sonargraph.core.foundation.common.IFileCollectorConsumer;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCollector implements IFileCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FileCollector.class);

    private final Pattern m_pattern;

    public FileCollector(String fileNameRegexToMatch)
    {
        assert fileNameRegexToMatch != null && fileNameRegexToMatch.length() > 0 : "Parameter 'fileNameRegexToMatch' of method 'FileCollector' must not be empty";
        // Matching uses matches(), so the whole name must fit; e.g. ".*\\.java" accepts "Foo.JAVA"
        // but not "Foo.java.bak".
        m_pattern = Pattern.compile(fileNameRegexToMatch, Pattern.CASE_INSENSITIVE);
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
            // A cancel returns at once; an outer call resumes its loop but returns on its next
            // check.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.working("Searching directory '" + nextDir.getAbsolutePath() + "'", true);
            // The consumer learns of unreadable directories, so it can tell them apart from ones
            // with no matches.
            if (!nextDir.canRead())
            {
                consumer.noReadPermissionForDirectory(nextDir);
                continue;
            }

            final List<TFile> subDirectories = new ArrayList<>();

            final TFile[] listFiles = nextDir.listFiles();
            // A null listing, e.g. from an I/O error, is skipped without telling the consumer.
            if (listFiles == null)
            {
                LOGGER.info("Skipping directory {}, because listFiles() returned null.", nextDir.getAbsolutePath());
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
                    if (m_pattern.matcher(next.getName()).matches())
                    {
                        consumer.found(next);
                    }
                }
            }

            // The recursion runs only after all entries here are seen, so a directory's matches
            // come before its subdirectories' matches. The emptiness check keeps the non-empty
            // precondition of the recursive call.
            if (!subDirectories.isEmpty())
            {
                collectRecursively(consumer, workerContext, subDirectories);
            }
        }
    }

    /**
     * Hook for subclasses to prune subtrees; by default no directory is skipped.
     */
    protected boolean skipDirectory(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'skipDirectory' must not be null";
        return false;
    }
}
