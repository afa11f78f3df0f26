/*
 * Checks that WindowsStore.fromTFM matches target framework names in any letter case.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public final class WindowsStoreTest
{
    @Test
    public void standardNameIsFoundInAnyCase()
    {
        assertEquals(WindowsStore.NET_CORE_4_5, WindowsStore.fromTFM("NETCORE45"));
        assertEquals(WindowsStore.NET_CORE_4_5_1, WindowsStore.fromTFM("NetCore451"));
    }
}
