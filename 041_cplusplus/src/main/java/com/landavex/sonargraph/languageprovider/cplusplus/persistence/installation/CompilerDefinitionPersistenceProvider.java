/*
 * Reads, writes, deletes and signs C and C++ compiler definitions kept as sectioned text, either
 * from a file on disk or from a URL. Reading parses the text into SectionedData and passes it to
 * addDetailsToDefinitionPojo. That method fills a definition object section by section and then
 * attaches a SHA signature built from the name and the data. Writing serializes a definition
 * through InstCompilerDefinitionBuilder, writes it to the file and only then replaces its
 * signature. I/O and parsing problems are recorded in OperationResult objects; for file reads, any
 * error also clears the outcome. The static createCompilerDefinition renders a
 * CompilerDefinitionModel into the same section layout that reading expects.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.installation;

import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.foundation.file.SectionedData;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerDefinitionPersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromBundle;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;

import de.schlichtherle.truezip.file.TFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the installation settings, so one instance can serve any number of reads
 * and writes.
 */
public final class CompilerDefinitionPersistenceProvider implements ICompilerDefinitionPersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilerDefinitionPersistenceProvider.class);
    /**
     * Handed to every definition object created while reading, so each loaded definition is tied
     * to these settings.
     */
    private final CPlusPlusInstallationSettings m_installationSettings;

    /**
     * The argument must be CPlusPlusInstallationSettings; with assertions disabled, a different
     * subtype fails at the cast with a ClassCastException instead.
     */
    public CompilerDefinitionPersistenceProvider(InstallationSettings installationSettings)
    {
        assert installationSettings != null : "Parameter 'installationSettings' of method 'CompilerDefinitionPersistenceProvider' must not be null";
        assert installationSettings instanceof CPlusPlusInstallationSettings : "installationSettings must be of type '" + CPlusPlusInstallationSettings.class.getName()
                + "'";
        m_installationSettings = (CPlusPlusInstallationSettings) installationSettings;
    }

    /**
     * A null definition deletes the file, and any other definition overwrites it. The delete path
     * never sets an outcome, so callers get a null outcome in both the success and failure cases
     * of a deletion.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> writeDefinition(InstCompilerDefinition definition, TFile file)
    {
        final OperationResultWithOutcome<InstCompilerDefinition> result;
        // a null definition means the file is to be deleted
        if (definition == null)
        {
            result = deleteDefinition(file);
        }
        else
        {
            result = updateDefinition(definition, file);
        }

        return result;
    }

    /**
     * Computes the signature from a fresh serialization of the definition without touching the
     * disk. Any existing SignatureElement children are removed first, so afterwards the definition
     * carries exactly one signature.
     */
    @Override
    public void addSignatureToDefinition(InstCompilerDefinition definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addSignatureToDefinition' must not be null";
        definition.removeChildren(SignatureElement.class);

        final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(definition);
        final SignatureElement signature = new CompilerDefinitionSignature(definition, createDefinitionSignature(definition.getName(), builder.createSectionedData()));

        definition.addChild(signature);
    }

    /**
     * On success the outcome is the same definition instance passed in, now carrying a signature
     * of the data that was written.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> updateDefinition(InstCompilerDefinition definition, TFile file)
    {
        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                "Saving compiler definition '" + definition + "'");

        final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(definition);
        final SectionedData data = builder.createSectionedData();

        try
        {
            // The file is written before the signature is replaced. If the write throws, the catch
            // below runs and the definition keeps its old signature.
            data.writeToFile(file);

            final SignatureElement signature = new CompilerDefinitionSignature(definition, createDefinitionSignature(definition.getName(), data));
            definition.removeChildren(SignatureElement.class);
            definition.addChild(signature);
            result.setOutcome(definition);
        }
        catch (Exception ex)
        {
            // Any exception from writing or signing is caught here, so the outcome stays unset and
            // only this error reaches the caller.
            result.addError(IOMessageCause.WRITE_ERROR, "Failed to save compiler definition to file '" + file.getNormalizedAbsolutePath() + "'", ex);
        }
        return result;
    }

    /**
     * Fills an already constructed definition from the parsed sections, adding problems to result
     * rather than throwing. The Header section is mandatory and is processed first. A header
     * failure stops before the option sections, and the signature is then not attached.
     */
    private void addDetailsToDefinitionPojo(OperationResult result, SectionedData data, InstCompilerDefinition definition)
    {
        final String headerSection = data.getRawContent("Header");
        if (headerSection == null)
        {
            // The early return means a definition without a header gets neither options nor a
            // signature.
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS, "Missing mandatory file section [%s]", "Header");
            return;
        }

        final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(definition);

        builder.processHeader(headerSection, result);

        // Checks only the header outcome; errors raised later by processOptions do not prevent the
        // signature from being added below.
        if (result.isFailure())
        {
            return;
        }

        // Any of these three sections may be missing, in which case null is passed on to the
        // builder as it is.
        final String cSectionText = data.getRawContent("C Options");
        final String cppSectionText = data.getRawContent("CPlusPlus Options");
        final String commonSectionText = data.getRawContent("Common Options");

        builder.processOptions(cSectionText, cppSectionText, commonSectionText, result);

        // Option Translations and Fixed Configuration Properties are optional and are applied only
        // when present.
        final String translationSection = data.getRawContent("Option Translations");
        if (translationSection != null)
        {
            builder.processOptions("Option Translations", translationSection);
        }

        final String fixedConfigSection = data.getRawContent("Fixed Configuration Properties");
        if (fixedConfigSection != null)
        {
            builder.setFixedConfigProperties(fixedConfigSection);
        }

        // The signature is derived from the data as read, not from a re-serialization of the
        // filled definition.
        definition.addChild(new CompilerDefinitionSignature(definition, createDefinitionSignature(definition.getName(), data)));
    }

    /**
     * Returns the hex form of the SHA hash that HashSupport provides, taken over the name followed
     * by the data's string form. Renaming a definition therefore changes its signature even when
     * its content is unchanged.
     */
    private String createDefinitionSignature(String name, SectionedData data)
    {
        return HashSupport.SHA.getHexString(name + data.toString());
    }

    /**
     * TFile.rm throws an IOException when the file cannot be removed; that failure is recorded
     * under the deletion cause and the outcome stays unset.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> deleteDefinition(TFile file)
    {
        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                "Deleting compiler definition '" + file.getNormalizedAbsolutePath() + "'");
        try
        {
            file.rm();
        }
        catch (IOException ex)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_DELETION_FAILED, ex);
        }
        return result;
    }

    /**
     * The flag decides whether a generated or a file-based definition object is created; both get
     * identical section processing.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> readDefinition(TFile file, boolean isGeneratedDefinition)
    {
        assert file != null : "Parameter 'file' of method 'readDefinition' must not be null";

        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                String.format("Loading compiler definition '%s'", file.getPath()));
        final SectionedData data;
        try
        {
            data = SectionedData.fromFile(file);
            // A null result from SectionedData.fromFile is treated as a file that does not exist,
            // so it gets a FILE_NOT_FOUND error and no outcome.
            if (data == null)
            {
                final String errorMsg = "Cannot load context from file '" + file.getAbsolutePath() + "'. It does not exist.";
                LOGGER.warn(errorMsg);
                result.addError(IOMessageCause.FILE_NOT_FOUND, errorMsg);
                return result;
            }
        }
        catch (IOException ioe)
        {
            LOGGER.warn("Cannot load context from file {}: {}", file.getAbsolutePath(), ioe.getMessage());
            result.addError(IOMessageCause.IO_EXCEPTION, ioe);
            return result;
        }

        try
        {
            LOGGER.debug("Loading compiler definition from: {}", file.getAbsolutePath());

            // Problems found while filling the definition are added to this same result, so they
            // count toward the error check below.
            result.setOutcome(convertCompilerContextToPojo(result, m_installationSettings, file, data, isGeneratedDefinition));

        }
        catch (Throwable ex)
        {
            result.addError(IOMessageCause.READ_ERROR, "Error processing compiler options from file '" + file.getAbsolutePath() + "': "
                    + ExceptionUtility.collectFirstAndLast(ex));
        }

        // A partly filled definition is never returned: any error, whether from loading,
        // processing or the catch above, resets the outcome to null.
        if (result.containsError())
        {
            result.setOutcome(null);
        }
        return result;
    }

    /**
     * Unlike the file variant, processing errors are collected in a separate result and downgraded
     * to one warning, so the partly filled definition is still returned. Only I/O failures clear
     * the outcome.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> readDefinition(URL url)
    {
        assert url != null;

        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                String.format("Load compiler definition '%s' from bundle", url));
        final URLConnection urlConnection;

        try
        {
            urlConnection = url.openConnection();

            // An IOException from getInputStream, from parsing the stream or from closing it is
            // handled by the inner catch. The outer catch therefore handles only failures of
            // openConnection.
            try (InputStream in = urlConnection.getInputStream())
            {
                LOGGER.debug("Loading compiler definition from: {}", url.toString());

                final SectionedData data = SectionedData.fromStream(in);

                final OperationResult processingDefinition = new OperationResult("Processing compiler definition");

                result.setOutcome(convertCompilerContextToPojo(processingDefinition, m_installationSettings, url, data));
                // The nested result is attached as a whole to the warning; without errors, its
                // individual messages are merged in directly.
                if (processingDefinition.containsError())
                {
                    result.addWarning(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAVE_ERRORS, "Definition file contains errors", processingDefinition);
                }
                else
                {
                    result.addMessagesFrom(processingDefinition);
                }
            }
            catch (IOException ioe)
            {
                result.addError(IOMessageCause.READ_ERROR, "Error processing compiler definition from bundle '%s'", url.toString());
            }

            // This check can only clear an outcome after the inner catch has added an I/O error;
            // processing errors became a warning and do not trigger it.
            if (result.containsError())
            {
                result.setOutcome(null);
            }
        }
        catch (IOException ioe)
        {
            LOGGER.error("Failed to load compiler definition from: {}", url.toString());
            result.addError(IOMessageCause.READ_ERROR, "unable to process '%s'", ioe, url.toString());
        }
        return result;
    }

    /**
     * Cuts at the last dot only, for example "a.b.def" becomes "a.b". A name without a dot is
     * returned unchanged, and ".def" becomes an empty string.
     */
    private String getNameWithoutExtension(String name)
    {
        final int lastDotPos = name.lastIndexOf('.');
        if (lastDotPos != -1)
        {
            name = name.substring(0, lastDotPos);
        }
        return name;
    }

    /**
     * The compiler name comes from the last segment of the URL path, for example "/defs/x.def"
     * gives "x"; query and host play no part.
     */
    private InstCompilerDefinitionFromBundle convertCompilerContextToPojo(OperationResult result, InstallationSettings installationSettings, URL url, SectionedData data)
    {
        final TFile path = new TFile(url.getPath());
        final String compilerName = getNameWithoutExtension(path.getName());

        final InstCompilerDefinitionFromBundle definition = new InstCompilerDefinitionFromBundle(installationSettings, url, compilerName);
        addDetailsToDefinitionPojo(result, data, definition);
        return definition;
    }

    /**
     * Both definition kinds are built from the file name without its extension and go through the
     * same section processing.
     */
    private InstCompilerDefinition convertCompilerContextToPojo(OperationResult result, InstallationSettings installationSettings, TFile file, SectionedData data,
            boolean isGenerated)
    {
        final String compilerName = getNameWithoutExtension(file.getName());

        InstCompilerDefinition definition = null;
        if (isGenerated)
        {
            definition = new GeneratedInstCompilerDefinition(installationSettings, file, compilerName);
        }
        else
        {
            definition = new InstCompilerDefinitionFromFile(installationSettings, file, compilerName);
        }
        addDetailsToDefinitionPojo(result, data, definition);

        return definition;
    }

    /**
     * Writes the C++ front-end switches. GNU mode adds three extra switches, and each language
     * standard flag is tested on its own, so a model that sets several gets several lines. Custom
     * options follow the mode flags and come before "-tnone", and system include directories are
     * written last.
     */
    private static void writeCppOptions(PrintWriter out, CompilerDefinitionModel model)
    {
        assert out != null : "Parameter 'out' of method 'writeCppOptions' must not be null";
        assert model != null : "Parameter 'model' of method 'writeCppOptions' must not be null";

        if (model.isGnuMode())
        {
            out.println("--g++");
            out.println("--parse_templates");
            out.println("--type_traits_helpers");
        }
        else
        {
            out.println("--c++");
        }

        if (model.isCpp03())
        {
            out.println("--c++03");
        }

        if (model.isCpp11())
        {
            out.println("--c++11");
        }

        if (model.isCpp14())
        {
            out.println("--c++14");
        }

        if (model.isCpp17())
        {
            out.println("--c++17");
        }

        if (model.isCpp20())
        {
            out.println("--c++20");
        }

        if (model.isCfront21())
        {
            out.println("--cfront_2.1");
        }

        if (model.isCfront30())
        {
            out.println("--cfront_3.0");
        }

        if (model.isEnableExceptionHandling())
        {
            out.println("--x");
        }

        for (final String opt : model.getCppModel().getOptions())
        {
            out.println(opt);
        }

        out.println("-tnone");

        for (final String dir : model.getCppModel().getSystemIncludes())
        {
            // One line per directory, written verbatim with no quoting, so a directory containing
            // spaces appears as it is.
            out.format("--sys_include=%s\n", dir);
        }
    }

    /**
     * Mirrors writeCppOptions for C, without the extra GNU switches and without the "-tnone" line.
     */
    private static void writeCOptions(PrintWriter out, CompilerDefinitionModel model)
    {
        assert out != null : "Parameter 'out' of method 'writeCOptions' must not be null";
        assert model != null : "Parameter 'model' of method 'writeCOptions' must not be null";
        if (model.isGnuMode())
        {
            out.println("--gcc");
        }
        else
        {
            out.println("--c");
        }

        if (model.isC89())
        {
            out.println("--c89");
        }
        if (model.isC99())
        {
            out.println("--c99");
        }
        if (model.isC11())
        {
            out.println("--c11");
        }

        for (final String opt : model.getcModel().getOptions())
        {
            out.println(opt);
        }

        for (final String dir : model.getcModel().getSystemIncludes())
        {
            out.format("--sys_include=%s\n", dir);
        }
    }

    /**
     * Overwrites the file with a UTF-8 definition made of the Header, C Options, CPlusPlus Options
     * and Common Options sections that addDetailsToDefinitionPojo reads back; no signature is
     * written. Errors go into the supplied result, which is also returned. Exceptions other than
     * the two caught below, such as from parsing version strings, propagate to the caller.
     */
    public static OperationResult createCompilerDefinition(CompilerDefinitionModel model, TFile file, OperationResult result)
    {
        assert model != null : "Parameter 'model' of method 'createCompilerDefinition' must not be null";
        assert file != null : "Parameter 'file' of method 'createCompilerDefinition' must not be null";
        assert result != null : "Parameter 'result' of method 'createCompilerDefinition' must not be null";

        try (PrintWriter out = new PrintWriter(file, "UTF-8"))
        {
            out.println("[Header]");
            out.format("Description=%s\n", model.getDescription());
            out.format("LongSize=%d\n", Integer.valueOf(model.getLongSize()));
            out.format("PointerSize=%d\n", Integer.valueOf(model.getPointerSize()));
            // The extra newline leaves a blank line before the next section header.
            out.format("WideCharSize=%d\n\n", Integer.valueOf(model.getWcharSize()));
            out.println("[C Options]");

            // When all files are to be parsed as C++, the C section receives the C++ switches;
            // this check takes precedence over allowing C.
            if (model.isAllCpp())
            {
                writeCppOptions(out, model);
            }
            else if (model.isAllowC())
            {
                writeCOptions(out, model);
            }
            else
            {
                out.println("# C parsing disabled");
            }

            out.println("[CPlusPlus Options]");

            if (model.isAllowCpp())
            {
                writeCppOptions(out, model);
            }
            else
            {
                out.println("# C++ parsing disabled");
            }

            out.println("[Common Options]");
            if (model.isMicrosoftMode())
            {
                out.println("--microsoft");
                out.format("--microsoft_version=%s\n", model.getMicrosoftVersion());
            }
            if (model.isClangMode())
            {
                out.println("--clang");
                // The version must have at least three dot-separated numeric parts; otherwise
                // indexing or Integer.valueOf throws. It is encoded as major*10000 + minor*100 +
                // patch, for example "12.3.1" gives 120301.
                final String[] split = model.getClangVersion().split("\\.");
                final int version = Integer.valueOf(split[0]).intValue() * 10000 + Integer.valueOf(split[1]).intValue() * 100 + Integer.valueOf(split[2]).intValue();
                out.format("--clang_version=%d\n", Integer.valueOf(version));
            }
            // The GNU version uses the same encoding; the GNU mode switches themselves were
            // already written in the language sections.
            if (model.isGnuMode())
            {
                final String[] split = model.getGnuVersion().split("\\.");
                final int version = Integer.valueOf(split[0]).intValue() * 10000 + Integer.valueOf(split[1]).intValue() * 100 + Integer.valueOf(split[2]).intValue();
                out.format("--gnu_version=%d\n", Integer.valueOf(version));
            }
            if (model.isUnsignedCharacters())
            {
                out.println("--unsigned_chars");
            }
            if (model.isVla())
            {
                out.println("--vla");
            }

            // PrintWriter swallows I/O errors, so checkError is the only way a failed write
            // surfaces; it flushes first and then reports whether any write failed.
            if (out.checkError())
            {
                result.addError(IOMessageCause.WRITE_ERROR);
            }
        }
        catch (FileNotFoundException ex)
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, ex.getMessage());
        }
        catch (UnsupportedEncodingException ex)
        {
            result.addError(IOMessageCause.UNSUPPORTED_ENCODING);
        }

        return result;
    }
}
