package com.landavex.sonargraph.foundation.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public final class StringUtilityTest
{
    @Test
    public void constantAndStandardNamesConvertBothWays()
    {
        assertEquals("ProtectedInternal", StringUtility.convertConstantNameToStandardName("PROTECTED_INTERNAL"));
        assertEquals("PROTECTED_INTERNAL", StringUtility.convertStandardNameToConstantName("ProtectedInternal"));
        assertEquals("PRE_VS_2017", StringUtility.convertStandardNameToConstantName(StringUtility.convertConstantNameToStandardName("PRE_VS_2017")));
        assertEquals("WINDOWS_ARM_64", StringUtility.convertStandardNameToConstantName(StringUtility.convertConstantNameToStandardName("WINDOWS_ARM_64")));
        assertEquals("File Not Found", StringUtility.convertConstantNameToPresentationName("FILE_NOT_FOUND"));
        assertEquals("Module cycles", StringUtility.convertConstantNameToPresentationName("MODULE_CYCLES", false));
    }

    @Test
    public void linesAndWordsAreSplitAsCallersExpect()
    {
        assertEquals(Arrays.asList("a", "", "b"), StringUtility.multiLineStringToList("a\r\n\nb\n"));
        assertEquals(Arrays.asList("a", "b"), StringUtility.multiLineStringToList("a\n \nb", true));
        assertEquals(Arrays.asList("lib/a.jar", "."), StringUtility.splitAndTrim("lib/a.jar, ., ", ","));
        assertEquals(Arrays.asList("-I", "C:/Program Files/x", "-DX=\"1\""),
                StringUtility.parseQuotedLineIntoWords("-I \"C:/Program Files/x\"  -DX=\\\"1\\\""));
    }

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
