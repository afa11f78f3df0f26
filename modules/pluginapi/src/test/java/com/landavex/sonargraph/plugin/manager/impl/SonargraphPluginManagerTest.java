/*
 * Tests that SonargraphPluginManager recognises plugin jars from their OSGi manifest headers. On
 * activation it must install and start only the newest version of each plugin found in a
 * directory. jar() writes a jar with no entries, carrying just a manifest. The activation test
 * stands in for Bundle and BundleContext with dynamic proxies that record installBundle locations
 * and start options.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landavex.sonargraph.plugin.manager.PluginCandidate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public final class SonargraphPluginManagerTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private File jar(final String name, final String symbolicName, final String version, final String capability) throws IOException
    {
        final Manifest manifest = new Manifest();
        final Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("Bundle-SymbolicName", symbolicName);
        attributes.putValue("Bundle-Name", "Plugin " + name);
        attributes.putValue("Bundle-Version", version);
        // A null capability leaves the header out, which makes an ordinary bundle that is not a
        // plugin.
        if (capability != null)
        {
            attributes.putValue("Provide-Capability", capability);
        }
        final File file = new File(m_folder.getRoot(), name);
        // The constructor writes the manifest, and no entries follow.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest))
        {
            out.flush();
        }
        return file;
    }

    @Test
    public void onlyBundlesProvidingThePluginCapabilityAreCandidates() throws IOException
    {
        final SonargraphPluginManager manager = new SonargraphPluginManager();

        // The bundle id is the symbolic name without the ";singleton:=true" directive.
        final PluginCandidate candidate = manager.isSonargraphPlugin(jar("a.jar", "com.acme.a;singleton:=true", "1.2.0", "SonargraphPlugin").getPath());
        assertEquals("com.acme.a", candidate.getBundleId());
        assertEquals("1.2.0", candidate.getBundleVersion());

        // Without the capability header, the result is null.
        assertNull(manager.isSonargraphPlugin(jar("b.jar", "com.acme.b;singleton:=true", "1.0.0", null).getPath()));
        // A symbolic name without a directive is returned unchanged.
        assertEquals("com.acme.c", manager.isSonargraphPlugin(jar("c.jar", "com.acme.c", "1.0.0", "SonargraphPlugin").getPath()).getBundleId());
        // An empty file is not a readable jar and also yields null.
        assertNull(manager.isSonargraphPlugin(m_folder.newFile("d.jar").getPath()));
    }

    @Test
    public void activationStartsTheNewestVersionOfEachPluginFromTheDirectory() throws IOException
    {
        jar("a-1.9.jar", "com.acme.a;singleton:=true", "1.9.0", "SonargraphPlugin");
        // 1.10.0 must win over 1.9.0. That needs a comparison by numeric segment, since comparing
        // the strings would rank "1.9.0" higher.
        final File newer = jar("a-1.10.jar", "com.acme.a;singleton:=true", "1.10.0", "SonargraphPlugin");
        // A bundle without the plugin capability and a file that is not a jar are present, and
        // neither may be installed.
        jar("lib.jar", "com.acme.lib;singleton:=true", "3.0.0", null);
        m_folder.newFile("readme.txt");

        final List<String> installed = new ArrayList<>();
        final List<Integer> startOptions = new ArrayList<>();
        // Records the int option passed to start. Every other Bundle method returns null.
        final Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class }, (proxy, method, args) ->
        {
            if (method.getName().equals("start"))
            {
                startOptions.add((Integer) args[0]);
            }
            return null;
        });
        // installBundle records its location argument and returns the recording bundle. Other
        // context calls return null.
        final BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BundleContext.class },
                (proxy, method, args) ->
                {
                    if (method.getName().equals("installBundle"))
                    {
                        installed.add((String) args[0]);
                        return bundle;
                    }
                    return null;
                });

        // Turning off the standard directory and naming the temporary folder limits the scan to
        // the files written above.
        new SonargraphPluginManager().activate(context, Map.of("useStandardDirectory", "false", "otherDirectoryPath", m_folder.getRoot().getPath()));

        // Exactly one install, with a "file:" location built from the newest jar's absolute path.
        assertEquals(List.of("file:" + newer.getAbsolutePath()), installed);
        // That bundle is started exactly once, with START_TRANSIENT.
        assertEquals(List.of(Integer.valueOf(Bundle.START_TRANSIENT)), startOptions);
    }
}
