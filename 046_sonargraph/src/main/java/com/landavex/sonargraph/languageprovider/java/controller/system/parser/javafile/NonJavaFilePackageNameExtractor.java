/*
 * Finds the package name in a source file that is neither a Java nor a class file. It scans the
 * file line by line with a plain tokenizer and returns the first token after the word "package".
 * No grammar is used, so the word also matches inside comments or strings. The static extract
 * method is the only entry point, since the constructor is private.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NonJavaFilePackageNameExtractor extends JavaPackageNameExtractor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NonJavaFilePackageNameExtractor.class);

    /**
     * Tokens are split on space, semicolon and tab, so "package a.b;" yields "package" and "a.b".
     */
    private static final String TOKEN_DELIMITERS = " ;\t";
    private static final String PACKAGE = "package";

    private NonJavaFilePackageNameExtractor()
    {
    }

    public static String extract(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'extract' must not be null";

        final JavaFileType fileType = JavaFileType.determine(file.getName());
        assert fileType != null : "'fileType' of method 'extract' must not be null";
        assert fileType != JavaFileType.CLASS_FILE && fileType != JavaFileType.JAVA_FILE : "Not an additional Java source file: "
                + file.getAbsolutePath();
        // Kept across lines, so "package" at the end of one line and the name at the start of the
        // next still match.
        boolean nextTokenIsPackageName = false;

        try (BufferedReader br = new BufferedReader(new TFileReader(file)))
        {
            for (String line; (line = br.readLine()) != null;)
            {
                final StringTokenizer tokenizer = new StringTokenizer(line, TOKEN_DELIMITERS);
                while (tokenizer.hasMoreTokens())
                {
                    final String token = tokenizer.nextToken();
                    // Example: the line "package com.x;" gives tokens "package" then "com.x"; the
                    // first sets the flag and the second is returned.
                    if (nextTokenIsPackageName)
                    {
                        if (!token.isEmpty())
                        {
                            return token;
                        }
                    }
                    else
                    {
                        if (token.equals(PACKAGE))
                        {
                            nextTokenIsPackageName = true;
                        }
                    }
                }
            }
        }
        catch (final IOException e)
        {
            // A read failure is only logged, and the method then falls through to return null.
            LOGGER.warn("Unable to extract package name from '" + file.getAbsolutePath() + "'", e);
        }
        // Null when end of file is reached without a token following "package", or when reading
        // failed.
        return null;
    }
}
