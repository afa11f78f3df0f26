package com.landavex.sonargraph.foundation.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class PathsTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void globPatternsMatchRelativeToTheBaseDirectory() throws Exception
    {
        for (final String next : Arrays.asList("a.c", "B.C", "b.h", "src/x.c", "src/deep/y.c"))
        {
            final File file = new File(m_folder.getRoot(), next);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }

        final Paths paths = new Paths();
        paths.glob(m_folder.getRoot().getPath(), true, "*.c", "src/**/?.c", "missing/*.c");
        final List<String> found = new ArrayList<>();
        paths.forEach(found::add);
        assertEquals(Arrays.asList("B.C", "a.c", "src/x.c", "src/deep/y.c"), found);
    }
}
