/*
 * Finds the Git repositories that hold the provider's source roots and builds a commit retriever
 * over them. Each new instance registers itself with the ScmManager singleton. Both autoDetect and
 * create go through getGitRoots. getGitRoots reuses a repository list stored on the provider under
 * "git.repos". If none is stored, it walks upward from each source root to the nearest .git entry,
 * following .git files to the directory they name, and stores the result. On every call it then
 * reads each repository's current branch again. detectRepositoryRoots runs the same walk without
 * following .git files and returns working-tree directories.
 */
package com.landavex.sonargraph.scm.git.controller;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.scm.ConfigurationException;
import com.landavex.sonargraph.scm.ICommitRetriever;
import com.landavex.sonargraph.scm.ICommitRetrieverFactory;
import com.landavex.sonargraph.scm.IScmDataAndConfigurationProvider;
import com.landavex.sonargraph.scm.RetrieveException;
import com.landavex.sonargraph.scm.ScmManager;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GitCommitRetrieverFactory implements ICommitRetrieverFactory
{
    public static final String SCM_NAME = "Git";

    private static final Logger LOGGER = LoggerFactory.getLogger(GitCommitRetrieverFactory.class);
    private static final String DOT_GIT = ".git";
    private static final String GIT_REPOS = "git.repos";

    public GitCommitRetrieverFactory()
    {
        LOGGER.debug("[" + this + "] Instantiated");
        // Constructing a factory is enough to make it known to the manager; no separate
        // registration call is needed.
        ScmManager.getInstance().addCommitRetrieverFactory(this);
    }

    @Override
    public synchronized boolean autoDetect(IScmDataAndConfigurationProvider configProvider)
    {
        assert configProvider != null : "Parameter 'configProvider' of method 'autoDetect' must not be null";
        // Detection succeeds only if at least one repository is found and each one has a readable
        // current branch. A configuration problem is logged with its message only. Any other
        // failure, including a RetrieveException, is logged with its stack trace. Both cases give
        // false instead of propagating.
        try
        {
            getGitRoots(configProvider);
            return true;
        }
        catch (final ConfigurationException e)
        {
            LOGGER.error("Git auto detection failed: " + e.getMessage());
        }
        catch (final Exception e)
        {
            LOGGER.error("Git auto-detection failed", e);
        }
        return false;
    }

    @Override
    public ICommitRetriever create(IScmDataAndConfigurationProvider configProvider) throws ConfigurationException, RetrieveException
    {
        assert configProvider != null : "Parameter 'configProvider' of method 'create' must not be null";
        final List<GitRepository> repositories = getGitRoots(configProvider);
        return new GitCommitRetriever(repositories, configProvider.getBaseDirectory(), configProvider.getFileExtensions());
    }

    @Override
    public String getScmName()
    {
        return SCM_NAME;
    }

    /**
     * The directory is opened as the Git directory itself, not as a working tree. A bare
     * repository or an unknown branch is turned into a RetrieveException, as is an IOException.
     * The Repository is closed by try-with-resources on every path.
     */
    private String getCurrentBranch(File repositoryDir) throws RetrieveException
    {
        assert repositoryDir != null;
        final FileRepositoryBuilder builder = new FileRepositoryBuilder();
        builder.setGitDir(repositoryDir);
        try (Repository repository = builder.build())
        {
            if (repository.isBare())
            {
                throw new RetrieveException("Repository is empty");
            }
            final String branchName = repository.getBranch();
            if (branchName == null)
            {
                throw new RetrieveException("Could not determine current branch");
            }
            return branchName;
        }
        catch (final IOException e)
        {
            throw new RetrieveException(e);
        }
    }

    /**
     * Handles a .git that is a plain file whose "gitdir: " line points at the real Git directory,
     * as Git writes for submodules and linked worktrees.
     */
    private TFile readDotGitFile(TFile dotGit)
    {
        TFile foundFile = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(dotGit)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                final String GitDirPrefix = "gitdir: ";
                if (line.startsWith(GitDirPrefix))
                {
                    final String dir = line.substring(GitDirPrefix.length()).trim();

                    // A relative path is resolved against the directory holding the .git file. Only the
                    // first matching line is used, and a target that is not a directory gives
                    // null.
                    foundFile = new File(dir).isAbsolute() ? new TFile(dir) : new TFile(dotGit.getParentFile(), dir);
                    if (!foundFile.isDirectory())
                    {
                        foundFile = null;
                    }
                    break;
                }
            }
        }
        catch (final IOException e)
        {
            // A read failure is only logged, and null is returned, so the caller treats it like an
            // unresolvable .git file.
            LOGGER.error("failed to read from " + dotGit.getPath(), e);
        }
        return foundFile;
    }

    /**
     * Here a .git file is recorded as it is, and the parent of each recorded entry is the
     * working-tree root. For example, source root /base/mod/src with a /base/mod/.git entry gives
     * /base/mod. A ConfigurationException propagates when nothing is found.
     */
    public List<File> detectRepositoryRoots(IScmDataAndConfigurationProvider configProvider) throws ConfigurationException
    {
        final List<GitRepository> roots = detectGitRoots(configProvider, false);
        return roots.stream().map(root -> root.getFile().getParentFile()).collect(Collectors.toList());
    }

    /**
     * Walks up from each source root to the nearest directory containing a .git entry and records
     * that entry with the working-tree path relative to the base directory, plus a trailing slash.
     * With evaluateDotGitFiles set, a .git file is followed instead of recorded. An empty result,
     * including the case of no source roots, throws a ConfigurationException.
     */
    private List<GitRepository> detectGitRoots(IScmDataAndConfigurationProvider configProvider, boolean evaluateDotGitFiles) throws ConfigurationException
    {
        assert configProvider != null : "Parameter 'configProvider' of method 'detectGitRoots' must not be null";

        final List<TFile> sourceRoots = configProvider.getSourceRootDirectories();
        final THashSet<TFile> set = new THashSet<>();
        final List<GitRepository> gitRepositories = new ArrayList<>();
        for (final TFile sourceRoot : sourceRoots)
        {
            TFile dir = sourceRoot;
            // The set is shared across all source roots, so a later walk stops at the first
            // directory already visited. Two source roots inside the same repository therefore
            // yield one entry, and ancestors already found to lack .git are not searched again.
            while (set.add(dir))
            {
                final TFile dotGit = new TFile(dir, DOT_GIT);
                // With evaluateDotGitFiles set, a .git file is followed to the directory named on
                // its "gitdir: " line. If that cannot be resolved, this source root yields no
                // repository and the walk stops anyway.
                if (dotGit.isFile() && evaluateDotGitFiles)
                {
                    final TFile gitDir = readDotGitFile(dotGit);
                    if (gitDir != null)
                    {
                        final String relativeGitRoot = FileUtility.calculateRelativePath(dotGit.getParentFile(), configProvider.getBaseDirectory());
                        gitRepositories.add(new GitRepository(gitDir, relativeGitRoot + "/"));
                    }
                    break;
                }
                // In following mode only directories reach this check, because .git files were
                // handled above. In plain mode a .git file is accepted as the repository entry.
                if (dotGit.isDirectory() || dotGit.isFile())
                {
                    final String relativeGitRoot = FileUtility.calculateRelativePath(dotGit.getParentFile(), configProvider.getBaseDirectory());
                    gitRepositories.add(new GitRepository(dotGit, relativeGitRoot + "/"));
                    break;
                }
                dir = dir.getParentFile();
                // Reaching the file-system root ends this source root's walk with no repository.
                if (dir == null)
                {
                    break;
                }
            }
        }
        if (gitRepositories.isEmpty())
        {
            throw new ConfigurationException("Unable to locate any Git root directory.");
        }
        return gitRepositories;
    }

    private List<GitRepository> getGitRoots(IScmDataAndConfigurationProvider configProvider) throws ConfigurationException, RetrieveException
    {
        assert configProvider != null : "Parameter 'configProvider' of method 'getGitRoots' must not be null";

        // A stored list lets later calls on the same provider skip the directory walk. It is
        // stored only after detection succeeds, because detection throws on an empty result.
        @SuppressWarnings("unchecked")
        List<GitRepository> repositories = (List<GitRepository>)configProvider.retrieveProperty(GIT_REPOS, List.class);
        if (repositories == null)
        {
            repositories = detectGitRoots(configProvider, true);
            configProvider.storeProperty(GIT_REPOS, repositories);
        }
        for (final GitRepository repo : repositories)
        {
            // Branches are read on every call, even for a stored list, and the first repository
            // whose branch cannot be read aborts the whole call.
            repo.setBranch(getCurrentBranch(repo.getFile()));
        }
        return repositories;
    }
}
