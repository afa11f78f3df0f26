/*
 * Implements make's shell function. It rejoins its expanded arguments with commas into a command
 * and runs it with sh -c in the context's working directory, with standard error merged into
 * standard output. It returns the non-blank output lines, trimmed and joined with spaces. A
 * command that cannot run yields a message text in place of output instead of an exception.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.List;

final class ShellFunction extends MakeFunction
{
    ShellFunction()
    {
        super(-1);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final StringBuilder output = new StringBuilder();
        // The arguments are rejoined with commas, so a command containing commas reaches the shell
        // as written.
        for (String arg : arguments)
        {
            if (output.length() > 0)
            {
                output.append(',');
            }
            output.append(context.expandText(arg));
        }
        final String cmd = output.toString().trim();
        // The builder is reused to collect the command output once the command text has been taken
        // out.
        output.setLength(0);

        // A blank command is not run and yields empty text.
        if (cmd.length() > 0)
        {
            ProcessBuilder builder = new ProcessBuilder("sh", "-c", cmd);
            builder.redirectErrorStream(true);
            builder.directory(context.getWorkingDirectory());
            try
            {
                final Process process = builder.start();

                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
                {
                    String line;
                    // Line breaks in the output become single spaces and blank lines are dropped;
                    // for example, lines "a" and "b" give "a b".
                    while ((line = reader.readLine()) != null)
                    {
                        line = line.trim();
                        if (line.length() > 0)
                        {
                            if (output.length() > 0)
                            {
                                output.append(' ');
                            }
                            output.append(line);
                        }
                    }
                }
            }
            catch (Throwable error)
            {
                // Any failure, including one partway through reading, adds this message after
                // whatever output was already collected, and expansion continues normally.
                output.append(String.format("Cannot execute shell command: '%s', %s", cmd, error.getClass().getName()));
            }
        }
        return output.toString();
    }
}
