/*
 * Converts C/C++ compiler definitions between their sectioned text form and InstCompilerDefinition
 * objects, reading from a file or a bundle URL and writing back to a file. On read, the text is
 * parsed into SectionedData and the definition is named after the file name without its extension.
 * An InstCompilerDefinitionBuilder then fills it from the mandatory Header section, the option
 * sections and two optional sections, and a SHA signature over the name and data text is attached.
 * On write, the builder turns the definition back into SectionedData, which goes to disk, and the
 * signature is replaced to match; a null definition deletes the file instead. The installation
 * settings held here are handed to every definition created on read.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.persistence.installation;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.HashSupport;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.SectionedData;
import com.landavex.sonargraph.core.model.system.SignatureElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GeneratedInstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerDefinitionPersistence;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionBuilder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromBundle;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompilerDefinitionPersistenceProvider implements ICompilerDefinitionPersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilerDefinitionPersistenceProvider.class);

    /**
     * Cast once in the constructor and passed to each definition built by the
     * convertCompilerContextToPojo overloads.
     */
    private final CPlusPlusInstallationSettings m_installationSettings;

    public CompilerDefinitionPersistenceProvider(InstallationSettings installationSettings)
    {
        assert installationSettings != null : "Parameter 'installationSettings' of method 'CompilerDefinitionPersistenceProvider' must not be null";
        // The asserts only run with assertions enabled; without them a settings object of another
        // type fails at the cast below with a ClassCastException.
        assert installationSettings instanceof CPlusPlusInstallationSettings : "installationSettings must be of type '"
                + CPlusPlusInstallationSettings.class.getName() + "'";

        m_installationSettings = (CPlusPlusInstallationSettings) installationSettings;
    }

    /**
     * A null definition means the file should be removed; in that case the returned result never
     * carries an outcome, only a possible deletion error.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> writeDefinition(InstCompilerDefinition definition, TFile file)
    {
        if (definition == null)
        {
            return deleteDefinition(file);
        }

        final OperationResultWithOutcome<InstCompilerDefinition> result = updateDefinition(definition, file);
        return result;
    }

    /**
     * Recomputes the signature from the definition's current content without touching any file,
     * removing existing SignatureElement children first so the definition is left with the freshly
     * computed one.
     */
    @Override
    public void addSignatureToDefinition(InstCompilerDefinition definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addSignatureToDefinition' must not be null";
        definition.removeChildren(SignatureElement.class);
        final InstCompilerDefinitionBuilder definitionBuilder = new InstCompilerDefinitionBuilder(definition);
        final SectionedData data = definitionBuilder.createSectionedData();
        final SignatureElement signature = new CompilerDefinitionSignature(definition, createDefinitionSignature(definition.getName(), data));
        definition.addChild(signature);
    }

    /**
     * The builder and its SectionedData are created outside the try, so exceptions there reach the
     * caller, while any exception from writing or signing becomes a WRITE_ERROR with no outcome
     * set.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> updateDefinition(InstCompilerDefinition definition, TFile file)
    {
        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                "Saving compiler definition '" + definition + "'");
        final InstCompilerDefinitionBuilder definitionBuilder = new InstCompilerDefinitionBuilder(definition);
        final SectionedData data = definitionBuilder.createSectionedData();

        //write to file system
        try
        {
            data.writeToFile(file);

            // The signature is hashed from the same data object just written, so it matches the
            // saved content; it is only replaced after the write succeeded, so a failed write
            // leaves the old signature in place.
            final SignatureElement signature = new CompilerDefinitionSignature(definition, createDefinitionSignature(definition.getName(), data));
            definition.removeChildren(SignatureElement.class);
            definition.addChild(signature);
            result.setOutcome(definition);
        }
        catch (final Exception ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, "Failed to save compiler definition to file '" + file.getNormalizedAbsolutePath() + "'", ex);
        }

        return result;
    }

    /**
     * Fills a freshly created definition from the parsed sections and records problems in the
     * caller's result rather than throwing. A missing Header, or a failure already in result after
     * header processing, returns early and no signature is attached.
     */
    private void addDetailsToDefinitionPojo(OperationResult result, SectionedData data, InstCompilerDefinition definition)
    {
        // Process header
        final String headerSection = data.getRawContent("Header");
        if (headerSection == null)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAS_ERRORS, "Missing mandatory file section [%s]", "Header");
            return;
        }
        final InstCompilerDefinitionBuilder builder = new InstCompilerDefinitionBuilder(definition);
        builder.processHeader(headerSection, result);
        // isFailure looks at the whole shared result, so any failure recorded before this call
        // also stops processing here, not only header errors.
        if (result.isFailure())
        {
            return;
        }

        // Process C, C++ and common options
        final String cSectionText = data.getRawContent("C Options");
        final String cppSectionText = data.getRawContent("CPlusPlus Options");
        final String commonSectionText = data.getRawContent("Common Options");
        // All three option texts are passed even when a section is absent and getRawContent
        // returned null; the builder handles missing sections itself.
        builder.processOptions(cSectionText, cppSectionText, commonSectionText, result);

        // Process option translations (optional)
        final String translationSection = data.getRawContent("Option Translations");
        if (translationSection != null)
        {
            builder.processOptions("Option Translations", translationSection);
        }

        // Process fixed configuration properties (optional)
        final String fixedConfigSection = data.getRawContent("Fixed Configuration Properties");
        if (fixedConfigSection != null)
        {
            builder.setFixedConfigProperties(fixedConfigSection);
        }

        // Reached even when option processing added errors to result, so a definition with option
        // errors still gets a signature.
        definition.addChild(new CompilerDefinitionSignature(definition, createDefinitionSignature(definition.getName(), data)));
    }

    /**
     * The hash input is the name directly followed by the data's string form, e.g. name "gcc" and
     * data text T hash the string "gcc" + T; a rename or any change in the rendered sections
     * therefore yields a different hex signature.
     */
    private String createDefinitionSignature(String name, SectionedData data)
    {
        return HashSupport.SHA.getHexString(name + data.toString());
    }

    /**
     * On success the result has no messages and no outcome; an IOException from rm is recorded as
     * a deletion failure.
     */
    private OperationResultWithOutcome<InstCompilerDefinition> deleteDefinition(final TFile file)
    {
        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                "Deleting compiler definition '" + file.getNormalizedAbsolutePath() + "'");
        try
        {
            file.rm();
        }
        catch (final IOException ex)
        {
            result.addError(CppCauses.INSTALLATION_COMPILER_DEFINITION_DELETION_FAILED, ex);
            return result;
        }

        return result;

    }

    /**
     * isGeneratedDefinition only selects which definition subclass is created; parsing is the same
     * for both. A null from SectionedData.fromFile is reported as a missing file without any
     * conversion attempt.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> readDefinition(TFile file, boolean isGeneratedDefinition)
    {
        assert file != null : "Parameter 'file' of method 'readDefinition' must not be null";

        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                String.format("Loading compiler definition '%s'", file.getPath()));

        final SectionedData data = SectionedData.fromFile(file);
        if (data == null)
        {
            final String errorMsg = "Cannot load context from file '" + file.getAbsolutePath() + "'. It does not exist.";
            LOGGER.warn(errorMsg);
            result.addError(IOMessageCause.FILE_NOT_FOUND, errorMsg);
            return result;
        }
        try
        {
            LOGGER.debug("Loading compiler definition from: {}", file.getAbsolutePath());
            // The outer result is passed in, so header and option errors from conversion land in
            // it directly and trigger the outcome reset below.
            result.setOutcome(convertCompilerContextToPojo(result, m_installationSettings, file, data, isGeneratedDefinition));
        }
        catch (final Throwable ex)
        {
            result.addError(IOMessageCause.READ_ERROR,
                    "Error processing compiler options from file '" + file.getAbsolutePath() + "': " + ExceptionUtility.collectFirstAndLast(ex));
        }

        // Clears the outcome whenever any error exists, so callers never receive a partly filled
        // definition together with errors.
        if (result.containsError())
        {
            result.setOutcome(null);
        }

        return result;
    }

    /**
     * Unlike the file variant, conversion problems are collected in a separate result and reported
     * as a warning, so a bundle definition with errors is still returned; only failures to open or
     * read the URL clear the outcome.
     */
    @Override
    public OperationResultWithOutcome<InstCompilerDefinition> readDefinition(URL url)
    {
        assert url != null;
        final OperationResultWithOutcome<InstCompilerDefinition> result = new OperationResultWithOutcome<>(
                String.format("Load compiler definition '%s' from bundle", url));

        URLConnection urlConnection = null;
        try
        {
            // Opening the connection is kept apart from reading so that this failure is reported
            // with its own message and the exception attached.
            urlConnection = url.openConnection();
        }
        catch (final IOException e1)
        {
            LOGGER.error("Failed to load compiler definition from: {}", url.toString());
            result.addError(IOMessageCause.READ_ERROR, "unable to process '%s'", e1, url.toString());
            return result;
        }

        try (InputStream in = urlConnection.getInputStream();)
        {
            LOGGER.debug("Loading compiler definition from: {}", url.toString());
            final SectionedData data = SectionedData.fromStream(in);
            // Keeping conversion messages separate lets them be wrapped into one warning when they
            // contain errors, or copied over unchanged when they do not.
            final OperationResult processingDefinition = new OperationResult("Processing compiler definition");
            result.setOutcome(convertCompilerContextToPojo(processingDefinition, m_installationSettings, url, data));
            if (processingDefinition.containsError())
            {
                result.addWarning(CppCauses.INSTALLATION_COMPILER_DEFINITION_HAVE_ERRORS, "Definition file contains errors", processingDefinition);
            }
            else
            {
                result.addMessagesFrom(processingDefinition);
            }
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, "Error processing compiler definition from bundle '%s'", url.toString());
        }
        // At this point only the opening and stream-reading failures above can have added errors
        // to result.
        if (result.containsError())
        {
            result.setOutcome(null);
        }
        return result;
    }

    /**
     * Strips everything from the last dot onward: "gcc.cfg" gives "gcc", "a.b.c" gives "a.b", a
     * name with no dot is returned unchanged, and ".cfg" gives an empty string.
     */
    private String getNameWithoutExtension(final String name)
    {
        final int lastDotPos = name.lastIndexOf('.');
        String compilerName = name;
        if (lastDotPos != -1)
        {
            compilerName = name.substring(0, lastDotPos);
        }
        return compilerName;
    }

    /**
     * The compiler name comes from the last segment of the URL path, so a URL ending in
     * ".../clang.cfg" produces a definition named "clang".
     */
    private InstCompilerDefinitionFromBundle convertCompilerContextToPojo(OperationResult result, InstallationSettings installationSettings, URL url,
            SectionedData data)
    {
        final TFile path = new TFile(url.getPath());
        final String compilerName = getNameWithoutExtension(path.getName());
        final InstCompilerDefinitionFromBundle definition = new InstCompilerDefinitionFromBundle(installationSettings, url, compilerName);
        addDetailsToDefinitionPojo(result, data, definition);
        return definition;
    }

    /**
     * Same as the bundle overload except that the flag picks between a generated and a file-based
     * definition, both bound to the given file.
     */
    private InstCompilerDefinition convertCompilerContextToPojo(OperationResult result, InstallationSettings installationSettings, TFile file,
            SectionedData data, boolean isGenerated)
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
     * Writes a flattened view of a definition to outputDir, named after the definition plus the
     * compiler definition resource extension. Fixed configuration properties are written as plain
     * key=value lines inside the Header section, followed by the C, C++ and common option lists.
     * Write failures go into the caller's result rather than being thrown.
     */
    public void writeExpandedDefinition(OperationResult result, InstCompilerDefinition definition, TFile outputDir)
    {
        assert result != null : "Parameter 'result' of method 'writeExpandedDefinition' must not be null";
        assert definition != null : "Parameter 'definition' of method 'writeExpandedDefinition' must not be null";
        assert outputDir != null : "Parameter 'outputDir' of method 'writeExpandedDefinition' must not be null";

        final TFile outputFile = new TFile(outputDir,
                definition.getName() + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension());

        final List<String> content = new ArrayList<>();
        // The first matching type picks the descriptive first line; for any other definition type
        // no such line is written and the content starts at "[Header]".
        if (definition instanceof InstCompilerDefinitionFromBundle)
        {
            content.add("Expanded compiler definition from bundle '" + definition.getName() + "'");
        }
        else if (definition instanceof GeneratedInstCompilerDefinition)
        {
            content.add("Expanded generated compiler definition '" + ((GeneratedInstCompilerDefinition) definition).getFile().getAbsolutePath() + "'");
        }
        else if (definition instanceof InstCompilerDefinitionFromFile)
        {
            content.add("Expanded compiler definition from file '" + ((InstCompilerDefinitionFromFile) definition).getFile().getAbsolutePath() + "'");
        }
        content.add("[Header]");
        content.add("Description=" + definition.getDescription());
        content.add("LongSize=" + definition.getLongSize());
        content.add("PointerSize=" + definition.getPointerSize());
        content.add("WideCharSize=" + definition.getWideCharSize());

        // Write fixed configuration properties (optional)
        final Map<String, String> fixedConfigProperties = definition.getFixedConfigProperties();
        // A null map simply means no fixed properties; otherwise each entry is written in the
        // map's iteration order directly after the header fields.
        if (fixedConfigProperties != null)
        {
            for (final Map.Entry<String, String> next : fixedConfigProperties.entrySet())
            {
                content.add(next.getKey() + "=" + next.getValue());
            }
        }

        content.add("[C Options]");
        // Each option is written verbatim on its own line under its section title, with no key or
        // escaping added.
        for (final String next : definition.getCOptions().getOptions())
        {
            content.add(next);
        }
        content.add("[C++ Options]");
        for (final String next : definition.getCppOptions().getOptions())
        {
            content.add(next);
        }
        content.add("[Common Options]");
        for (final String next : definition.getCommonOptions().getOptions())
        {
            content.add(next);
        }

        try
        {
            // The file is written from the collected lines only after all content has been
            // assembled, so the definition getters are fully evaluated before any I/O starts.
            FileUtility.writeFileContent(content, outputFile);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }
}
