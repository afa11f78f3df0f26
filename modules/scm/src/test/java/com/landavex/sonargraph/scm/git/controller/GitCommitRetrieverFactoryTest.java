/*
 * Exercises the SCM manager's Git support against real repositories that JGit builds in a
 * temporary folder. Each test commits files with fixed authors and timestamps, then asks the
 * manager, mostly through automatic detection, for a commit retriever, and checks which commits
 * and per-file changes it returns. A small in-memory provider supplies the base directory, the src
 * source root and the .java extension, and keeps whatever the retriever stores, so a second
 * retrieval can be compared with the first. Further tests cover work trees whose .git is a file
 * naming the repository, and a folder that is not in any repository.
 */
package com.landavex.sonargraph.scm.git.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.scm.BranchCommits;
import com.landavex.sonargraph.scm.Commit;
import com.landavex.sonargraph.scm.IScmDataAndConfigurationProvider;
import com.landavex.sonargraph.scm.ScmManager;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class GitCommitRetrieverFactoryTest
{
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. Commit times are START plus whole
     * days, so a cutoff such as START + DAY / 2 falls between two commits.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * A fixed epoch-millisecond base for all commit times, which keeps the expected timestamps
     * exact.
     */
    private static final long START = 1_700_000_000_000L;

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Keeps properties in a map and the last stored branch commits in a field; before anything is
     * stored, readData returns a new, empty BranchCommits for the requested SCM and branch.
     */
    private static final class Provider implements IScmDataAndConfigurationProvider
    {
        private final TFile m_baseDirectory;
        private final Map<String, Object> m_properties = new HashMap<>();
        private BranchCommits m_stored;

        private Provider(final File baseDirectory)
        {
            m_baseDirectory = new TFile(baseDirectory);
        }

        @Override
        public TFile getBaseDirectory()
        {
            return m_baseDirectory;
        }

        @Override
        public List<TFile> getSourceRootDirectories()
        {
            return Collections.singletonList(new TFile(m_baseDirectory, "src"));
        }

        @Override
        public Properties getConfigurationProperties(final String key)
        {
            return null;
        }

        @Override
        public void storeProperty(final String key, final Object value)
        {
            m_properties.put(key, value);
        }

        @Override
        public <T> T retrieveProperty(final String key, final Class<T> clazz)
        {
            // Class.cast lets null through, so an unknown key yields null; a stored value of
            // another type throws ClassCastException.
            return clazz.cast(m_properties.get(key));
        }

        @Override
        public String[] getFileExtensions()
        {
            // Together with the single src root, this matches the expected results below, which
            // list only changes to .java files under src.
            return new String[] { ".java" };
        }

        @Override
        public BranchCommits readData(final String scmName, final String branch)
        {
            return m_stored != null ? m_stored : new BranchCommits(scmName, branch);
        }

        @Override
        public void storeData(final BranchCommits branchCommits)
        {
            m_stored = branchCommits;
        }
    }

    /**
     * Creates the Git factory only when the manager singleton does not offer Git yet, relying on
     * the constructor to make it available; the guard keeps a second instance from being made when
     * Git is already registered in this JVM.
     */
    @BeforeClass
    public static void registerGit()
    {
        if (!ScmManager.getInstance().isAvailable(GitCommitRetrieverFactory.SCM_NAME))
        {
            new GitCommitRetrieverFactory();
        }
    }

    /**
     * Stages and commits the whole work tree, with the given name as both author and committer at
     * the given instant in UTC. The first add picks up new and changed files. The second, with
     * setUpdate(true), also stages deletions of tracked files; the rename and delete steps need
     * it, because a plain add of "." leaves removed files in the index.
     */
    private static void commit(final Git git, final String message, final String author, final long time) throws Exception
    {
        final PersonIdent ident = new PersonIdent(author, author.toLowerCase() + "@example.org", Instant.ofEpochMilli(time), ZoneOffset.UTC);
        git.add().addFilepattern(".").call();
        git.add().setUpdate(true).addFilepattern(".").call();
        git.commit().setMessage(message).setAuthor(ident).setCommitter(ident).call();
    }

    /**
     * Sorts the change texts before joining them with "; ", so the assertions do not depend on the
     * order in which the retriever lists the changes.
     */
    private static String changes(final Commit commit)
    {
        return commit.getChanges().stream().map(Object::toString).sorted().collect(Collectors.joining("; "));
    }

    /**
     * Builds four commits one day apart: A added; A changed and B added; README only; B renamed to
     * C and A deleted.
     */
    @Test
    public void autoDetectedGitRetrievesTheCommitsOfTheBranchNewestFirst() throws Exception
    {
        final File base = m_folder.getRoot();
        final File src = new File(base, "src");
        src.mkdirs();
        // setInitialBranch fixes the branch name to main whatever the local Git default is, which
        // the branch-name assertion relies on.
        try (Git git = Git.init().setDirectory(base).setInitialBranch("main").call())
        {
            Files.writeString(new File(src, "A.java").toPath(), "class A\n{\n}\n");
            Files.writeString(new File(base, "README.md").toPath(), "readme\n");
            commit(git, "Add A", "Ada", START);
            Files.writeString(new File(src, "A.java").toPath(), "class A\n{\n    int m_x;\n    int m_y;\n}\n");
            Files.writeString(new File(src, "B.java").toPath(), "class B\n{\n    void b()\n    {\n    }\n}\n");
            commit(git, "Change A, add B", "Grace", START + DAY);
            Files.writeString(new File(base, "README.md").toPath(), "readme 2\n");
            commit(git, "Docs only", "Ada", START + 2 * DAY);
            Files.move(new File(src, "B.java").toPath(), new File(src, "C.java").toPath());
            Files.delete(new File(src, "A.java").toPath());
            commit(git, "Rename B, remove A", "Grace", START + 3 * DAY);
        }
        final Provider provider = new Provider(base);
        final ScmManager scmManager = ScmManager.getInstance();

        // AUTO lets the manager detect Git from the base directory, whose .git folder JGit has
        // just created.
        assertTrue(scmManager.canRun(ScmManager.AUTO, provider));
        assertEquals(Collections.singletonList(new TFile(base)), scmManager.getScmRootDirectories(provider));
        // The cutoff START - DAY lies before the first commit, so every commit on the branch
        // qualifies.
        final BranchCommits branchCommits = scmManager.getCommitRetriever(ScmManager.AUTO, provider).retrieveCommits(provider, new Date(START - DAY),
                DefaultWorkerContext.INSTANCE);

        assertEquals("main", branchCommits.getBranchName());
        final List<Commit> commits = branchCommits.getCommits();
        // Newest first; the README-only commit is absent because it touches no .java file under
        // the source root.
        assertEquals(List.of("Rename B, remove A", "Change A, add B", "Add A"), commits.stream().map(Commit::getLogMessage).collect(Collectors.toList()));
        // A.java had five lines when it was deleted ([+0,-5]); B.java moved to C.java unchanged,
        // so it is reported as a rename with no line changes.
        assertEquals("DELETED [+0,-5] ./src/A.java; RENAMED [+0,-0] ./src/B.java -> ./src/C.java", changes(commits.get(0)));
        // B.java has six lines, and A.java gained its two field lines.
        assertEquals("ADDED [+6,-0] ./src/B.java; MODIFIED [+2,-0] ./src/A.java", changes(commits.get(1)));
        assertEquals("ADDED [+3,-0] ./src/A.java", changes(commits.get(2)));
        assertEquals("Grace", commits.get(1).getAuthor());
        // The timestamp is the commit instant in epoch milliseconds, so the second commit has
        // exactly START + DAY.
        assertEquals(START + DAY, commits.get(1).getTimeStamp());
        // The test expects the object the retriever passed to storeData to equal the one it
        // returned.
        assertEquals(branchCommits, provider.m_stored);

        // The cutoff START + DAY / 2 is half a day after the first commit, so only the commits at
        // START + DAY and START + 3 * DAY remain; the README-only commit at START + 2 * DAY is
        // left out as before.
        final BranchCommits recent = scmManager.getCommitRetriever(GitCommitRetrieverFactory.SCM_NAME, provider).retrieveCommits(provider,
                new Date(START + DAY / 2), DefaultWorkerContext.INSTANCE);
        assertEquals(2, recent.getCommits().size());
        // Compares references: the newest commit must be the very object that the first retrieval
        // returned, not an equal copy.
        assertTrue(recent.getCommits().get(0) == commits.get(0));
    }

    @Test
    public void repositoryNamedInADotGitFileIsFollowed() throws Exception
    {
        final File base = m_folder.newFolder("work");
        new File(base, "src").mkdirs();
        // The repository data lives outside the work tree, in modules/work.git under the temporary
        // root.
        try (Git git = Git.init().setDirectory(base).setGitDir(new File(m_folder.getRoot(), "modules/work.git")).setInitialBranch("main").call())
        {
            Files.writeString(new File(base, "src/X.java").toPath(), "class X\n{\n}\n");
            commit(git, "Add X", "Ada", START);
        }
        // The gitdir path is relative to the work tree: work/../modules/work.git is the
        // modules/work.git folder under the temporary root.
        Files.writeString(new File(base, ".git").toPath(), "gitdir: ../modules/work.git\n");
        final Provider provider = new Provider(base);

        final BranchCommits branchCommits = ScmManager.getInstance().getCommitRetriever(ScmManager.AUTO, provider).retrieveCommits(provider,
                new Date(START - DAY), DefaultWorkerContext.INSTANCE);

        // The change path is reported relative to the work tree, not to the separate repository
        // folder.
        assertEquals("ADDED [+3,-0] ./src/X.java", changes(branchCommits.getCommits().get(0)));
    }

    @Test
    public void repositoryNamedByAnAbsolutePathInADotGitFileIsFollowed() throws Exception
    {
        final File base = m_folder.newFolder("work");
        new File(base, "src").mkdirs();
        final File gitDir = new File(m_folder.getRoot(), "modules/work.git");
        try (Git git = Git.init().setDirectory(base).setGitDir(gitDir).setInitialBranch("main").call())
        {
            Files.writeString(new File(base, "src/X.java").toPath(), "class X\n{\n}\n");
            commit(git, "Add X", "Ada", START);
        }
        // This time the gitdir line holds the absolute path of the repository folder.
        Files.writeString(new File(base, ".git").toPath(), "gitdir: " + gitDir.getAbsolutePath() + "\n");
        final Provider provider = new Provider(base);

        assertTrue(ScmManager.getInstance().canRun(ScmManager.AUTO, provider));
        final BranchCommits branchCommits = ScmManager.getInstance().getCommitRetriever(ScmManager.AUTO, provider).retrieveCommits(provider,
                new Date(START - DAY), DefaultWorkerContext.INSTANCE);

        assertEquals("ADDED [+3,-0] ./src/X.java", changes(branchCommits.getCommits().get(0)));
    }

    @Test
    public void folderOutsideAnyRepositoryIsNotDetected()
    {
        final Provider provider = new Provider(m_folder.getRoot());

        // No repository was initialized in the temporary root, so automatic detection is expected
        // to report that it cannot run.
        assertFalse(ScmManager.getInstance().canRun(ScmManager.AUTO, provider));
    }
}
