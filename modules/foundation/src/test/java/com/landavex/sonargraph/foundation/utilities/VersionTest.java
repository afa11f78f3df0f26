package com.landavex.sonargraph.foundation.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public final class VersionTest
{
    @Test
    public void versionsParseLenientlyUnlessAllPartsAreRequired()
    {
        assertEquals("1.3.0.0", Version.create("1.3").toString());
        assertEquals("4.3", Version.create("4.3.2.1").toString(2));
        assertNull(Version.create("1.3", true));
        assertNull(Version.create("net45"));
        assertEquals(-1, new Version.VersionComparator().compare(Version.create("4.3.2"), Version.create("4.10")));
    }
}
