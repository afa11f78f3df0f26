package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyVersion;

import org.junit.Test;

public final class DirectoryVersionBuilderTest
{
    @Test
    public void frameworkPrefixIsNotPartOfAVersionWithoutCultureAndKey()
    {
        final AssemblyVersion version = new CSharpAssemblyLocator.DirectoryVersionBuilder().setVersionAndPublicKeyAsString("v4.0_4.0.0.0")
                .createAssemblyVersion();
        assertNotNull(version);
        // The "v4.0_" prefix must not leak into the version string.
        assertEquals("4.0.0.0", version.toVersionString());
        assertEquals("4.0", version.getTargetFrameworkVersion().getName());
    }
}
