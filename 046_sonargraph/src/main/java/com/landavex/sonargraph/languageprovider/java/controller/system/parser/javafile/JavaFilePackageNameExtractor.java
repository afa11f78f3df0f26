/*
 * Finds a Java source file's package name by lexing the file with one shared lexer. Tokens are
 * read until token 112; then scanPackageName joins the following lexemes up to token 120. End of
 * input or one of several listed tokens first gives an empty string. The lexer's state is shared
 * across calls, so each call starts with init and assignInput.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class JavaFilePackageNameExtractor extends JavaPackageNameExtractor
{
    /**
     * One instance serves every call; extractPackageName re-initialises it before each use.
     */
    private static final JavaLookaheadLexer LEXER = new JavaLookaheadLexer();

    private JavaFilePackageNameExtractor()
    {
        //
        // helper class
        // 
    }

    /**
     * Joins lexemes without separators until token 120. Returns null if input ends first or the
     * name contains '$'.
     */
    private static String scanPackageName() throws IOException
    {
        // Lexemes are appended back to back with nothing added between them.
        StringBuffer result = new StringBuffer(80);
        int token = LEXER.nextToken();
        // Token 0 ends the loop as end of input, so an unterminated name yields null below.
        while (token != 120 && token != 0)
        {
            result.append(LEXER.getLexeme());
            token = LEXER.nextToken();
        }

        if (token == 120)
        {
            final String packageName = result.toString();
            if (packageName.indexOf('$') != -1)
            {
                return null;
            }
            return packageName;
        }

        return null;
    }

    public static String extractPackageName(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'extractPackageName' must not be null";
        assert JavaFileType.determine(file.getName()) == JavaFileType.JAVA_FILE : "Not a Java file: " + file.getAbsolutePath();

        // Null means still searching, so the do-while runs until a case below sets a value.
        String packageName = null;

        try (InputStream sourceFileStream = new BufferedInputStream(new TFileInputStream(file)))
        {
            LEXER.init();
            LEXER.assignInput(sourceFileStream, file.getAbsolutePath());
            int token = 0;
            do
            {
                token = LEXER.nextToken();
                if (token == 112)
                {
                    // A null result from scanPackageName still ends the search through the break.
                    packageName = scanPackageName();
                    break;
                }
                // Tokens that end the search without a package declaration
                switch (token)
                {
                case 0:
                case 41:
                case 43:
                case 110:
                case 111:
                case 118:
                    // An empty string means no package declaration and also stops the loop.
                    packageName = "";
                    break;
                default:
                    break;
                }
            }
            while (packageName == null);
        }
        catch (IOException e)
        {
            //
        }

        // An IOException before a decision leaves this null; otherwise it is a name or "".
        return packageName;
    }
}
