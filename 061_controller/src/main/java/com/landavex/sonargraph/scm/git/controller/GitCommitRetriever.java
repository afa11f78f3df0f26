/*
 * retrieveCommits walks each repository from HEAD, newest commit time first, and keeps commits
 * after the start date. All repositories feed one BranchCommits keyed by the joined branch names.
 * createCommit turns a single non-merge commit into a Commit of per-file Diffs against its parent,
 * using getMode to classify each entry and hasFileExtension to filter it. The merged result is
 * sorted and stored back in the data provider, which lets later runs reuse commits by id. The
 * repository, walk and formatter are opened per repository and closed after its loop.
 */
package com.landavex.sonargraph.scm.git.controller;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.scm.BranchCommits;
import com.landavex.sonargraph.scm.Commit;
import com.landavex.sonargraph.scm.Diff;
import com.landavex.sonargraph.scm.DiffMode;
import com.landavex.sonargraph.scm.ICommitRetriever;
import com.landavex.sonargraph.scm.IScmDataProvider;
import com.landavex.sonargraph.scm.RetrieveException;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.CommitTimeRevFilter;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the commits since a start date from the checked out branch of each repository. Paths of
 * the changes are relative to the system's base directory, and only changes of files with one of
 * the given extensions are kept. Merge commits are skipped, their changes are those of the merged
 * commits. Commits already held by the data provider are taken from there.
 */
