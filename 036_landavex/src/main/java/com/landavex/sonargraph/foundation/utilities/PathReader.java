package com.landavex.sonargraph.foundation.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The PATH provided by the environment is different from the one provided
 * by a shell, e.g. a user might configure a new path inside .zshrc.
 * This class reads the PATH from the shell provided by the environment.
 */
public final class PathReader
{
    /**
     * Cached for the life of the process after the first successful read. Later environment
     * changes are not picked up.
     */
    private static String PATH = null;

    private PathReader()
    {
    }

    public static String readPathFromEnvironment()
    {
        if (PATH != null)
        {
            return PATH;
        }
        if (Platform.isWindows())
        {
            PATH = System.getenv("PATH");
        }
        else //Unix
        {
            String shell = System.getenv("SHELL");

            if (shell == null)
            {
                PATH = System.getenv("PATH");
            }
            else
            {
                // Asks the shell named by SHELL to expand $PATH, so values set in its startup
                // files can appear. Only the first output line is used.
                ProcessBuilder pb = new ProcessBuilder(shell, "-c", "echo $PATH"); //$NON-NLS-1$ //$NON-NLS-2$

                try
                {
                    final Process process = pb.start();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
                    {
                        // If the shell prints nothing, readLine returns null, PATH stays null, and
                        // the next call runs the shell again.
                        PATH = reader.readLine();
                        process.waitFor();
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                    }
                }
                catch (IOException e)
                {
                    // Falls back to the process environment when the shell cannot be started.
                    PATH = System.getenv("PATH");
                }
            }
        }
        return PATH;
    }
}
