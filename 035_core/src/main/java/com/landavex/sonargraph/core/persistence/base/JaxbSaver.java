package com.landavex.sonargraph.core.persistence.base;

import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public final class JaxbSaver
{
    private JaxbSaver()
    {
    }

    public static <T> void save(final JaxbAdapter<T> jaxbAdapter, final T jaxbRoot, final TFile toFile) throws IOException
    {
        assert jaxbAdapter != null : "Parameter 'jaxbAdapter' of method 'save' must not be null";
        assert jaxbRoot != null : "Parameter 'jaxbRoot' of method 'save' must not be null";
        assert toFile != null : "Parameter 'toFile' of method 'save' must not be null";
        assert !toFile.exists() || toFile.isFile() : "'toFile' of method 'save' must be an existing file:" + toFile;

        // If the target exists, the data is written to the first free sibling name: toFile.1,
        // toFile.2 and so on. A failed write therefore leaves the existing file untouched.
        int i = 1;
        TFile tmpFile = toFile;
        while (tmpFile.exists())
        {
            tmpFile = new TFile(toFile.getAbsolutePath() + "." + i++);
        }
        // Set only when the adapter returns normally. The stream is already closed when the
        // finally block runs.
        boolean saved = false;
        try (final OutputStream out = new TFileOutputStream(tmpFile))
        {
            jaxbAdapter.save(jaxbRoot, out);
            saved = true;
        }
        finally
        {
            //Only replace the existing file if the temporary file was written completely
            if (saved && tmpFile.exists() && !tmpFile.equals(toFile))
            {
                // Replaces by deleting and then copying. Between these two calls the target does
                // not exist.
                toFile.rm();
                tmpFile.cp(toFile);
                try
                {
                    // Deleting the temporary file is retried once after 50 ms. A second failure
                    // propagates as IOException, and an interrupt during the wait is passed on to the thread.
                    tmpFile.rm();
                }
                catch (final IOException e)
                {
                    /**
                    try again a little bit later...
                    */
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (final InterruptedException ignore)
                    {
                        Thread.currentThread().interrupt();
                    }
                    tmpFile.rm();
                }
            }
        }
    }
}
