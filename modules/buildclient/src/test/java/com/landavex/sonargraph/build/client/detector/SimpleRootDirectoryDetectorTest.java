/*
 * Checks scanRoots against a fixture tree under src/test/projects/acme and, when present, a local
 * Gradle tree. The first test expects two project folders, each with four units of exactly one
 * source folder and one class folder. The second test is skipped through Assume when its directory
 * does not exist, and otherwise expects thirteen folders.
 */
package com.landavex.sonargraph.build.client.detector;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

public class SimpleRootDirectoryDetectorTest
{
    @Test
    public void testDetection()
    {
        final File root = new File("src/test/projects/acme");
        Assert.assertTrue("Not a directory: " + root, root.isDirectory());

        final List<ProjectFolder> folders = SimpleRootDirectoryDetector.scanRoots(root);

        // Names are sorted because the order from listFiles is not fixed.
        final List<String> folderNames = folders.stream().map(f -> f.getName()).sorted().collect(Collectors.toList());
        Assert.assertEquals("Wrong root folders", Arrays.asList("bap-sample", "bap-sample-rbf"), folderNames);
        folders.forEach(f -> Assert.assertEquals("Unexpected number of units for " + f.getName(), 4, f.getUnits().size()));
        folders.forEach(f -> f.getUnits().forEach(u -> Assert.assertEquals(1, u.getClassFolders().size())));
        folders.forEach(f -> f.getUnits().forEach(u -> Assert.assertEquals(1, u.getSourceFolders().size())));
        folders.forEach(f -> System.out.println(f));
    }

    @Test
    public void testDetectionSascha()
    {
        final File root = new File("/Users/jdoe/Development/gradletest_B192_DEVGROUP");
        Assume.assumeTrue(root.isDirectory());

        final List<ProjectFolder> folders = SimpleRootDirectoryDetector.scanRoots(root);

        Assert.assertEquals(13, folders.size());
        folders.forEach(f -> System.out.println(f));
    }
}
