/*
 * Reads a software system XML file through JAXB and turns it into a DynamicSystemInfo holding
 * module infos and the dependencies between them. The constructor indexes each language's info
 * provider by language standard name and merges every provider's persistent context into one
 * context, which each load call uses. load checks the file, the parse and validation outcome and
 * the system id, creating an error and returning with no outcome on the first failure. It then
 * builds module infos in document order and links dependencies in a second pass. Modules rejected
 * for their language are reported but do not stop the load.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.persistence.base.IAdditionalFileInfoProvider;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a software system definition into a {@link DynamicSystemInfo} (modules, their root paths
 * and dependencies) without creating model elements. Module details come from the info provider
 * registered for the module's language.
 */
public final class XmlDynamicSystemInfoPersistenceProvider
{
    /**
     * Core context plus each provider's persistent context, so a single adapter can unmarshal the
     * module subtypes of every registered language.
     */
    private final XmlPersistenceContext m_persistenceContext;
    /**
     * Keyed by language standard name; a second provider with the same name replaces the first
     * here, while both contexts stay merged above.
     */
    private final Map<String, XmlAdditionalInfoProvider> m_infoProviders;

    public XmlDynamicSystemInfoPersistenceProvider(final Version version, final List<IAdditionalFileInfoProvider> infoProviders)
    {
        assert version != null : "Parameter 'version' of method 'XmlDynamicSystemInfoPersistenceProvider' must not be null";
        assert infoProviders != null : "Parameter 'infoProviders' of method 'XmlDynamicSystemInfoPersistenceProvider' must not be null";
        m_infoProviders = new HashMap<>(infoProviders.size());
        m_persistenceContext = new XmlPersistenceContext(XmlAdditionalInfoProvider.CORE_PERSISTENT_CONTEXT);
        for (final IAdditionalFileInfoProvider provider : infoProviders)
        {
            // Checked only when assertions are enabled; otherwise another provider type fails at
            // the cast below with a ClassCastException.
            assert provider instanceof XmlAdditionalInfoProvider : "persistence provider must be of type '" + XmlAdditionalInfoProvider.class.getName();
            final XmlAdditionalInfoProvider xmlProvider = (XmlAdditionalInfoProvider) provider;
            // The module's language attribute must equal this key exactly, or load reports
            // LANGUAGE_NOT_SUPPORTED for that module.
            m_infoProviders.put(provider.getLanguage().getStandardName(), xmlProvider);
            m_persistenceContext.add(xmlProvider.getPersistentContext());
        }
    }

    /**
     * Always returns the result; the outcome is set only after the whole file has been processed,
     * even when some modules were rejected and left out.
     */
    public OperationResultWithOutcome<DynamicSystemInfo> load(final TFile systemFile, final String systemName, final AggregatingClassLoader classLoader)
    {
        assert systemFile != null : "Parameter 'systemFile' of method 'load' must not be null";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'load' must not be empty";
        assert classLoader != null : "Parameter 'classLoader' of method 'load' must not be null";

        final OperationResultWithOutcome<DynamicSystemInfo> result = new OperationResultWithOutcome<>("Load system info from file '"
                + systemFile.getName() + "'");
        // A missing file ends the load early with FILE_NOT_FOUND.
        if (!systemFile.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "File '" + systemFile.getAbsolutePath() + "' does not exist");
            return result;
        }

        // A new adapter is built on each call, bound to the caller's class loader.
        final JaxbAdapter<SoftwareSystem> adapter = JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
        SoftwareSystem systemXml = null;
        // try-with-resources closes the stream even when reading fails.
        try (TFileInputStream from = new TFileInputStream(systemFile))
        {
            // The handler records validation events in result, so the failure check below also
            // sees schema errors.
            systemXml = adapter.load(from, new ValidationEventHandlerImpl(result));
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex, "Failed to read file '" + systemFile.getAbsolutePath() + "'");
        }
        // Covers read errors and validation errors alike; no outcome is set.
        if (result.isFailure())
        {
            return result;
        }
        // Parsing can yield null without any recorded error, so that case is reported separately
        // as WRONG_FORMAT.
        if (systemXml == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "File '" + systemFile.getAbsolutePath() + "' does not contain a software system");
            return result;
        }

        final String id = systemXml.getId();
        if (id == null || id.isEmpty())
        {
            result.addError(PersistenceCause.ID_NOT_VALID, "Id not valid for system: " + id);
            return result;
        }

        final DynamicSystemInfo systemInfo = new DynamicSystemInfo(id, systemName, systemXml.getDescription());
        // Passed to every provider when it fills in module details.
        final TFile baseDir = getBaseDirectory(systemFile);
        // LinkedHashMap keeps document order for systemInfo. A duplicate module id keeps the first
        // module's position but the last module's info and XML.
        final Map<String, ModuleInfo> idToModule = new LinkedHashMap<>();
        final Map<String, XsdAbstractModule> idToXml = new HashMap<>();

        for (final XsdAbstractModule moduleXml : systemXml.getModule())
        {
            final String language = moduleXml.getLanguage();
            if (language == null || language.isEmpty())
            {
                result.addError(PersistenceCause.LANGUAGE_NOT_DEFINED, "No language defined for module '" + moduleXml.getName() + "'");
                continue;
            }
            final XmlAdditionalInfoProvider infoProvider = m_infoProviders.get(language);
            if (infoProvider == null)
            {
                result.addError(PersistenceCause.LANGUAGE_NOT_SUPPORTED, "Language '" + language + "' of module '" + moduleXml.getName()
                        + "' is not supported");
                continue;
            }
            // The module type is chosen by the concrete JAXB class of the module element, not by
            // its attributes.
            final IModuleType moduleType = infoProvider.getModuleType(moduleXml.getClass());
            assert moduleType != null : "moduleType must not be null";

            final ModuleInfo moduleInfo = new ModuleInfo(moduleXml.getId(), moduleXml.getName(), moduleXml.getDescription(), language,
                    moduleType.getStandardName());
            infoProvider.getModuleDetailsFromXml(baseDir, moduleInfo, moduleXml);
            idToModule.put(moduleXml.getId(), moduleInfo);
            idToXml.put(moduleXml.getId(), moduleXml);
        }

        // Second pass, run after every module exists, so forward references resolve. For example,
        // if A depends on B and B is declared after A, a single pass would not find B yet.
        for (final ModuleInfo nextModule : idToModule.values())
        {
            for (final XsdAbstractModuleDependency nextDependency : idToXml.get(nextModule.getId()).getDependsOn())
            {
                // A dependency whose id matches no loaded module, whether unknown or skipped for
                // its language, is dropped silently.
                final ModuleInfo target = idToModule.get(nextDependency.getId());
                // Skips a target already added, so listing the same dependency twice adds it once.
                if (target != null && !nextModule.getDependsUpon().contains(target))
                {
                    nextModule.addDependsOn(target);
                }
            }
            systemInfo.addModule(nextModule);
        }

        result.setOutcome(systemInfo);
        return result;
    }

    /**
     * Returns the grandparent of the normalized absolute file, falling back to the parent. For
     * example, /ws/system/S.xml gives /ws, while /S.xml has parent / and no grandparent, so it
     * gives /.
     */
    private static TFile getBaseDirectory(final TFile systemFile)
    {
        final TFile systemDirectory = systemFile.getNormalizedAbsoluteFile().getParentFile();
        final TFile baseDirectory = systemDirectory != null ? systemDirectory.getParentFile() : null;
        return baseDirectory != null ? baseDirectory : systemDirectory;
    }
}