final class GitCommitRetriever implements ICommitRetriever
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GitCommitRetriever.class);

    private final List<GitRepository> m_repositories;
    /**
     * Used only in the debug messages here. Change paths come from each repository's relative root
     * instead.
     */
    private final TFile m_baseDirectory;
    /**
     * Matched as path suffixes. An empty array drops every change and therefore every commit.
     */
    private final String[] m_fileExtensions;

    GitCommitRetriever(final List<GitRepository> repositories, final TFile baseDirectory, final String[] fileExtensions)
    {
        assert repositories != null && !repositories.isEmpty() : "Parameter 'repositories' of method 'GitCommitRetriever' must not be empty";
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'GitCommitRetriever' must not be null";
        assert fileExtensions != null : "Parameter 'fileExtensions' of method 'GitCommitRetriever' must not be null";
        m_repositories = repositories;
        m_baseDirectory = baseDirectory;
        m_fileExtensions = fileExtensions;
    }

    @Override
    public BranchCommits retrieveCommits(final IScmDataProvider scmDataProvider, final Date startDate, final IWorkerContext cancelContext)
            throws RetrieveException, IWorkerContext.WorkerContextCancelledException
    {
        assert scmDataProvider != null : "Parameter 'scmDataProvider' of method 'retrieveCommits' must not be null";
        assert startDate != null : "Parameter 'startDate' of method 'retrieveCommits' must not be null";
        assert cancelContext != null : "Parameter 'cancelContext' of method 'retrieveCommits' must not be null";

        // Example: branches "main" and "main" give "main", while "main" and "dev" give "main,dev".
        // This name is the key for both readData and the stored result.
        final String branchName = m_repositories.stream().map(GitRepository::getBranch).distinct().collect(Collectors.joining(","));
        LOGGER.debug("Retrieve commits of '" + branchName + "' since " + startDate + " for " + m_baseDirectory);
        // getCommit is called on this result directly, so readData must return a BranchCommits
        // even when nothing is stored.
        final BranchCommits known = scmDataProvider.readData(GitCommitRetrieverFactory.SCM_NAME, branchName);
        final BranchCommits result = new BranchCommits(GitCommitRetrieverFactory.SCM_NAME, branchName);

        for (final GitRepository nextRepository : m_repositories)
        {
            final FileRepositoryBuilder builder = new FileRepositoryBuilder();
            builder.setGitDir(nextRepository.getFile());
            // try-with-resources closes all three for each repository, even when an exception
            // leaves the loop.
            try (Repository repository = builder.build(); RevWalk walk = new RevWalk(repository);
                    DiffFormatter formatter = new DiffFormatter(DisabledOutputStream.INSTANCE))
            {
                // resolve returns null when HEAD cannot be resolved, for example in a repository
                // with no commits, and such a repository then adds nothing.
                final ObjectId head = repository.resolve("HEAD");
                if (head == null)
                {
                    continue;
                }
                formatter.setRepository(repository);
                // Rename detection turns a moved file into one RENAME entry with old and new
                // paths, instead of a delete plus an add.
                formatter.setDetectRenames(true);
                walk.sort(RevSort.COMMIT_TIME_DESC);
                walk.setRevFilter(CommitTimeRevFilter.after(startDate));
                walk.markStart(walk.parseCommit(head));

                for (final RevCommit nextRevCommit : walk)
                {
                    // Checked before each commit, so a cancel stops the walk partway and nothing
                    // is stored.
                    if (cancelContext.hasBeenCanceled())
                    {
                        throw new IWorkerContext.WorkerContextCancelledException();
                    }
                    // Tested before the cache lookup, so merge commits never enter the result,
                    // even when the cache holds them.
                    if (nextRevCommit.getParentCount() > 1)
                    {
                        continue;
                    }
                    // Cached commits are matched by their full hex id and reused without diffing
                    // again.
                    final Commit knownCommit = known.getCommit(nextRevCommit.getName());
                    if (knownCommit != null)
                    {
                        result.addCommit(knownCommit);
                        continue;
                    }
                    // createCommit returns null when no change passes the extension filter, and
                    // that commit is then dropped.
                    final Commit nextCommit = createCommit(nextRepository, formatter, walk, nextRevCommit);
                    if (nextCommit != null)
                    {
                        result.addCommit(nextCommit);
                    }
                }
            }
            catch (final IOException e)
            {
                // Any I/O failure aborts the remaining repositories, and nothing is stored.
                throw new RetrieveException(e);
            }
        }

        // Each walk is ordered only within its own repository and commits are appended repository
        // by repository, so the final order comes from BranchCommits.sort.
        result.sort();
        scmDataProvider.storeData(result);
        LOGGER.debug("Retrieve commits of '" + branchName + "' - done [" + result.getCommits().size() + "]");
        return result;
    }

    private Commit createCommit(final GitRepository repository, final DiffFormatter formatter, final RevWalk walk, final RevCommit revCommit)
            throws IOException
    {
        // Merges are skipped, so parent 0 is the only parent. A root commit has none, and the null
        // old tree is read as empty, so all of its files come out as additions.
        final RevCommit parent = revCommit.getParentCount() == 0 ? null : walk.parseCommit(revCommit.getParent(0));
        final List<Diff> changes = new ArrayList<>();
        for (final DiffEntry nextEntry : formatter.scan(parent == null ? null : parent.getTree(), revCommit.getTree()))
        {
            final DiffMode mode = getMode(nextEntry.getChangeType());
            // Example: relative root "lib/" and new path "src/A.java" give "lib/src/A.java".
            // Deletions have no new path, and additions and copies have no original path.
            final String path = mode == DiffMode.DELETED ? null : repository.getRelativeRoot() + nextEntry.getNewPath();
            final String originalPath = mode == DiffMode.ADDED ? null : repository.getRelativeRoot() + nextEntry.getOldPath();
            // Deletions are tested on their old path. A rename is tested on its new path, so a
            // rename from ".java" to ".txt" is dropped when only ".java" is given.
            if (!hasFileExtension(path != null ? path : originalPath))
            {
                continue;
            }
            int added = 0;
            int removed = 0;
            // Length B counts new-side lines and length A old-side lines. Replacing 2 lines with 3
            // gives added 3 and removed 2. An entry with no edits, such as a pure rename, counts 0
            // and 0 but is still recorded.
            for (final Edit nextEdit : formatter.toFileHeader(nextEntry).toEditList())
            {
                added += nextEdit.getLengthB();
                removed += nextEdit.getLengthA();
            }
            changes.add(new Diff(mode, path, originalPath, added, removed));
        }
        if (changes.isEmpty())
        {
            return null;
        }
        final PersonIdent author = revCommit.getAuthorIdent();
        // The commit time is in seconds, and multiplying by the long 1000L avoids int overflow:
        // 3,000,000 seconds become 3,000,000,000 ms, which is beyond the int range.
        return new Commit(revCommit.getName(), author != null ? author.getName() : null, revCommit.getFullMessage(),
                revCommit.getCommitTime() * 1000L, changes);
    }

    private static DiffMode getMode(final DiffEntry.ChangeType changeType)
    {
        // COPY counts as ADDED, and MODIFY and every other change type fall through to MODIFIED.
        switch (changeType)
        {
        case ADD:
        case COPY:
            return DiffMode.ADDED;
        case DELETE:
            return DiffMode.DELETED;
        case RENAME:
            return DiffMode.RENAMED;
        default:
            return DiffMode.MODIFIED;
        }
    }

    private boolean hasFileExtension(final String path)
    {
        // The suffix comparison is case-sensitive, and the first match decides.
        for (final String nextExtension : m_fileExtensions)
        {
            if (path.endsWith(nextExtension))
            {
                return true;
            }
        }
        return false;
    }
}
