/*
 * Tests FileUtility's path helpers, name validation and file writing and copying against a fresh
 * temporary folder. Paths are built as TFile objects under the folder root, so the results depend
 * only on the relative layout each test creates.
 */
package com.landavex.sonargraph.foundation.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class FileUtilityTest
{
    /**
     * JUnit creates and deletes a new folder for each test, so files from one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void relativePathsAreCalculatedAgainstTheBase()
    {
        final TFile base = new TFile(m_folder.getRoot(), "a/b");
        // A file under the base gets a "./" prefix, and the base against itself is ".".
        assertEquals("./c/d.txt", FileUtility.calculateRelativePath(new TFile(base, "c/d.txt"), base));
        assertEquals(".", FileUtility.calculateRelativePath(base, base));
        assertEquals("../x", FileUtility.calculateRelativePath(new TFile(m_folder.getRoot(), "a/x"), base));
        // "bc" shares the prefix "b" with the base but is a sibling, so the path steps up with
        // ".." instead of treating it as inside b.
        assertEquals("../bc", FileUtility.calculateRelativePath(new TFile(m_folder.getRoot(), "a/bc"), base));
    }

    @Test
    public void commonBaseDirectoryIsTheNearestSharedOne()
    {
        final TFile root = new TFile(m_folder.getRoot());
        // The two files split below "a", so "a" is the nearest directory they share.
        final TFile common = FileUtility.findCommonBaseDirectory(Arrays.asList(new TFile(root, "a/b/x.java"), new TFile(root, "a/c/y.java")));
        assertEquals(new TFile(root, "a").getNormalizedAbsolutePath(), common.getNormalizedAbsolutePath());
    }

    @Test
    public void rootDirectoriesLeaveOutFilesWithoutParent()
    {
        final TFile root = new TFile(m_folder.getRoot());
        // "y.cpp" is a relative name with no parent directory and gets no mapping, leaving one
        // mapping holding only x.cpp.
        final List<DirectoryMapping> mappings = FileUtility.findRootDirectories(Arrays.asList(new TFile(root, "a/x.cpp"), new TFile("y.cpp")));
        assertEquals(1, mappings.size());
        assertEquals(Arrays.asList(new TFile(root, "a/x.cpp")), mappings.get(0).getFiles());
    }

    @Test
    public void writeFileAppendsWhenAsked() throws Exception
    {
        final String path = new TFile(m_folder.getRoot(), "f.txt").getAbsolutePath();
        FileUtility.writeFile(path, StandardCharsets.UTF_8, "a\n", false);
        // The first write replaces, the second appends, so both lines are present in order.
        FileUtility.writeFile(path, StandardCharsets.UTF_8, "b\n", true);
        assertEquals("a\nb\n", FileUtility.getFileContent(new TFile(path)));
    }

    @Test
    public void reservedAndMalformedNamesAreInvalid()
    {
        assertTrue(FileUtility.isValidName("Report-1.xml"));
        // A space, a reserved device name, a trailing dot and a colon each make a name invalid,
        // while a hyphen is accepted.
        assertFalse(FileUtility.isValidName("Report 1.xml"));
        assertFalse(FileUtility.isValidName("CON.txt"));
        assertFalse(FileUtility.isValidName("name."));
        assertFalse(FileUtility.isValidName("a:b"));
    }

    @Test
    public void copyKeepsExistingTargetsUnlessOverwriteIsRequested() throws Exception
    {
        final TFile from = new TFile(m_folder.newFolder("from"));
        final TFile to = new TFile(m_folder.newFolder("to"));
        new TFile(from, "sub").mkdirs();
        new TFile(to, "sub").mkdirs();
        FileUtility.writeFileContent("new\n", new TFile(from, "sub/f.txt"));
        FileUtility.writeFileContent("old\n", new TFile(to, "sub/f.txt"));

        final OperationResult result = new OperationResult("Copy");
        // Without overwrite, the existing target file keeps its old content.
        FileUtility.copyDirectory(from, to, false, result);
        assertEquals("old\n", FileUtility.getFileContent(new TFile(to, "sub/f.txt")));

        FileUtility.copyDirectory(from, to, true, result);
        assertEquals("new\n", FileUtility.getFileContent(new TFile(to, "sub/f.txt")));
        // The same result object spans both copies and still reports success, so skipping an
        // existing file is not counted as a failure.
        assertTrue(result.isSuccess());
    }
}
