/*
 * Builds JaxbAdapter instances whose class loader aggregates JaxbAdapter's own loader with loaders
 * supplied by the caller, and writes a JAXB root object to a TrueZIP file. The three factories
 * differ in how the extra loaders are given and whether the adapter gets an XmlPersistenceContext
 * or a namespaces string. save replaces an existing target only after a complete write to a free
 * sibling name.
 */
package com.landavex.sonargraph.core.persistence.base;

import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class JaxbAccess
{
    public static <T> JaxbAdapter<T> createJaxbAdapter(final ClassLoader classLoader,
            final XmlPersistenceContext context)
    {
        assert classLoader != null : "Parameter 'classLoader' of method 'createJaxbAdapter' must not be null";
        assert context != null : "Parameter 'context' of method 'createJaxbAdapter' must not be null";

        // JaxbAdapter's own loader always comes first, ahead of the caller's loader.
        final List<ClassLoader> classLoaders = new ArrayList<>();
        classLoaders.add(JaxbAdapter.class.getClassLoader());
        classLoaders.add(classLoader);
        return new JaxbAdapter<>(context, new AggregatingClassLoader(classLoaders));
    }

    public static <T> JaxbAdapter<T> createJaxbAdapter(final AggregatingClassLoader classLoader,
            final XmlPersistenceContext context)
    {
        assert classLoader != null : "Parameter 'classLoader' of method 'createJaxbAdapter' must not be null";
        assert context != null : "Parameter 'context' of method 'createJaxbAdapter' must not be null";

        final List<ClassLoader> classLoaders = new ArrayList<>();
        classLoaders.add(JaxbAdapter.class.getClassLoader());
        // The given aggregate is flattened into its member loaders rather than nested inside the
        // new one.
        classLoaders.addAll(classLoader.getClassLoaders());
        return new JaxbAdapter<>(context, new AggregatingClassLoader(classLoaders));
    }

    public static <T> JaxbAdapter<T> createJaxbAdapter(final AggregatingClassLoader classLoader, final String namespaces)
    {
        assert classLoader != null : "Parameter 'classLoader' of method 'createJaxbAdapter' must not be null";
        assert namespaces != null && namespaces.length() > 0 : "Parameter 'namespaces' of method 'createJaxbAdapter' must not be empty";

        final List<ClassLoader> classLoaders = new ArrayList<>();
        classLoaders.add(JaxbAdapter.class.getClassLoader());
        classLoaders.addAll(classLoader.getClassLoaders());
        // No XmlPersistenceContext here; the adapter is built from the loader and the non-empty
        // namespaces string.
        return new JaxbAdapter<>(new AggregatingClassLoader(classLoaders), namespaces);
    }

    public static <T> void save(final JaxbAdapter<T> jaxbAdapter, final T jaxbRoot, final TFile toFile) throws IOException
    {
        assert jaxbAdapter != null : "Parameter 'jaxbAdapter' of method 'save' must not be null";
        assert jaxbRoot != null : "Parameter 'jaxbRoot' of method 'save' must not be null";
        assert toFile != null : "Parameter 'toFile' of method 'save' must not be null";
        assert !toFile.exists() || toFile.isFile() : "'toFile' of method 'save' must be an existing file:" + toFile;

        // Probes toFile.1, toFile.2 and so on until a name is free, e.g. with toFile and toFile.1
        // present the write goes to toFile.2; a missing toFile is written directly.
        int i = 1;
        TFile tmpFile = toFile;
        while (tmpFile.exists())
        {
            tmpFile = new TFile(toFile.getAbsolutePath() + "." + i);
            i++;
        }

        // Set only after the adapter returns, so the finally block leaves the target untouched
        // when writing throws.
        boolean saved = false;
        try (OutputStream out = new TFileOutputStream(tmpFile))
        {
            jaxbAdapter.save(jaxbRoot, out);
            saved = true;
        }
        finally
        {
            // Runs after try-with-resources has closed the stream, so the copy sees the full
            // output; the equals check skips the swap when the target was written in place.
            if (saved && tmpFile.exists() && !tmpFile.equals(toFile))
            {
                toFile.rm();
                tmpFile.cp(toFile);
                try
                {
                    tmpFile.rm();
                }
                catch (final IOException ex)
                {
                    // Removal is retried once after a 50 ms pause; an interrupt is restored on the
                    // thread and a second failure propagates as IOException.
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (final InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                    }
                    tmpFile.rm();
                }
            }
        }
    }
}
