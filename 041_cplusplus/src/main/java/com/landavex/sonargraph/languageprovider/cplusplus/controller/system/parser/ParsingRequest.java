package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One source file to be parsed by a parser daemon. The options start with the "--error_output="
 * option naming the temporary file the parser writes its diagnostics to.
 */
public final class ParsingRequest
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ParsingRequest.class);

    private final CPlusPlusModule m_module;
    private final CppSourceFile m_sourceFile;
    private final List<String> m_options;
    private final String m_errorFileName;

    public ParsingRequest(final CPlusPlusModule module, final CppSourceFile sourceFile, final List<String> options)
    {
        assert module != null : "Parameter 'module' of method 'ParsingRequest' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'ParsingRequest' must not be null";
        assert options != null : "Parameter 'options' of method 'ParsingRequest' must not be null";

        m_module = module;
        m_sourceFile = sourceFile;
        m_errorFileName = createErrorFileName();
        m_options = new ArrayList<>(options.size() + 1);
        if (m_errorFileName != null)
        {
            m_options.add("--error_output=" + m_errorFileName);
        }
        m_options.addAll(options);
    }

    private static String createErrorFileName()
    {
        try
        {
            return TFile.createTempFile("edg", ".txt").getPath();
        }
        catch (final IOException e)
        {
            LOGGER.error("Problem creating temporary error message file", e);
            return null;
        }
    }

    /**
     * A request whose temporary error file could not be created is not sent to a parser daemon.
     */
    public boolean isValid()
    {
        return m_errorFileName != null;
    }

    public CPlusPlusModule getModule()
    {
        return m_module;
    }

    public CppSourceFile getSourceFile()
    {
        return m_sourceFile;
    }

    public List<String> getOptions()
    {
        return Collections.unmodifiableList(m_options);
    }

    public String getErrorFileName()
    {
        return m_errorFileName;
    }
}
