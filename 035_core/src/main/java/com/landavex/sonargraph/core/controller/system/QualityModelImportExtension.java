/*
 * Builds the list of quality model descriptors, checks a chosen import path, and scans a directory
 * tree into an ImportQualityModel. The descriptor list always starts with the core default model,
 * followed by the language providers' descriptors. The path validator calls
 * getQualityModelFileDescriptors again, so registered model files skip the existence and archive
 * checks. createQualityModel runs collectCandidates, whose scanner consumer classifies each file
 * with determineFileType. It then adds the file as a candidate, with a description from
 * extractDescription where one can be read. The class keeps only the provider accessor, so every
 * call recomputes descriptors or rescans the files.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controllerinterface.system.IQualityModelImportExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.persistence.base.XmlRootElementDetector;
import com.landavex.sonargraph.core.persistence.qualitygate.QualityGatePersistence;
import com.landavex.sonargraph.core.persistence.script.ScriptPersistence;
import com.landavex.sonargraph.core.persistence.system.settings.AnalyzerConfigurationPersistence;
import com.landavex.sonargraph.core.persistence.system.settings.PluginConfigurationPersistence;
import com.landavex.sonargraph.core.persistence.treemap.TreeMapPersistence;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.integration.access.persistence.XmlElementContentExtractor;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualityModelImportExtension extends Extension implements IQualityModelImportExtension
{
    private final static Logger LOGGER = LoggerFactory.getLogger(QualityModelImportExtension.class);

    /**
     * Source of the available language providers; it is set once in the constructor and queried
     * again on every descriptor request.
     */
    private final LanguageProviderAccessor m_languageProviderAccessor;

    public QualityModelImportExtension(LanguageProviderAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'QualityModelImportExtension' must not be null";

        m_languageProviderAccessor = languageProviderAccessor;
    }

    @Override
    public List<QualityModelFileDescriptor> getQualityModelFileDescriptors()
    {
        final List<QualityModelFileDescriptor> qualityModelDescriptors = new ArrayList<>();

        // The core name joins "Default" with the quality model default extension, so an extension
        // ".x" would give "Default.x" and symbolic path "Core/Default.x".
        final String coreQMName = "Default" + CoreFileType.QUALITY_MODEL.getDefaultExtension();
        qualityModelDescriptors.add(new QualityModelFileDescriptor("com.landavex.sonargraph.core", coreQMName, "Core/" + coreQMName, null));

        // Language-specific descriptors are gathered in their own list so that sorting cannot move
        // the core entry from the front; one is added per available provider and duplicates are
        // kept.
        final List<QualityModelFileDescriptor> qualityModelLanguageSpecificDescriptors = new ArrayList<>();
        for (LanguageProvider nextLanguageProvider : m_languageProviderAccessor.getAvailableLanguageProviders())
        {
            qualityModelLanguageSpecificDescriptors.add(nextLanguageProvider.getQualityModelFileDescriptor());
        }

        //Sorts the language specific descriptors by file name
        Collections.sort(qualityModelLanguageSpecificDescriptors, new Comparator<QualityModelFileDescriptor>()
        {

            @Override
            public int compare(QualityModelFileDescriptor descriptor1, QualityModelFileDescriptor descriptor2)
            {
                assert descriptor1 != null : "Parameter 'descriptor1' of method 'compare' must not be null";
                assert descriptor2 != null : "Parameter 'descriptor2' of method 'compare' must not be null";

                // Uses String natural order, which is case sensitive; equal names keep provider
                // order because Collections.sort is stable.
                return descriptor1.getFileName().compareTo(descriptor2.getFileName());
            }
        });

        // The result is the core descriptor first, then the sorted language descriptors.
        qualityModelDescriptors.addAll(qualityModelLanguageSpecificDescriptors);

        return qualityModelDescriptors;
    }

    @Override
    public final IPathValidator getImportQualityModelValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The initial validity depends only on whether the new input differs from the
                // current one; a registered file returns this result as is, with no errors added.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                for (QualityModelFileDescriptor nextQualityModelFileDescriptor : getQualityModelFileDescriptors())
                {
                    //Registered quality model files are always accepted
                    if (newInput != null && newInput.getAbsolutePath().equals(nextQualityModelFileDescriptor.getSymbolicFile().getAbsolutePath()))
                    {
                        return result;
                    }
                }
                // Checks run in this order: an empty path, then an existing file, and anything
                // else (null or not existing) is reported as an invalid path.
                if (newInput != null && newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else if (newInput != null && newInput.exists())
                {
                    // Both conditions must hold, so an existing plain directory, or an archive
                    // with any other extension, gets this error.
                    if (!newInput.isArchive() || !FileUtility.getExtension(newInput).equals(CoreFileType.QUALITY_MODEL.getDefaultExtension()))
                    {
                        result.addError("Not a valid quality model file");
                    }
                }
                else
                {
                    result.addError("Invalid path");
                }

                return result;
            }

            @Override
            public PathType getType()
            {
                return PathType.FILE;
            }
        };
    }

    protected final void collectCandidates(TFile filePath, final ImportQualityModel importQualityModel)
    {
        assert filePath != null : "Parameter 'filePath' of method 'createQualityModel' must not be null";
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'collectCandidates' must not be null";

        // continueScanning below returns true for every path, so this consumer never prunes the
        // scan.
        final DirectoryScanner rootsScanner = new DirectoryScanner(Collections.<String> emptyList(), true);
        rootsScanner.scan(filePath, new DirectoryScanner.IFileConsumer()
        {
            @Override
            public IFileType accepts(TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accepts' must not be null";
                return determineFileType(file);
            }

            @Override
            public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
            {
                assert rootPathBeingScanned != null : "Parameter 'rootPathBeingScanned' of method 'consume' must not be null";
                assert file != null : "Parameter 'file' of method 'consume' must not be null";
                assert fileType != null : "Parameter 'fileType' of method 'consume' must not be null";

                // Worked example: "./model/scripts/a.xml" loses "./", then everything up to the
                // first '/', giving "scripts/a.xml" and finally "./scripts/a.xml". "./a.xml" has
                // no further '/' and is dropped, and so is any path not starting with "./".
                String identifyingPath = FileUtility.calculateRelativePath(file, rootPathBeingScanned);
                if (identifyingPath.startsWith("./"))
                {
                    //Strip the first directory level of the relative path
                    identifyingPath = identifyingPath.substring("./".length());
                    int pos = identifyingPath.indexOf('/');
                    if (pos != -1)
                    {
                        identifyingPath = identifyingPath.substring(pos + 1);
                        // Guards a relative path such as "./dir/", which would otherwise leave an
                        // empty identifier.
                        if (!identifyingPath.isEmpty())
                        {
                            identifyingPath = "./" + identifyingPath;
                            // The candidate is keyed by the stripped relative path and uses the
                            // file type's image resource name as its icon.
                            final ModifiableFileCandidate fileCandidate = new ModifiableFileCandidate(identifyingPath, file, fileType,
                                    fileType.getImageResourceName());
                            // The description may be null; it is passed on unchanged.
                            final String description = extractDescription(file, fileType);
                            importQualityModel.addCandidate(fileCandidate, description);
                        }
                    }
                }

            }

            @Override
            public boolean continueScanning(TFile rootPathBeingScanned, TFile path)
            {
                return true;
            }
        });

    }

    protected final String extractDescription(TFile file, IFileType type)
    {
        assert file != null : "Parameter 'file' of method 'determineDescription' must not be null";
        assert type != null : "Parameter 'type' of method 'determineDescription' must not be null";

        // Only CoreFileType values can carry a description; other file types give null.
        if (!(type instanceof CoreFileType))
        {
            return null;
        }

        final CoreFileType coreType = (CoreFileType) type;
        switch (coreType)
        {
            case ARCHITECTURE:
            {
                return null;
            }
            case GROOVY_SCRIPT:
            case RUN_CONFIGURATION:
            case MODEL:
            case ARCHITECTURAL_VIEW:
            case PLUGIN_CONFIGURATION:
            case TREEMAP:
            case QUALITY_GATE:
            {
                // These XML-based types store their text in a "description" element;
                // try-with-resources closes the stream even if extraction fails.
                try (final InputStream in = new BufferedInputStream(new TFileInputStream(file));)
                {
                    return XmlElementContentExtractor.process(in, "description");
                }
                catch (IOException e)
                {
                    // After logging, control falls through to the break and the method returns
                    // null, so a read failure only loses the description.
                    LOGGER.error("Failed to determine description of " + file.getAbsolutePath(), e);
                }
            }
                break;
            // These types never get a description, just like ARCHITECTURE above.
            case ANALYZER_CONFIGURATION:
            case WORKSPACE_PROFILE:
            case SOFTWARE_SYSTEM_SETTINGS:
            {
                return null;
            }
            default:
                // Any other CoreFileType trips this assertion when assertions are enabled;
                // otherwise the method returns null.
                assert false : "Unsupported file type: " + type;
        }

        return null;
    }

    @Override
    public ImportQualityModel createQualityModel(TFile filePath)
    {
        assert filePath != null : "Parameter 'filePath' of method 'createQualityModel' must not be null";

        // Each call builds a new model, so candidates from earlier scans are never mixed in.
        final ImportQualityModel importQualityModel = new ImportQualityModel();
        collectCandidates(filePath, importQualityModel);

        return importQualityModel;
    }

    @Override
    public List<QualityModelFileDescriptor> getQualityModelFileDescriptors(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getQualityModelFileDescriptors' must not be null";

        final List<QualityModelFileDescriptor> qualityModelDescriptors = new ArrayList<>();

        final String coreQMName = "Default" + CoreFileType.QUALITY_MODEL.getDefaultExtension();
        qualityModelDescriptors.add(new QualityModelFileDescriptor("com.landavex.sonargraph.core", coreQMName, "Core/" + coreQMName, null));

        // The result always has exactly two entries: the core descriptor, then the descriptor of
        // the requested language's provider, which is used without a null check.
        qualityModelDescriptors.add(m_languageProviderAccessor.getLanguageProvider(language).getQualityModelFileDescriptor());

        return qualityModelDescriptors;
    }

    /**
     * The first match wins, so the order matters. Fixed file name suffixes come first, then XML
     * root elements in the order shown, then the Groovy suffix; null means the file is not a
     * recognized type.
     */
    private final IFileType determineFileType(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'determineFileType' must not be null";

        final String fileName = file.getName();

        //Filenames that can be determined upfront
        if (CoreFileType.ARCHITECTURE.endsWith(fileName))
        {
            return CoreFileType.ARCHITECTURE;
        }
        if (CoreFileType.RUN_CONFIGURATION.endsWith(fileName))
        {
            return CoreFileType.RUN_CONFIGURATION;
        }

        final String extension = FileUtility.getExtension(fileName);
        if (".xml".equals(extension))
        {
            // A blank or missing root element is logged and returns null at once, so such a file
            // never reaches the Groovy suffix check.
            final String rootElement = XmlRootElementDetector.process(file);
            if (rootElement == null || rootElement.trim().isEmpty())
            {
                LOGGER.error("No root element determined of XML file '" + file.getAbsolutePath() + "'");
                return null;
            }
            if (AnalyzerConfigurationPersistence.isValidRootElement(rootElement))
            {
                return CoreFileType.ANALYZER_CONFIGURATION;
            }
            if (PluginConfigurationPersistence.isValidRootElement(rootElement))
            {
                return CoreFileType.PLUGIN_CONFIGURATION;
            }
            if (ScriptPersistence.isValidRootElement(rootElement))
            {
                return CoreFileType.GROOVY_SCRIPT;
            }
            if (SoftwareSystemSettingsExtension.isValidRootElement(rootElement))
            {
                return CoreFileType.SOFTWARE_SYSTEM_SETTINGS;
            }
            if (QualityGatePersistence.isValidRootElement(rootElement))
            {
                return CoreFileType.QUALITY_GATE;
            }
            if (TreeMapPersistence.isValidRootElement(rootElement))
            {
                return CoreFileType.TREEMAP;
            }
        }
        // Reached by non-XML files and by XML files whose root element matched none of the
        // persistence checks above.
        if (CoreFileType.GROOVY_SCRIPT.endsWith(fileName))
        {
            return CoreFileType.GROOVY_SCRIPT;
        }

        return null;
    }
}
