/*
 * Holds the license state for one product. The constructor reads and checks the product
 * properties. A license can then come from a license file, a bundled default license, signed text,
 * or an activation code resolved through license servers. m_license is the active license, and
 * m_licenseInValidation is a candidate loaded by the loadLicenseFrom methods that becomes active
 * only through installLicenseInValidation. Every license is built by create, which checks the
 * signed structure with the LicenseProvider and then runs the SonargraphLicenseValidator. The
 * query methods for features, categories, languages and commands answer from the active license
 * only when it is valid, and return empty, false or -1 otherwise.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.HttpConnectionCheck;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.PropertiesParser;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.httpclient.model.ServerInfo;
import com.landavex.sonargraph.license.controller.LicenseProvider;
import com.landavex.sonargraph.license.model.LicenseServerHost;
import com.landavex.sonargraph.license.model.ProductDescriptor;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses provide the product, the available languages and an optional lost-license handler.
 * Every public method is final except initialize and initializeFromDefaultLicense.
 */
public abstract class SonargraphLicenseHandler implements ILicenseProvider
{
    @SuppressWarnings("nls")
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphLicenseHandler.class);

    /**
     * This is a mutable copy of the server list, so setLicenseServerHosts can replace its entries.
     * Because it is static, a replacement affects every handler in the process and every later
     * activation-code lookup.
     */
    private static final List<String> HOSTS = new ArrayList<String>(ServerInfo.HTTPS_AND_HTTP_HOSTS);

    @SuppressWarnings("nls")
    private static final String SYSTEM_PROPERTY_SONARGRAPH_LICENSE_FILE_PATH = "sonargraph.licenseFilePath";

    private final LicenseProvider m_licenseProvider;
    private final SonargraphProduct m_product;
    private final Map<String, String> m_productProperties;
    private final Version m_productVersion;
    private final ProductDescriptor m_productDescriptor;
    private final SonargraphLicenseValidator m_validator;

    /**
     * May stay null; it is passed to the license provider exactly as stored.
     */
    private ProxySettings m_proxySettings;
    private LicenseServerHost m_licenseServerHost;

    /**
     * The active license that all the query methods consult. It is null until an initialize method
     * or an install succeeds.
     */
    private SonargraphLicense m_license;
    /**
     * A candidate license loaded by loadLicenseFromActivationCode or loadLicenseFromFile. It is
     * cleared at the start of each load and at the end of every installLicenseInValidation call.
     */
    private SonargraphLicense m_licenseInValidation;
    /**
     * Defaults to false. It only matters for non-floating licenses during renewal, because
     * floating licenses are always renewed.
     */
    private boolean m_renewLicenseTicketAutomatically;
    private final ILicenseLostEventHandler m_lostLicenseEventHandler;

    public static final List<String> getHosts()
    {
        // The returned list is a read-only view, so callers see any later setLicenseServerHosts
        // replacement.
        return Collections.unmodifiableList(HOSTS);
    }

    public final static void setLicenseServerHosts(List<String> hosts)
    {
        // An empty list is rejected by the assert because the entries are cleared before the new
        // ones are added, which would leave activation-code lookups with no server to try.
        assert hosts != null && !hosts.isEmpty() : "Parameter 'hosts' of method 'setLicenseServerHosts' must not be empty";
        HOSTS.clear();
        HOSTS.addAll(hosts);
    }

    public final static boolean canConnectToLicenseServer(String url, ProxySettings proxySettings)
    {
        // The connection test URL is derived from the given url, and the check passes only when
        // the reply matches the text "OK\n".
        return HttpConnectionCheck.canConnect(LicenseProvider.getConnectionTestURL(url), "OK\n", proxySettings);
    }

    public interface ILicenseLostEventHandler
    {
        void handleLicenseLostEvent(String serverReply);
    }

    protected SonargraphLicenseHandler(SonargraphProduct product, Set<Language> availableLanguages, ILicenseLostEventHandler licenseLosthandler)
    {
        this(product, availableLanguages, licenseLosthandler, null);
    }

    protected SonargraphLicenseHandler(SonargraphProduct product, Set<Language> availableLanguages, ILicenseLostEventHandler licenseLosthandler,
            String productPropertiesContent)
    {
        assert product != null : "Parameter 'product' of method 'SonargraphLicenseHandler' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'SonargraphLicenseHandler' must not be null";

        // A single provider per handler is shared with the validator, the activation code
        // validator and every license lookup, so ticket release and refetch act on the same
        // provider state.
        m_licenseProvider = new LicenseProvider();

        m_product = product;
        m_lostLicenseEventHandler = licenseLosthandler;

        // Indexes languages by standard name for the validator. Two languages with the same
        // standard name trip the assert.
        final Map<String, Language> nameToAvailableLanguage = new HashMap<>(availableLanguages.size());
        for (Language nextLanguage : availableLanguages)
        {
            final Language previousLanguage = nameToAvailableLanguage.put(nextLanguage.getStandardName(), nextLanguage);
            assert previousLanguage == null : "'previousLanguage' of method 'SonargraphLicenseProvider' must be null";
        }

        final OperationResult result = new OperationResult("Read and validate product properties");
        Map<String, String> productProperties = null;
        Version version = null;

        // A null argument means the properties are read from the classpath, and a read error is
        // recorded in result instead of being thrown.
        final String content = productPropertiesContent == null ? getProductPropertiesContent(result) : productPropertiesContent;
        if (result.isSuccess())
        {
            assert content != null && content.length() > 0 : "Parameter 'content' of method 'SonargraphLicenseHandler' must not be empty";
            productProperties = PropertiesParser.parse(content);

            // The provider may add its own errors to result here. Those errors keep the version
            // check below from running.
            m_licenseProvider.validate(result, productProperties);

            assert productProperties != null;

            // Each required property is checked separately, so a file missing both VERSION and
            // BUILD_DATE produces two MISSING_PROPERTY errors.
            for (ProductProperty nextProductProperty : ProductProperty.values())
            {
                if (!productProperties.containsKey(nextProductProperty.getStandardName()))
                {
                    result.addError(ProductPropertiesCause.MISSING_PROPERTY, nextProductProperty.getStandardName());
                }
            }

            if (result.isSuccess())
            {
                final String versionAsString = productProperties.get(ProductProperty.VERSION.getStandardName());
                // Version.create returns null for a string it cannot parse, and that case is
                // reported as an error rather than thrown.
                version = Version.create(versionAsString);
                if (version == null)
                {
                    result.addError(ProductPropertiesCause.UNRECOGNIZED_VERSION, versionAsString);
                }
            }
        }

        // The assert fires only when assertions are enabled. Without them, a failure falls through
        // to the else branch and leaves the handler half built.
        assert result.isSuccess() : result.toString();

        if (result.isSuccess())
        {
            m_productProperties = productProperties;
            m_productVersion = version;
            m_productDescriptor = new ProductDescriptor(m_productProperties.get(ProductProperty.LICENSOR.getStandardName()), m_product.getStandardName(),
                    m_productProperties.get(ProductProperty.VERSION.getStandardName()), m_productProperties.get(ProductProperty.BUILD_DATE.getStandardName()),
                    m_productProperties.get(ProductProperty.COPYRIGHT.getStandardName()), m_product == SonargraphProduct.SONARGRAPH_BUILD
                            ? 2 : 1);
            m_validator = new SonargraphLicenseValidator(product, version, productProperties, nameToAvailableLanguage, m_licenseProvider);
        }
        else
        {
            // Every final field derived from the properties is set to null, and
            // hasBeenProperlyInitialized then reports false.
            LOGGER.error("Failed to initialize license handler: {}", result.toString());
            m_productProperties = null;
            m_productVersion = null;
            m_productDescriptor = null;
            m_validator = null;
        }
    }

    private String getProductPropertiesContent(OperationResult result)
    {
        try
        {
            // The properties file is read relative to the class path root of the concrete
            // subclass.
            return FileUtility.getContentFromResourceOnClassPath(this.getClass(), "/Sonargraph.properties");
        }
        catch (IOException ex)
        {
            result.addError(ProductPropertiesCause.FAILED_TO_READ_PROPERTIES, ex);
            return null;
        }
    }

    public final boolean hasBeenProperlyInitialized()
    {
        // All four derived fields are set together in the constructor, so they are either all
        // present or all null.
        if (m_productProperties != null && m_productVersion != null && m_productDescriptor != null && m_validator != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final SonargraphProduct getProduct()
    {
        return m_product;
    }

    public final ProductDescriptor getProductDescriptor()
    {
        return this.m_productDescriptor;
    }

    public final String getValue(ProductProperty property)
    {
        assert hasBeenProperlyInitialized() : "Not properly initialized";
        assert property != null : "Parameter 'property' of method 'getValue' must not be null";
        // Every ProductProperty was required in the constructor, so a null value here means the
        // handler was not properly initialized.
        String value = m_productProperties.get(property.getStandardName());
        assert value != null : "'value' of method 'getValue' must not be null";
        return value;
    }

    @Override
    public final Version getProductVersion()
    {
        assert hasBeenProperlyInitialized() : "Not properly initialized";
        return m_productVersion;
    }

    public final void setProxySettings(ProxySettings proxySettings)
    {
        m_proxySettings = proxySettings;
    }

    public final ProxySettings getProxySettings()
    {
        // A copy is returned so callers cannot change the stored settings. The setter, however,
        // keeps the caller's object as given.
        return m_proxySettings != null ? m_proxySettings.copy() : null;
    }

    public final void setLicenseServer(LicenseServerHost licenseServer)
    {
        m_licenseServerHost = licenseServer;
    }

    private void tryLicenseTicketRenewalIfNecessaryAndPossible(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'tryLicenseTicketRenewalIfNecessaryAndPossible' must not be null";
        assert m_license != null : "'m_license' of method 'tryLicenseTicketRenewal' must not be null";

        //Only try a renewal for floating licenses or non-floating licenses when the license is no longer valid and renewal is requested
        if (m_license.isFloating() || (!m_license.isValid() && m_renewLicenseTicketAutomatically))
        {
            // Only the activation code must be present. The ticket id and ticket magic are passed
            // on as they are, even when null.
            final String activationCode = m_license.getValue(SonargraphLicense.Property.ACTIVATION_CODE);
            final String ticketId = m_license.getValue(SonargraphLicense.Property.TICKET_ID);
            final String ticketMagic = m_license.getValue(SonargraphLicense.Property.TICKET_MAGIC);
            if (activationCode != null && !activationCode.isEmpty())
            {
                assert m_validator != null : "'m_validator' of method 'tryLicenseTicketRenewalIfNecessaryAndPossible' must not be null";
                // The user info is cleared and the current license dropped before reloading. If
                // the reload fails, m_license stays null, and the following checkLicense reports
                // failure.
                m_validator.clearUserInfo();
                m_license = null;
                final OperationResult loadFromActivationCodeResult = loadLicenseFromActivationCode(activationCode, ticketId, ticketMagic);
                if (loadFromActivationCodeResult.isSuccess())
                {
                    // m_license is null at this point, so installLicenseInValidation(false) takes
                    // its replace branch: it writes the license file and makes the renewed license
                    // active. A renewed license that is invalid is not installed.
                    if (m_licenseInValidation != null && m_licenseInValidation.isValid())
                    {
                        installLicenseInValidation(false);
                    }
                }
                else
                {
                    // Only a failed lookup is reported. A successful lookup whose license turns
                    // out invalid adds nothing here, and checkLicense later reports no license.
                    result.addMessagesFrom(loadFromActivationCodeResult);
                }
            }
        }
    }

    public final void releaseLicenseTicket()
    {
        m_licenseProvider.releaseLicenseTicket();
    }

    private String getLicenseFilePath()
    {
        // The system property takes precedence over the default location whenever it is set, even
        // to an unusual path.
        final String licenseFilePath = System.getProperty(SYSTEM_PROPERTY_SONARGRAPH_LICENSE_FILE_PATH);
        if (licenseFilePath != null)
        {
            LOGGER.info("Loading license file from path specified via system property: {}", licenseFilePath);
            return licenseFilePath;
        }

        // Example: a directory name of X and a standard name of Y give <user home>/X/Y.license.
        return CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir().getAbsolutePath() + "/" + m_product.getDirectoryName() + "/"
                + m_product.getStandardName() + ".license";
    }

    private void checkLicense(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkLicense' must not be null";

        // Success is only ever cleared here, never set. The outcome therefore combines with any
        // earlier errors already in result.
        if (m_license != null)
        {
            if (!m_license.isValid())
            {
                // Only the failing validation results are copied, so the caller sees why the
                // license is invalid without also receiving the passing checks.
                for (OperationResult next : m_license.getAllValidationResults())
                {
                    if (next.isFailure())
                    {
                        result.addMessagesFrom(next);
                    }
                }
                result.setIsSuccess(false);
            }
        }
        else
        {
            result.setIsSuccess(false);
        }
    }

    private void handleLicenseLost(String serverReply)
    {
        // Passed to the provider as a callback. A missing handler silently ignores the server
        // reply.
        assert serverReply != null && serverReply.length() > 0 : "Parameter 'serverReply' of method 'handleLicenseLost' must not be empty";

        if (m_lostLicenseEventHandler != null)
        {
            m_lostLicenseEventHandler.handleLicenseLostEvent(serverReply);
        }
    }

    public final boolean refetchLicense()
    {
        return m_licenseProvider.refetchLicense();
    }

    public final OperationResult initializeFromActivationCode(String activationCode)
    {
        assert activationCode != null && activationCode.length() > 0 : "Parameter 'activationCode' of method 'initializeFromActivationCode' must not be empty";
        final OperationResult result = new OperationResult("Initialize from activation code");
        final OperationResult licenseContentResult = new OperationResult("Initialize from activation code");
        // No ticket id or magic is sent, so this always requests a new ticket. A separate result
        // keeps the lookup outcome apart from the license creation outcome.
        final Map<String, String> signedContent = m_licenseProvider.getLicenseContentFromActivationCode(HOSTS, m_licenseServerHost, m_proxySettings,
                m_productDescriptor, activationCode, null, null, this::handleLicenseLost, licenseContentResult);
        if (licenseContentResult.isSuccess())
        {
            // The license becomes active directly, without going through the candidate slot, and
            // is null if the structure check fails.
            m_license = create(signedContent, result);
            if (result.isSuccess())
            {
                assert m_license != null : "'m_license' of method 'initializeFromActivationCode' must not be null";
                checkLicense(result);
            }
        }
        else
        {
            // Success is forced to false explicitly because copying the messages may not carry the
            // failure state.
            result.addMessagesFrom(licenseContentResult);
            result.setIsSuccess(false);
        }
        return result;
    }

    private void initializeFromLicenseFile(String licenseFilePath, OperationResult result)
    {
        assert licenseFilePath != null && licenseFilePath.length() > 0 : "Parameter 'licenseFilePath' of method 'initializeFromLicenseFile' must not be empty";
        assert result != null : "Parameter 'result' of method 'initializeFromLicenseFile' must not be null";

        if (FileUtility.pathExists(licenseFilePath))
        {
            try
            {
                final String signedContent = FileUtility.getFileContent(new TFile(licenseFilePath));
                final OperationResult initFromSignedContent = initializeFromSignedContent(signedContent);
                // Both the success flag and the messages of the signed content initialization are
                // copied into the caller's result.
                result.setIsSuccess(initFromSignedContent.isSuccess());
                result.addMessagesFrom(initFromSignedContent);
            }
            catch (IOException ioe)
            {
                // A read error is reported, and the previous m_license is left untouched.
                result.addError(IOMessageCause.READ_ERROR, "License file '" + licenseFilePath + "' :" + ioe);
            }
        }
        else
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "License file not found: " + licenseFilePath);
        }
    }

    public final OperationResult initializeFromLicenseFile(String licenseFilePath)
    {
        assert licenseFilePath != null && licenseFilePath.length() > 0 : "Parameter 'licenseFilePath' of method 'initializeFromLicenseFile' must not be empty";
        final OperationResult result = new OperationResult("Initialize from license file");
        initializeFromLicenseFile(licenseFilePath, result);
        return result;
    }

    public OperationResult initialize()
    {
        final OperationResult result = new OperationResult("Initialize from 'default' license file location");
        // Reads from the same path that installLicenseInValidation writes to, so an installed
        // license is found on the next start.
        final String licenseFilePath = getLicenseFilePath();
        initializeFromLicenseFile(licenseFilePath, result);
        return result;
    }

    public OperationResult initializeFromDefaultLicense()
    {
        final OperationResult result = new OperationResult("Initialize default license");
        // The resource is looked up through the class loader, so the name is relative to the class
        // path root. The try-with-resources block closes the stream.
        try (InputStream licenseInput = getClass().getClassLoader().getResourceAsStream("default.license");)
        {
            assert licenseInput != null : "'licenseInput' of method 'initializeFromDefaultLicense' must not be null";
            int c;
            final StringBuilder sb = new StringBuilder(1024);
            // Each byte is appended as one char, and the loop ends at the first value that is not
            // positive, which is either end of stream or a zero byte.
            while ((c = licenseInput.read()) > 0)
            {
                sb.append((char) c);
            }
            final OperationResult initFromSignedContent = initializeFromSignedContent(sb.toString());
            // Only a failing outcome's messages are copied into result.
            if (initFromSignedContent.isFailure())
            {
                result.addMessagesFrom(initFromSignedContent);
            }
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }
        return result;
    }

    protected final OperationResult initializeFromSignedContent(String signedContent)
    {
        assert signedContent != null : "Parameter 'signedContent' of method 'initializeFromSignedContent' must not be null";
        final OperationResult result = new OperationResult("Initialize from signed content");
        // m_license is overwritten even when create returns null, so a failed parse discards any
        // previous license.
        m_license = create(PropertiesParser.parse(signedContent), result);
        if (result.isSuccess())
        {
            assert m_license != null : "'m_license' of method 'initialize' must not be null";
            // Renewal runs before the check because it may replace m_license with a freshly
            // fetched one, which checkLicense then judges.
            tryLicenseTicketRenewalIfNecessaryAndPossible(result);
            checkLicense(result);
        }
        return result;
    }

    public final OperationResult loadLicenseFromActivationCode(String activationCode, String ticketId, String ticketMagic)
    {
        LOGGER.debug("Load license from activation code" + (m_licenseServerHost == null ? "" : (" using license server [" + m_licenseServerHost + "]")));

        // Cleared first so a failed lookup does not leave an older candidate behind.
        m_licenseInValidation = null;
        final OperationResult result = new OperationResult("Resolve activation code");
        final Map<String, String> signedContent = m_licenseProvider.getLicenseContentFromActivationCode(HOSTS, m_licenseServerHost, m_proxySettings,
                m_productDescriptor, activationCode, ticketId, ticketMagic, reply -> handleLicenseLost(reply), result);

        if (result.isSuccess())
        {
            // The candidate remains null if the structure check in create fails, and that failure
            // is recorded in result.
            m_licenseInValidation = create(signedContent, result);
        }

        LOGGER.debug("Load license from activation code" + (m_licenseServerHost == null ? " with result"
                : (" using license server [" + m_licenseServerHost + "] with result: " + result)) + " - done");
        return result;
    }

    public final OperationResult loadLicenseFromFile(TFile licenseFile)
    {
        assert licenseFile != null : "Parameter 'licenseFile' of method 'loadLicenseFromFile' must not be null";

        // Cleared first so a read or parse failure leaves no stale candidate behind.
        m_licenseInValidation = null;

        final OperationResult result = new OperationResult("Read from license file");
        try
        {
            final String content = FileUtility.getFileContent(licenseFile);
            final Map<String, String> licenseProperties = PropertiesParser.parse(content);
            m_licenseInValidation = create(licenseProperties, result);
        }
        catch (IOException ioe)
        {
            result.addError(SonargraphLicenseMessageCause.FAILED_READING_LICENSE_FILE, ioe);
        }
        return result;
    }

    private SonargraphLicense create(Map<String, String> properties, OperationResult contentStructureValidationResult)
    {
        assert properties != null : "Parameter 'signedContent' of method 'create' must not be null";
        assert contentStructureValidationResult != null : "Parameter 'contentStructureValidationResult' of method 'create' must not be null";

        // The provider checks the signed structure and returns the signed text, which the license
        // keeps so it can later be written to disk unchanged.
        final String signedContent = m_licenseProvider.validate(contentStructureValidationResult, properties);
        if (contentStructureValidationResult.isSuccess())
        {
            assert m_validator != null : "'m_validator' of method 'create' must not be null";
            final SonargraphLicense license = new SonargraphLicense(signedContent, properties, contentStructureValidationResult);
            // The validator, built with the product, version, properties and languages, records on
            // the license whether it is valid. A structurally correct license can therefore still
            // be invalid.
            m_validator.validate(license);
            return license;
        }
        // Null is returned only when the structure check failed, and the reasons are already in
        // the given result.
        return null;
    }

    public final OperationResult installLicenseInValidation(boolean forceInstall)
    {
        assert m_licenseInValidation != null : "'m_licenseInValidation' of method 'installLicenseInValidation' must not be null";
        // Callers must load a valid candidate first, for example with
        // loadLicenseFromActivationCode followed by a check of getLicenseInValidation().isValid().
        assert m_licenseInValidation.isValid() : "Not a valid license: " + m_licenseInValidation;

        final OperationResult result = new OperationResult("Installing license");
        try
        {
            final String licenseFilePath = getLicenseFilePath();
            // The file is written before the decision below. The file therefore always holds the
            // candidate, even when the active license in memory is kept until a restart.
            FileUtility.writeFile(licenseFilePath, StandardCharsets.UTF_8, m_licenseInValidation.getSignedContent(), false);
            // A valid active license is kept in memory unless forceInstall is set. In that case
            // the user is only informed, and the new license takes effect on the next start or on
            // renewal.
            if (m_license != null && m_license.isValid() && !forceInstall)
            {
                if (m_product == SonargraphProduct.SONARGRAPH_ECLIPSE)
                {
                    // For the Eclipse product, a restart is requested only when the licensed
                    // features and languages differ from those of the active license.
                    if (m_license.getLicensedFeaturesAndLanguages().equals(m_licenseInValidation.getLicensedFeaturesAndLanguages()))
                    {
                        result.addInfo(SonargraphLicenseMessageCause.LICENSE_SUCCESSFULLY_INSTALLED);
                    }
                    else
                    {
                        result.addInfo(SonargraphLicenseMessageCause.LICENSE_SUCCESSFULLY_INSTALLED, "Please restart Eclipse for the new license to take effect!"); //$NON-NLS-1$
                    }
                }
                else
                {
                    result.addInfo(SonargraphLicenseMessageCause.LICENSE_SUCCESSFULLY_INSTALLED,
                            m_product.getPresentationName() + " will be restarted for the new license to take effect!"); //$NON-NLS-1$
                }
            }
            else
            {
                // No active license, an invalid one, or a forced install means the candidate
                // replaces the active license at once.
                m_license = m_licenseInValidation;
                result.addInfo(SonargraphLicenseMessageCause.LICENSE_SUCCESSFULLY_INSTALLED);
            }
        }
        catch (IOException ex)
        {
            result.addError(SonargraphLicenseMessageCause.FAILED_TO_INSTALL_LICENSE, ex);
        }
        finally
        {
            // The candidate is cleared whether or not the write succeeded, so a failed install
            // must be followed by a new load.
            m_licenseInValidation = null;
        }

        return result;
    }

    final Set<ICommandId> getLicensedCommandIds(Set<? extends ICommandId> commandIds)
    {
        assert commandIds != null : "Parameter 'commandIds' of method 'addAvailableCommandIds' must not be null";

        // Without a valid license no command is available, regardless of its language, feature or
        // category.
        if (!hasValidLicense())
        {
            return Collections.emptySet();
        }

        final Set<ICommandId> licensedCommandIds = new HashSet<>(commandIds.size());
        final EnumSet<SonargraphFeature> features = m_license.getFeatures();
        final EnumSet<SonargraphCategory> categories = m_license.getCategories();
        for (ICommandId nextCommandId : commandIds)
        {
            boolean isLanguageLicensed = false;
            // A command without a language is treated as language-neutral and is never blocked by
            // the language check.
            if (nextCommandId.getLanguage() == null)
            {
                LOGGER.debug("Command [" + nextCommandId.getStandardName() + "] does not specify a language and is therefore available.");
                isLanguageLicensed = true;
            }
            else if (m_license.isAvailable(nextCommandId.getLanguage()))
            {
                LOGGER.debug("Command [" + nextCommandId.getStandardName() + "] is licensed for language [" + nextCommandId.getLanguage()
                        + "] and is available.");
                isLanguageLicensed = true;
            }
            else
            {
                LOGGER.debug(
                        "Language [" + nextCommandId.getLanguage() + "] is not licensed, therefore command [" + nextCommandId.getStandardName() + "] won't be available.");
            }
            if (isLanguageLicensed)
            {
                // Both the feature and the category must be licensed. A command whose feature is
                // licensed but whose category is not is left out.
                if (features.contains(nextCommandId.getFeature()) && categories.contains(nextCommandId.getCategory()))
                {
                    licensedCommandIds.add(nextCommandId);
                }
                else if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Command [" + nextCommandId.getStandardName() + "] is not licensed and won't be available.");
                }
            }
        }
        return licensedCommandIds;
    }

    public final boolean hasLicense()
    {
        if (m_license != null)
        {
            return true;
        }
        return false;
    }

    public final SonargraphLicense getLicense()
    {
        assert hasLicense() : "No license";
        return m_license;
    }

    @Override
    public final String getLicenseType()
    {
        String license;
        if (hasValidLicense())
        {
            // A valid license without a LICENSE property also yields the empty string.
            license = m_license.getValue(SonargraphLicense.Property.LICENSE);
            if (license != null)
            {
                return license;
            }
        }
        return "";
    }

    @Override
    public final void addAdditionalLicenseInfo(OperationResult.IMessageCause info, String message)
    {
        assert hasLicense() : "No license available";
        m_license.addAdditionalInfo(info, message);
    }

    @Override
    public final void resetAdditionalLicenseInfo()
    {
        m_license.resetAdditionalInfo();
    }

    public final boolean hasValidLicense()
    {
        if (m_license != null && m_license.isValid())
        {
            return true;
        }
        return false;
    }

    public final boolean hasLicenseInValidation()
    {
        if (m_licenseInValidation != null)
        {
            return true;
        }
        return false;
    }

    public final SonargraphLicense getLicenseInValidation()
    {
        assert m_licenseInValidation != null : "Parameter 'm_licenseInValidation' of method 'getLicenseInValidation' must not be null";
        return m_licenseInValidation;
    }

    @Override
    public final List<String> getUserInfo()
    {
        // When construction failed, the validator is null and the list is empty.
        return m_validator != null ? m_validator.getUserInfo() : Collections.emptyList();
    }

    @Override
    public final boolean isLanguageAvailable(Language language)
    {
        assert language != null : "Parameter 'language' of method 'isLanguageAvailable' must not be null";
        return hasValidLicense() ? m_license.isAvailable(language) : false;
    }

    @Override
    public final int getLicensedSize(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLicensedSize' must not be null";
        // -1 marks the absence of a valid license, as opposed to a licensed size.
        return hasValidLicense() ? m_license.getLicensedSize(language) : -1;
    }

    @Override
    public final boolean isFeatureAvailable(SonargraphFeature feature)
    {
        assert feature != null : "Parameter 'feature' of method 'isFeatureAvailable' must not be null";
        return hasValidLicense() ? m_license.containsFeature(feature) : false;
    }

    public final boolean isCategoryAvailable(SonargraphCategory category)
    {
        assert category != null : "Parameter 'category' of method 'isCategoryAvailable' must not be null";
        return hasValidLicense() ? m_license.containsCategory(category) : false;
    }

    @Override
    public final EnumSet<SonargraphFeature> getAvailableFeatures()
    {
        // An empty set is returned when there is no valid license, so getUnavailableFeatures then
        // reports every feature.
        return hasValidLicense() ? m_license.getFeatures() : EnumSet.noneOf(SonargraphFeature.class);
    }

    @Override
    public final EnumSet<SonargraphFeature> getUnavailableFeatures()
    {
        // The complement of the available features, for example all features when no valid license
        // is held.
        final EnumSet<SonargraphFeature> unavailableFeatures = EnumSet.allOf(SonargraphFeature.class);
        unavailableFeatures.removeAll(getAvailableFeatures());
        return unavailableFeatures;
    }

    public final IPathValidator getFilePathValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The flag given to ValidationResult is true only when the new file differs from
                // the current one. A null new input skips the existence and extension checks.
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                if (newInput != null)
                {
                    if (!newInput.exists())
                    {
                        result.addError("Invalid path"); //$NON-NLS-1$
                    }
                    else if (!FileUtility.getExtension(newInput).equals(".license"))
                    {
                        result.addError("Invalid file extension, expected .license"); //$NON-NLS-1$
                    }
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

    public final ITextValidator getActivationCodeValidator()
    {
        // Each call creates a new validator that shares this handler's license provider.
        return new ActivationCodeValidator(m_licenseProvider);
    }

    public final void setRenewLicenseTicketAutomatically(boolean renewLicenseTicketAutomatically)
    {
        // Only takes effect on the next license initialization from signed content, where renewal
        // is attempted.
        m_renewLicenseTicketAutomatically = renewLicenseTicketAutomatically;
    }
}
