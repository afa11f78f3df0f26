/*
 * Checks that FilteringClassLoader and SonargraphGroovyClassLoader, each wrapped around an
 * AggregatingClassLoader over the test's own loader, treat classes differently. Ordinary classes
 * still reach child loaders. Classes annotated with BlockedFromGroovyScript stay hidden from them.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;

import org.junit.Test;

public final class FilteringClassLoaderTest
{
    /**
     * Only the annotation matters; the class has no members and serves as the class that must stay
     * hidden.
     */
    @BlockedFromGroovyScript
    public static final class Blocked
    {
        // marker only
    }

    @Test
    public void blockedClassIsHiddenFromChildLoaders() throws Exception
    {
        final AggregatingClassLoader aggregating = new AggregatingClassLoader(Collections.singletonList(getClass().getClassLoader()));
        // Each candidate is the parent of a URLClassLoader with no URLs, so every lookup by the
        // child is delegated to the candidate.
        for (final ClassLoader next : new ClassLoader[] { new FilteringClassLoader(aggregating), new SonargraphGroovyClassLoader(aggregating) })
        {
            try (URLClassLoader child = new URLClassLoader(new URL[0], next))
            {
                // Getting the identical Class object shows the lookup reached the original loader
                // rather than defining a second copy.
                assertSame(getClass(), child.loadClass(getClass().getName()));
                try
                {
                    // Must throw ClassNotFoundException; otherwise the failure message names the
                    // loader that let the blocked class through.
                    child.loadClass(Blocked.class.getName());
                    fail("Loaded by " + next.getClass().getSimpleName());
                }
                catch (final ClassNotFoundException expected)
                {
                    // hidden as intended
                }
            }
        }
    }
}
