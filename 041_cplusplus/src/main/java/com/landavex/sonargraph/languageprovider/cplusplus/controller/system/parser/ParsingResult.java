/*
 * Holds the outcome of one parse of a C++ source file: the module, file, integer status and
 * compilation unit, plus a list of error messages. The full constructor fills that list from the
 * status or, for ordinary statuses, by reading the diagnostic file it is given line by line,
 * keeping only relevant lines, and then deleting that file. Negative statuses and PARSING_FAILED
 * mark the request as failed, and the no-argument constructor builds a cancellation marker with no
 * file or module. Callers can add more messages later, and reportFailureMessage turns the status
 * into a warning on an OperationResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppCompilationUnit;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ParsingResult
{
    /**
     * Negative codes are failures of the parser process or the request. requestFailed also treats
     * the positive PARSING_FAILED as failed, while 0 and other positive values are not.
     */
    public static final int PARSER_CANCELLED = -7;
    public static final int PARSER_UNEXPECTED_TERMINATION = -6;
    public static final int PARSER_FAILED_TO_START = -5;
    public static final int PARSER_MODEL_CORRUPTED = -4;
    public static final int PARSER_CRASHED = -3;
    public static final int PARSER_EXITED_WITH_EXCEPTION = -2;
    public static final int PARSER_INTERNAL_ERROR = -1;
    public static final int PARSING_FAILED = 4;

    private static final Logger LOGGER = LoggerFactory.getLogger(ParsingResult.class);

    private final CPlusPlusModule m_module;
    private final CppSourceFile m_sourceFile;
    /**
     * Created lazily, so it stays null until a message exists; getMessages hides that by returning
     * an empty list.
     */
    private List<ErrorMessage> m_ErrorMessages = null;
    private final int m_Status;
    /**
     * Set only by addErrorMessage, so messages that the constructor puts in the list directly
     * never raise it.
     */
    private boolean m_hasInternalError = false;
    private final CppCompilationUnit m_model;
    /**
     * Kept only for PARSER_EXITED_WITH_EXCEPTION, where it is appended to the warning built by
     * reportFailureMessage.
     */
    private String m_exceptionMessage = null;

    /**
     * Builds the cancellation marker: status PARSER_CANCELLED with null module, source file and
     * model, so only the status checks are meaningful on it.
     */
    public ParsingResult()
    {
        m_Status = PARSER_CANCELLED;
        m_module = null;
        m_sourceFile = null;
        m_model = null;
    }

    /**
     * The fourth argument is a message text when status is PARSER_EXITED_WITH_EXCEPTION and a path
     * to a diagnostic file otherwise. A null path yields a fixed catastrophic message instead.
     */
    public ParsingResult(final CPlusPlusModule module,
            final CppSourceFile sourceFile,
            final int status,
            final String errorFileNameOrMsg,
            final CppCompilationUnit model)
    {
        m_module = module;
        m_sourceFile = sourceFile;
        m_Status = status;
        m_model = model;
        // The two catastrophic statuses are checked before the null test, so a null argument with
        // PARSER_INTERNAL_ERROR still yields only the 'parsing request failed' message.
        if (status == PARSER_INTERNAL_ERROR)
        {
            m_ErrorMessages = new ArrayList<>(1);
            m_ErrorMessages.add(new ErrorMessage("Catastrophic error: parsing request failed"));
        }
        else if (status == PARSER_EXITED_WITH_EXCEPTION)
        {
            m_ErrorMessages = new ArrayList<>(1);
            m_ErrorMessages.add(new ErrorMessage("Catastrophic error: parsing failed due to " + errorFileNameOrMsg));
            m_exceptionMessage = errorFileNameOrMsg;
        }
        else if (errorFileNameOrMsg == null)
        {
            m_ErrorMessages = new ArrayList<>(1);
            m_ErrorMessages.add(new ErrorMessage("Catastrophic error: cannot create temporary file to capture edg diagnostic messages"));
        }
        else
        {
            final TFile errorFile = new TFile(errorFileNameOrMsg);
            // An unreadable or absent file is skipped entirely: no messages are added and nothing
            // is deleted.
            if (errorFile.canRead())
            {
                // With status 0 the diagnostics are not read, but the file is still removed below.
                if (status != 0)
                {
                    try (final BufferedReader reader = new BufferedReader(new FileReader(errorFile), 4096))
                    {
                        String errorMsg;
                        while ((errorMsg = reader.readLine()) != null)
                        {
                            // Example: 'Compilation terminated.', an empty line, '2 errors
                            // detected' and an indented line are dropped, while a line starting
                            // with a letter is kept.
                            if (isRelevant(errorMsg))
                            {
                                addErrorMessage(new ErrorMessage(errorMsg));
                            }
                        }
                    }
                    catch (final IOException e)
                    {
                        // A read failure is only logged; messages read before it stay in the list,
                        // and the file is still removed below.
                        LOGGER.error("Cannot read or open edg error message file", e);
                    }
                }
                try
                {
                    // Runs whatever the status, so the temporary file does not outlive this
                    // object.
                    errorFile.rm();
                }
                catch (final IOException e)
                {
                    LOGGER.error("Could not delete temporary error message file: " + errorFileNameOrMsg + " - ", e);
                }
            }
        }
    }

    public boolean isCancelled()
    {
        if (m_Status == PARSER_CANCELLED)
        {
            return true;
        }
        return false;
    }

    public void addErrorMessage(final ErrorMessage msg)
    {
        if (m_ErrorMessages == null)
        {
            m_ErrorMessages = new ArrayList<>();
        }
        if (msg.isInternalError())
        {
            m_hasInternalError = true;
        }
        m_ErrorMessages.add(msg);
    }

    public CppCompilationUnit getModel()
    {
        return m_model;
    }

    /**
     * Example: status -3 or 4 gives true, while 0 or 2 gives false.
     */
    public boolean requestFailed()
    {
        if (m_Status < 0 || m_Status == ParsingResult.PARSING_FAILED)
        {
            return true;
        }
        return false;
    }

    public int getStatus()
    {
        return m_Status;
    }

    private boolean isRelevant(final String msg)
    {
        // The length test must come before the charAt calls, since charAt(0) on an empty line
        // would throw.
        if (msg.equals("Compilation terminated.") || //
                msg.length() == 0 || //
                Character.isDigit(msg.charAt(0)) || //
                Character.isWhitespace(msg.charAt(0)))
        {
            return false;
        }
        return true;
    }

    public List<ErrorMessage> getMessages()
    {
        if (m_ErrorMessages == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_ErrorMessages);
    }

    public boolean hadInternalEDGError()
    {
        return m_hasInternalError;
    }

    /**
     * Unlike hadInternalEDGError, this looks only at the status code and not at the messages.
     */
    public boolean hadInternalError()
    {
        if (m_Status == PARSER_INTERNAL_ERROR)
        {
            return true;
        }
        return false;
    }

    public CPlusPlusModule getModule()
    {
        return m_module;
    }

    public CppSourceFile getSourceFile()
    {
        return m_sourceFile;
    }

    /**
     * Maps each known status to a cause text, falling back to 'Unknown cause' with the raw number,
     * and adds it as a warning naming the source file. This needs a source file, so it is meant
     * for results built by the full constructor.
     */
    public void reportFailureMessage(final OperationResult result)
    {
        String cause;
        switch (m_Status)
        {
            case PARSER_FAILED_TO_START:
                cause = "Parser daemon failed to start";
                break;
            case PARSER_CRASHED:
                cause = "Parser daemon crashed";
                break;
            case PARSER_EXITED_WITH_EXCEPTION:
                cause = "Parser daemon exited with exception " + m_exceptionMessage;
                break;
            case PARSER_INTERNAL_ERROR:
                cause = "Internal parser error";
                break;
            case PARSER_MODEL_CORRUPTED:
                cause = "Parser model file was corrupted";
                break;
            case PARSER_UNEXPECTED_TERMINATION:
                cause = "Parser daemon terminated unexpectedly";
                break;
            case PARSING_FAILED:
                cause = "File could not be parsed";
                break;
            default:
                cause = "Unknown cause: " + m_Status;
        }

        result.addWarning(CppCauses.PARSING_REQUEST_FAILED, cause + ". File: " + m_sourceFile.getName());
    }
}
