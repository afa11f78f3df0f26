/*
 * Loads the product's own properties from the class path, then reads signed license text from a
 * file, from a string or from a license server reached with an activation code, and checks each
 * license property against this installation. A parsed license is kept in one of two slots: the
 * active license, which answers every query about languages, features and description, or a
 * candidate license that is checked first and then installed with installLicenseInValidation.
 * Validation records problems on the license's own results rather than throwing, and checkLicense
 * copies the failures into the OperationResult returned to the caller. Info messages about
 * contracts or support ending soon pile up in a shared list for later display.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResult.IMessageCause;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.ProxySettings;
import com.landavex.foundation.utilities.Version;
import com.landavex.license.controller.LicenseController;
import com.landavex.license.controller.ProductInfo;
import com.landavex.sonargraph.core.command.common.SonargraphLicense.Property;
import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses pass in the product and the languages this installation offers, and they can load a
 * license through initializeFromSignedContent. Callers must check isInitialized after
 * construction, because most getters assert it.
 */
public abstract class AbstractLicenseHandler implements LicenseProvider
{
    /**
     * Path that is passed to the license controller, together with hostUrls, to test the
     * connection before a ticket is requested.
     */
    public static final String testConnectionPath = "/license_contracts/test_connection";
    public static final List<String> testConnectionUrls = Collections
            .unmodifiableList(Arrays.asList("http://www.licensing.example/license_contracts/test_connection", "http://fallback.licensing.example/license_contracts/test_connection"));
    /**
     * Server base URLs handed in this order to the license controller, which combines them with
     * testConnectionPath and requestTicketPath.
     */
    public static final List<String> hostUrls = Collections.unmodifiableList(Arrays.asList("https://www.licensing.example", "http://www.licensing.example",
            "https://fallback.licensing.example", "http://fallback.licensing.example"));
    private static final String requestTicketPath = "/license_contracts/request_ticket";
    public static final String sendErrorReportPath = "/send_error_report";

    /**
     * Marks a version part that the license does not give; in processLanguage it also marks a
     * language size that grants nothing.
     */
    static final int unsetNumber = -1;

    private final static Logger m_logger = LoggerFactory.getLogger(AbstractLicenseHandler.class);

    private static final String listSeparator = ",";
    private static final String anyValue = "Any";
    private static final String neverValue = "Never";
    private static final String versionSeparator = ".";

    /**
     * Pattern used for every license date and for the product build date, always parsed with
     * leniency turned off.
     */
    private static final String dateFormatPattern = "yyyy-MM-dd";
    /**
     * Days-left threshold below which the contract or support date adds an info message instead of
     * passing silently.
     */
    private final static int expirationWarningDays = 14;

    /**
     * A license key such as "Language-Java" names the language "Java" after this prefix is
     * removed, and the text left over is looked up in languagesByName.
     */
    private static final String languagePropertyPrefix = "Language-";

    /**
     * Collects "will expire soon" texts from every license that gets validated, including
     * candidates. It is cleared only before an automatic ticket renewal.
     */
    private final List<String> infoMessages = new ArrayList<>();
    /**
     * Keyed by each language's standard name so that license keys can be matched to installed
     * languages; the constructor asserts that names are unique.
     */
    private final Map<String, Language> languagesByName;
    private final LicenseController licenseController = new LicenseController();
    /**
     * Its standard name must appear in the license's comma-separated product list, and it also
     * names the default license file.
     */
    private final SonargraphProduct product;
    private final Map<String, String> productProperties;
    private final Version productVersion;
    private final ProductInfo productInfo;
    private ProxySettings proxySettings;
    /**
     * The active license that all queries read; it stays null until one of the initialize methods
     * or an install assigns it.
     */
    private SonargraphLicense license;
    /**
     * A candidate license from validateLicenseFromActivationCode or readLicenseForValidation, held
     * until installLicenseInValidation writes it and clears the slot.
     */
    private SonargraphLicense licenseInValidation;
    /**
     * When true, an invalid license is renewed from its activation code even if it has no
     * languages or node id.
     */
    private boolean renewTicketAutomatically;

    protected AbstractLicenseHandler(final SonargraphProduct product, final Set<Language> availableLanguages)
    {
        assert product != null : "Parameter 'product' of method 'SonargraphLicenseHandler' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'SonargraphLicenseProvider' must not be null";

        this.product = product;

        // Sized for the available languages because each one adds a single entry.
        languagesByName = new HashMap<>(availableLanguages.size());
        for (final Language nextLanguage : availableLanguages)
        {
            final Language previousLanguage = languagesByName.put(nextLanguage.getStandardName(), nextLanguage);
            assert previousLanguage == null : "'previousLanguage' of method 'SonargraphLicenseProvider' must be null";
        }

        // Collects every problem found while loading product properties, so that all missing keys
        // are reported together and not just the first one.
        final OperationResult result = new OperationResult("Read and validate product properties");
        Map<String, String> tmpProductProperties = null;
        Version tmpProductVersion = null;
        try
        {
            // Reads the properties resource from the class path of the runtime subclass, and
            // parses it with the same controller parser used for licenses.
            final String content = FileUtility.getContentFromResourceOnClassPath(getClass(), "/Sonargraph.properties");
            tmpProductProperties = licenseController.parseProperties(result, content);
        }
        catch (final IOException ex)
        {
            result.addError(ProductPropertiesCause.FAILED_TO_READ_PROPERTIES, ex);
        }

        // An IOException or a parse error already marked the result as failed, so the key checks
        // below run only when a property map exists.
        if (result.isSuccess())
        {
            // Every ProductProperty key must be present; each missing key adds its own error, and
            // the version is parsed only if none is missing.
            for (final ProductProperty nextProductProperty : ProductProperty.values())
            {
                if (!tmpProductProperties.containsKey(nextProductProperty.getStandardName()))
                {
                    result.addError(ProductPropertiesCause.MISSING_PROPERTY, nextProductProperty.getStandardName());
                }
            }

            if (result.isSuccess())
            {
                final String versionAsString = tmpProductProperties.get(ProductProperty.VERSION.getStandardName());
                // Version.create returns null for text it cannot recognize, and that case is
                // recorded as an error here rather than thrown.
                tmpProductVersion = Version.create(versionAsString);
                if (tmpProductVersion == null)
                {
                    result.addError(ProductPropertiesCause.UNRECOGNIZED_VERSION, versionAsString);
                }
            }
        }

        assert result.isSuccess() : result.toString();

        // On any failure, all three final fields stay null, which isInitialized reports as false;
        // on success the ProductInfo is built from the product, version and build date values.
        if (result.isSuccess())
        {
            productProperties = tmpProductProperties;
            productVersion = tmpProductVersion;

            productInfo = new ProductInfo(productProperties.get(ProductProperty.PRODUCT.getStandardName()), productProperties.get(ProductProperty.VERSION.getStandardName()),
                    productProperties.get(ProductProperty.BUILD_DATE.getStandardName()));
        }
        else
        {
            productProperties = null;
            productVersion = null;
            productInfo = null;
        }
    }

    public final boolean isInitialized()
    {
        // True only when the constructor got through reading, checking keys and parsing the
        // version without errors.
        if (productProperties != null && productVersion != null && productInfo != null)
        {
            return true;
        }
        return false;
    }

    public final ProductInfo getProductInfo()
    {
        return productInfo;
    }

    /**
     * The constructor checked that every ProductProperty key exists, so after a successful start
     * this lookup never returns null.
     */
    public final String getPropertyValue(final ProductProperty property)
    {
        assert isInitialized() : "Not properly initialized";
        assert property != null : "Parameter 'property' of method 'getValue' must not be null";
        final String value = productProperties.get(property.getStandardName());
        assert value != null : "'value' of method 'getValue' must not be null";
        return value;
    }

    @Override
    public final Version getVersion()
    {
        assert isInitialized() : "Not properly initialized";

        return productVersion;
    }

    /**
     * Used by every later license request, so it must be set before calling
     * initializeFromActivationCode or validateLicenseFromActivationCode for it to take effect.
     */
    public final void setProxySettings(final ProxySettings proxySettings)
    {
        this.proxySettings = proxySettings;
    }

    public final ProxySettings getProxySettings()
    {
        return proxySettings;
    }

    /**
     * Called only from initializeFromSignedContent after the license has been parsed and
     * validated. It asks the server for a new ticket when the license failed validation and either
     * it has languages or a node id, or automatic renewal is on.
     */
    private void tryLicenseTicketRenewal()
    {
        assert license != null : "'m_license' of method 'tryLicenseTicketRenewal' must not be null";

        if (!license.isValid() && (license.hasLanguagesOrNodeId() || renewTicketAutomatically))
        {
            final String activationCode = license.getValue(Property.ACTIVATION_CODE);
            // A renewal needs the activation code stored in the current license; without one, the
            // invalid license is left as it is.
            if (activationCode != null && !activationCode.isEmpty())
            {
                // The renewed license will be validated again and add its own expiry messages, so
                // the old ones are dropped first.
                infoMessages.clear();
                // With the active slot empty, installLicenseInValidation takes its else branch and
                // adopts the renewed license at once instead of asking for a restart.
                license = null;
                final OperationResult result = validateLicenseFromActivationCode(activationCode, DefaultWorkerContext.INSTANCE);
                if (result.isSuccess() && licenseInValidation != null && licenseInValidation.isValid())
                {
                    installLicenseInValidation();
                }
            }
        }
    }

    private String getDefaultLicenseFilePath()
    {
        // The file lives in the user home directory given by the resource provider and is named
        // after the product, so each product keeps its own file there.
        return CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir().getAbsolutePath() + "/" + product.getStandardName() + ".license";
    }

    /**
     * Returns false only when the default license file can be read, parses without error and holds
     * exactly the given activation code. A missing or unreadable file, parse errors or a different
     * code all return true.
     */
    public final boolean needsNewRequest(final String activationCode)
    {
        assert activationCode != null && activationCode.length() > 0 : "Parameter 'activationCode' of method 'needsNewRequest' must not be empty";

        boolean needsNewRequest = false;

        try
        {
            final String licenseFilePath = getDefaultLicenseFilePath();
            final String signedContent = FileUtility.readFile(licenseFilePath, StandardCharsets.UTF_8);
            final OperationResult result = new OperationResult("Initialize license from signed content");
            final Map<String, String> licenseProperties = licenseController.parseProperties(result, signedContent);

            if (!result.isSuccess())
            {
                needsNewRequest = true;
            }
            else
            {
                final String activationCodeInLicense = licenseProperties.get(SonargraphLicense.Property.ACTIVATION_CODE.getStandardName());
                // String.equals on the given code handles a license that has no activation code,
                // because that lookup gives null and the comparison returns false.
                if (!activationCode.equals(activationCodeInLicense))
                {
                    needsNewRequest = true;
                }
            }
        }
        catch (final IOException ex)
        {
            needsNewRequest = true;
        }
        return needsNewRequest;
    }

    /**
     * Adds a warning, but no error, to a license that failed validation yet has languages or a
     * node id. A null license or a valid one is left unchanged.
     */
    private void addIncompatibleLicenseWarning(final SonargraphLicense license)
    {
        if (license != null)
        {
            if (!license.isValid() && license.hasLanguagesOrNodeId())
            {
                license.getValidationResult().addWarning(SonargraphLicenseMessageCause.SONARGRAPH_7_LICENSE_FILE_INCOMPATIBLE,
                        "Please contact support@licensing.example to obtain a compatible license.");
            }
        }
    }

    /**
     * Turns the active license's state into a result: with no license, failure with no message;
     * with an invalid license, failure carrying only the failed validation results. A valid
     * license leaves the result untouched.
     */
    private void checkLicense(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkLicense' must not be null";

        if (license != null)
        {
            if (!license.isValid())
            {
                for (final OperationResult next : license.getValidationResults())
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

    /**
     * Requests signed content from the license servers and, on success, makes it the active
     * license at once without writing it to disk. A failed request keeps the previous license and
     * copies the request messages into the returned result.
     */
    public final OperationResult initializeFromActivationCode(final String activationCode)
    {
        assert activationCode != null && activationCode.length() > 0 : "Parameter 'activationCode' of method 'initializeFromActivationCode' must not be empty";

        final OperationResult result = new OperationResult("Initialize from activation code");

        // A separate result for the request, so that a successful request does not add its
        // messages to the returned result; only a failed request is copied over.
        final OperationResult licenseContentResult = new OperationResult("Initialize from activation code");
        final String signedContent = licenseController.requestLicense(DefaultWorkerContext.INSTANCE, hostUrls, testConnectionPath, proxySettings, requestTicketPath, productInfo,
                activationCode, licenseContentResult);

        if (licenseContentResult.isSuccess())
        {
            license = createLicense(signedContent);
            assert license != null : "'m_license' of method 'initializeFromActivationCode' must not be null";
            addIncompatibleLicenseWarning(license);
            checkLicense(result);
        }
        else
        {
            result.addMessagesFrom(licenseContentResult);
            result.setIsSuccess(false);
        }
        return result;
    }

    /**
     * Replaces the active license only when the file exists and can be read; a missing file or a
     * read error leaves any earlier license in place and adds an error to the result.
     */
    private void loadLicenseFile(final String licenseFilePath, final OperationResult result)
    {
        assert licenseFilePath != null && licenseFilePath.length() > 0 : "Parameter 'licenseFilePath' of method 'initializeFromLicenseFile' must not be empty";
        assert result != null : "Parameter 'result' of method 'initializeFromLicenseFile' must not be null";

        if (FileUtility.pathExists(licenseFilePath))
        {
            String signedContent;
            try
            {
                signedContent = FileUtility.readFile(licenseFilePath, StandardCharsets.UTF_8);
                // createLicense also runs validateLicense, so by the time checkLicense runs the
                // license already carries all of its validation results.
                license = createLicense(signedContent);
                assert license != null : "'m_license' of method 'initializeFromLicenseFile' must not be null";

                addIncompatibleLicenseWarning(license);
                checkLicense(result);
            }
            catch (final IOException ioe)
            {
                result.addError(IOMessageCause.READ_ERROR, "License file '" + licenseFilePath + "' :" + ioe);
            }
        }
        else
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "License file not found: " + licenseFilePath);
        }
    }

    public final OperationResult initializeFromLicenseFile(final String licenseFilePath)
    {
        assert licenseFilePath != null && licenseFilePath.length() > 0 : "Parameter 'licenseFilePath' of method 'initializeFromLicenseFile' must not be empty";

        final OperationResult result = new OperationResult("Initialize from license file");
        loadLicenseFile(licenseFilePath, result);
        return result;
    }

    /**
     * Same path as initializeFromLicenseFile, but the file location comes from
     * getDefaultLicenseFilePath, the same file that installLicenseInValidation writes.
     */
    public OperationResult initializeFromDefaultLicenseFile()
    {
        final OperationResult result = new OperationResult("Initialize from 'default' license file location");
        final String licenseFilePath = getDefaultLicenseFilePath();
        loadLicenseFile(licenseFilePath, result);
        return result;
    }

    /**
     * Of the loading paths, only this one attempts a ticket renewal. That renewal runs before the
     * warning and check so that both see the renewed license if one was installed.
     */
    protected final OperationResult initializeFromSignedContent(final String signedContent)
    {
        assert signedContent != null : "Parameter 'signedContent' of method 'initializeFromSignedContent' must not be null";
        final OperationResult result = new OperationResult("Initialize from signed content");

        license = createLicense(signedContent);
        assert license != null : "'m_license' of method 'initialize' must not be null";
        tryLicenseTicketRenewal();
        addIncompatibleLicenseWarning(license);
        checkLicense(result);
        return result;
    }

    /**
     * Fills only the candidate slot and never the active license. The slot is cleared first, so a
     * failed request leaves no candidate and hasLicenseInValidation returns false.
     */
    public OperationResult validateLicenseFromActivationCode(final String activationCode, final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'validateLicenseFromActivationCode' must not be null";

        licenseInValidation = null;

        // Each start is paired with the stop in the finally block, so the worker context is
        // stopped even if the request throws.
        workerContext.start("Request license details.", ActivityMode.NONE, false);
        final OperationResult result = new OperationResult("Resolve activation code");
        try
        {
            final String signedContent = licenseController.requestLicense(workerContext, hostUrls, testConnectionPath, proxySettings, requestTicketPath, productInfo, activationCode,
                    result);
            if (result.isSuccess())
            {
                licenseInValidation = createLicense(signedContent);
                addIncompatibleLicenseWarning(licenseInValidation);
                workerContext.working("Successfully received license details.", true);
            }
        }
        finally
        {
            workerContext.stop();
        }
        return result;
    }

    /**
     * Reads a file into the candidate slot without checking that the license is valid. The
     * returned result reports only read errors; validation problems stay on the candidate license.
     */
    public OperationResult readLicenseForValidation(final String licensePath)
    {
        licenseInValidation = null;
        final OperationResult result = new OperationResult("Read from license file");
        String signedContent;
        try
        {
            signedContent = FileUtility.readFile(licensePath, StandardCharsets.UTF_8);
            licenseInValidation = createLicense(signedContent);
            addIncompatibleLicenseWarning(licenseInValidation);
        }
        catch (final IOException ioe)
        {
            result.addError(SonargraphLicenseMessageCause.FAILED_READING_LICENSE_FILE, ioe);
        }
        return result;
    }

    /**
     * Always returns a license object. When parsing fails, the license gets an empty property map
     * and the failed parse result, and validateLicense is skipped, so the license carries the
     * parse errors as its validation result.
     */
    private SonargraphLicense createLicense(final String signedContent)
    {
        assert signedContent != null : "Parameter 'signedContent' of method 'create' must not be null";

        final OperationResult contentStructureValidationResult = new OperationResult("Initialize license from signed content");
        final Map<String, String> licenseProperties = licenseController.parseProperties(contentStructureValidationResult, signedContent);
        final SonargraphLicense license = new SonargraphLicense(signedContent, licenseProperties == null ? Collections.<String, String> emptyMap() : licenseProperties,
                contentStructureValidationResult);
        if (contentStructureValidationResult.isSuccess())
        {
            validateLicense(license);
        }
        return license;
    }

    /**
     * Maps one language key from the license to an installed language. A size of -1 grants
     * nothing, and a size that is not a number adds an error. A language unknown to this
     * installation adds only a warning, and a language that needs no license ignores the value.
     */
    private void processLanguage(final SonargraphLicense license, final String key, final String value, final Map<Language, Integer> licensedLanguageToSize)
    {
        assert license != null : "Parameter 'license' of method 'processLanguae' must not be null";
        assert key != null : "Parameter 'key' of method 'processLanguae' must not be null";
        assert value != null : "Parameter 'value' of method 'processLanguae' must not be null";
        assert licensedLanguageToSize != null : "Parameter 'licensedLanguageToSize' of method 'validateLanguage' must not be null";

        // An exact lookup: the text after the prefix must match a language's standard name, case
        // included.
        final Language availableLanguage = languagesByName.get(key);
        if (availableLanguage != null)
        {
            if (availableLanguage.needsLicense())
            {
                try
                {
                    final Integer size = Integer.valueOf(value);
                    if (size.intValue() != unsetNumber)
                    {
                        licensedLanguageToSize.put(availableLanguage, size);
                    }
                }
                catch (final NumberFormatException ex)
                {
                    license.getValidationResult().addError(SonargraphLicenseMessageCause.INVALID_LANGUAGE_SIZE_FORMAT, "For language '" + key + "'");
                }
            }
        }
        else
        {
            license.getValidationResult().addWarning(SonargraphLicenseMessageCause.LANGUAGE_NOT_AVAILABLE_IN_INSTALLATION, "'" + key + "'");
        }
    }

    /**
     * "Any" (case ignored) accepts every product version. Otherwise the value is read as up to
     * four dot-separated integers, and any non-numeric part sets INVALID_VERSION_FORMAT.
     */
    private void processVersion(final SonargraphLicense license, final String version)
    {
        assert license != null : "Parameter 'license' of method 'validateVersion' must not be null";
        assert version != null : "Parameter 'version' of method 'processVersion' must not be null";

        if (anyValue.equalsIgnoreCase(version))
        {
            return;
        }

        if (version.contains(versionSeparator))
        {
            // The dot is escaped because split takes a regular expression. Example: "9.2" gives
            // parts [9, 2], so minor is 2 and increment and build are -1. Java's split drops
            // trailing empty parts, so "9." gives one part and is read like "9".
            final String[] licenseVersionParts = version.split("\\" + versionSeparator);
            try
            {
                final int major = Integer.parseInt(licenseVersionParts[0]);
                final int minor = licenseVersionParts.length >= 2 ? Integer.parseInt(licenseVersionParts[1]) : unsetNumber;
                final int increment = licenseVersionParts.length >= 3 ? Integer.parseInt(licenseVersionParts[2]) : unsetNumber;
                // The build is read only when there are exactly four parts; with five or more, the
                // first three are used and the rest are ignored.
                final int build = licenseVersionParts.length == 4 ? Integer.parseInt(licenseVersionParts[3]) : unsetNumber;

                final Version licenseVersion = Version.create(major, minor, increment, build);

                if (!isLicensedVersionValid(productVersion, licenseVersion))
                {
                    license.setValidationResult(Property.VERSION, SonargraphLicenseMessageCause.VERSION_NOT_LICENSED);
                }
            }
            catch (final NumberFormatException ex)
            {
                license.setValidationResult(Property.VERSION, SonargraphLicenseMessageCause.INVALID_VERSION_FORMAT);
            }
        }
        else
        {
            try
            {
                final int major = Integer.parseInt(version);
                final Version licenseVersion = Version.create(major, unsetNumber, unsetNumber, unsetNumber);
                if (!isLicensedVersionValid(productVersion, licenseVersion))
                {
                    license.setValidationResult(Property.VERSION, SonargraphLicenseMessageCause.VERSION_NOT_LICENSED);
                }
            }
            catch (final NumberFormatException ex)
            {
                license.setValidationResult(Property.VERSION, SonargraphLicenseMessageCause.INVALID_VERSION_FORMAT);
            }
        }
    }

    /**
     * The value is a comma-separated list of product names, and this product's standard name must
     * be one of them exactly. Entries are not trimmed, so a space after a comma becomes part of
     * that name.
     */
    private void processProduct(final SonargraphLicense license, final String product)
    {
        assert license != null : "Parameter 'license' of method 'processProduct' must not be null";

        if (product == null || product.isEmpty())
        {
            license.setValidationResult(Property.PRODUCT, SonargraphLicenseMessageCause.PRODUCT_NOT_SPECIFIED);
            return;
        }

        final Set<String> products = new HashSet<>();
        for (final String nextProduct : product.split(listSeparator))
        {
            products.add(nextProduct);
        }

        if (!products.contains(this.product.getStandardName()))
        {
            license.setValidationResult(Property.PRODUCT, SonargraphLicenseMessageCause.PRODUCT_DOES_NOT_MATCH);
        }
    }

    /**
     * "Any" skips the check; otherwise the comma-separated addresses go to the license controller,
     * and a non-null cause it returns is recorded as the MAC_ADDRESSES validation result.
     */
    private void processMacAddresses(final SonargraphLicense license, final String macAddresses)
    {
        assert license != null : "Parameter 'license' of method 'validateMacAddresses' must not be null";
        assert macAddresses != null : "Parameter 'macAddresses' of method 'processMacAddresses' must not be empty";

        if (anyValue.equalsIgnoreCase(macAddresses))
        {
            return;
        }

        final Set<String> splitMacAddresses = new HashSet<>();
        for (final String nextMacAddress : macAddresses.split(listSeparator))
        {
            splitMacAddresses.add(nextMacAddress);
        }
        final IMessageCause errorCause = licenseController.validateMacAddresses(splitMacAddresses);
        if (errorCause != null)
        {
            license.setValidationResult(Property.MAC_ADDRESSES, errorCause);
        }
    }

    /**
     * "Never" stores the NEVER marker, which later tells validateLicense to skip the date check. A
     * ticket whose days left equal 0 still passes, and only a negative count marks it as expired.
     * Unlike the contract and support dates, it never adds an info message.
     */
    private void validateTicketExpirationDate(final SonargraphLicense license, final String date)
    {
        assert license != null : "Parameter 'license' of method 'validateTicketExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateTicketExpirationDate' must not be null";

        if (neverValue.equalsIgnoreCase(date))
        {
            license.setTicketExpirationDate(LicenseConstants.NEVER);
            return;
        }

        // A new formatter is made on each call; with leniency off, a value such as month 13 is
        // rejected instead of rolling over into the next year.
        final SimpleDateFormat parserSDF = new SimpleDateFormat(dateFormatPattern);
        parserSDF.setLenient(false);
        Date dateObj = null;

        try
        {
            dateObj = parserSDF.parse(date);
            license.setTicketExpirationDate(dateObj);
        }
        catch (final ParseException ex)
        {
            license.setValidationResult(Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        if (licenseController.getDaysLeft(dateObj) < 0)
        {
            license.setValidationResult(Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.LICENSE_TICKET_EXPIRED);
        }
    }

    /**
     * The contract date is judged more strictly than the ticket: 0 days left already counts as
     * expired. From 1 to 13 days left, an info message is added both to the license and to
     * infoMessages. Example: 5 days left gives an info; 0 gives LICENSE_EXPIRED.
     */
    private void validateExpirationDate(final SonargraphLicense license, final String date)
    {
        assert license != null : "Parameter 'license' of method 'validateExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateExpirationDate' must not be null";

        if (neverValue.equalsIgnoreCase(date))
        {
            license.setExpirationDate(LicenseConstants.NEVER);
            return;
        }

        final SimpleDateFormat parserSDF = new SimpleDateFormat(dateFormatPattern);
        parserSDF.setLenient(false);
        Date dateObj = null;

        try
        {
            dateObj = parserSDF.parse(date);
            license.setExpirationDate(dateObj);
        }
        catch (final ParseException ex)
        {
            license.setValidationResult(Property.EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        final int daysLeft = licenseController.getDaysLeft(dateObj);
        if (daysLeft <= 0)
        {
            license.setValidationResult(Property.EXPIRATION, SonargraphLicenseMessageCause.LICENSE_EXPIRED);
        }
        else if (daysLeft < expirationWarningDays)
        {
            // addInfo returns the message text it stored, which is kept so that getLicenseMessages
            // can show it later.
            final String msg = license.getValidationResult().addInfo(SonargraphLicenseMessageCause.LICENSE_CONTRACT_WILL_EXPIRE_SOON,
                    CoreResourceProviderAdapter.getInstance().getString("core.message.license.contractWillExpire", new Object[] { Integer.valueOf(daysLeft) }));
            infoMessages.add(msg);
        }
    }

    /**
     * Support is checked in two ways. If the product's build date is later than the support end,
     * support has expired no matter how many days remain. Otherwise a negative count of days left
     * means expired, and 0 to 13 days gives an info message.
     */
    private void validateSupportExpirationDate(final SonargraphLicense license, final String date)
    {
        assert license != null : "Parameter 'license' of method 'validateSupportExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateSupportExpirationDate' must not be null";

        if (neverValue.equalsIgnoreCase(date))
        {
            license.setSupportExpirationDate(LicenseConstants.NEVER);
            return;
        }

        final SimpleDateFormat parserSDF = new SimpleDateFormat(dateFormatPattern);
        parserSDF.setLenient(false);
        Date dateObj = null;
        Date buildDate = null;

        try
        {
            dateObj = parserSDF.parse(date);
            // The build date from the product properties is parsed with the same strict pattern;
            // if it is malformed, the support date is reported as INVALID_DATE_FORMAT even when
            // the license value itself was correct.
            buildDate = parserSDF.parse(productProperties.get(ProductProperty.BUILD_DATE.getStandardName()));
            license.setSupportExpirationDate(dateObj);

            // Checked first because a product built after support ended is not covered, even
            // though the support date may still lie ahead of today.
            if (buildDate.after(dateObj))
            {
                license.setValidationResult(Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.SUPPORT_EXPIRED);
                return;
            }
        }
        catch (final ParseException ex)
        {
            license.setValidationResult(Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        final int daysLeft = licenseController.getDaysLeft(dateObj);
        if (daysLeft < 0)
        {
            license.setValidationResult(Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.SUPPORT_EXPIRED);
        }
        else if (daysLeft < expirationWarningDays)
        {
            final String msg = license.getValidationResult().addInfo(SonargraphLicenseMessageCause.SUPPORT_WILL_EXPIRE_SOON,
                    CoreResourceProviderAdapter.getInstance().getString("core.message.license.supportWillExpire", new Object[] { Integer.valueOf(daysLeft) }));
            infoMessages.add(msg);
        }
    }

    /**
     * Each comma-separated name is trimmed and mapped to a feature. Unknown names are only logged,
     * so they never make the license invalid. The resulting set replaces the license's feature
     * set, and getLicensedCommandIds and isFeatureSupported read it from there.
     */
    private void validateSpecialFeatures(final SonargraphLicense license, final String featuresString)
    {
        assert license != null : "Parameter 'license' of method 'validateSpecialFeatures' must not be null";
        assert featuresString != null : "Parameter 'featuresString' of method 'validateFeatures' must not be null";

        final EnumSet<SonargraphFeature> features = EnumSet.noneOf(SonargraphFeature.class);
        if (!featuresString.isEmpty())
        {
            final String[] splitFeatures = featuresString.split(listSeparator);
            for (final String nextFeature : splitFeatures)
            {
                try
                {
                    features.add(SonargraphFeature.fromStandardName(nextFeature.trim()));
                }
                catch (final IllegalArgumentException iae)
                {
                    m_logger.info("Ignoring unknown feature: " + nextFeature.trim());
                }
            }
        }
        license.setFeatures(features);
    }

    /**
     * The licensed login must match the platform user name with case ignored, while "Any" (case
     * ignored) accepts every user.
     */
    private static void validateLogin(final SonargraphLicense license, final String licensedLogin)
    {
        assert license != null : "Parameter 'license' of method 'validateLogin' must not be null";
        assert licensedLogin != null : "Parameter 'licensedLogin' of method 'validateLogin' must not be null";

        final String login = Platform.getUserName();
        if (licensedLogin.equalsIgnoreCase(anyValue))
        {
            return;
        }

        if (!licensedLogin.equalsIgnoreCase(login))
        {
            license.setValidationResult(Property.LOGIN, SonargraphLicenseMessageCause.INVALID_LOGIN);
        }
    }

    /**
     * Only the format is checked here, by the license controller; whether the server knows the
     * code is not checked.
     */
    private void validateActivationCode(final SonargraphLicense license, final String activationCode)
    {
        assert activationCode != null : "Parameter 'activationCode' of method 'validateActivationCode' must not be null";
        if (!licenseController.isValidActivationCode(activationCode))
        {
            license.setValidationResult(Property.ACTIVATION_CODE, SonargraphLicenseMessageCause.INVALID_FORMAT_ACTIVATION_CODE);
        }
    }

    /**
     * Support expiration counts only when the license gives no version or gives "Any"; a license
     * tied to a given version is limited by that version instead. Example: VERSION "9" returns
     * false, so SUPPORT_EXPIRATION is neither validated nor required.
     */
    private boolean isSupportExpirationRequired(final SonargraphLicense license)
    {
        assert license != null : "Parameter 'license' of method 'isSupportExpirationRequired' must not be null";

        final String version = license.getValue(Property.VERSION);
        if (version == null || version.equalsIgnoreCase(anyValue))
        {
            return true;
        }
        return false;
    }

    /**
     * Runs in three phases: it checks each non-empty property, then fills in free languages and
     * stores the language sizes, and finally requires the mandatory properties and checks the
     * stored dates. Any problem is recorded on the license; nothing is thrown.
     */
    private void validateLicense(final SonargraphLicense license)
    {
        assert license != null : "Parameter 'license' of method 'validate' must not be null";

        final Map<Language, Integer> licensedLanguageToSize = new LinkedHashMap<>();
        for (final Map.Entry<String, String> nextEntry : license.getLicenseProperties().entrySet())
        {
            final String nextPropertyKey = nextEntry.getKey();
            final String nextPropertyValue = nextEntry.getValue();
            // Empty values are skipped here; if such a property is mandatory, it is reported later
            // as missing.
            if (!nextPropertyValue.isEmpty())
            {
                if (nextPropertyKey.startsWith(languagePropertyPrefix))
                {
                    final String nextLanguage = nextPropertyKey.substring(languagePropertyPrefix.length());
                    processLanguage(license, nextLanguage, nextPropertyValue, licensedLanguageToSize);
                }
                else
                {
                    // Keys that name no known property return null and are only logged, so extra
                    // keys in a license do no harm.
                    final Property property = Property.fromStandardName(nextPropertyKey);
                    if (property != null)
                    {
                        switch (property)
                        {
                        case TICKET_EXPIRATION:
                            validateTicketExpirationDate(license, nextPropertyValue);
                            break;
                        case SUPPORT_EXPIRATION:
                            // isSupportExpirationRequired reads VERSION straight from the license
                            // values, so the result does not depend on which order the map entries
                            // are visited in.
                            if (isSupportExpirationRequired(license))
                            {
                                validateSupportExpirationDate(license, nextPropertyValue);
                            }
                            break;
                        case EXPIRATION:
                            validateExpirationDate(license, nextPropertyValue);
                            break;
                        case VERSION:
                            processVersion(license, nextPropertyValue);
                            break;
                        case PRODUCT:
                            processProduct(license, nextPropertyValue);
                            break;
                        case MAC_ADDRESSES:
                            processMacAddresses(license, nextPropertyValue);
                            break;
                        case LOGIN:
                            validateLogin(license, nextPropertyValue);
                            break;
                        case ACTIVATION_CODE:
                            validateActivationCode(license, nextPropertyValue);
                            break;
                        case LICENSE:
                        case CREATION:
                        case CONTRACT:
                        case USER:
                        case LICENSOR:
                        case LICENSEE:
                            break;
                        case SPECIAL_LICENSE_FEATURES:
                            validateSpecialFeatures(license, nextPropertyValue);
                            break;
                        default:
                            // Reached only if a new Property constant is added without a case;
                            // with assertions off, such a property is ignored.
                            assert false : "Unhandled property: " + property;
                        }
                    }
                    else
                    {
                        m_logger.info("Ignoring unknown property: " + nextPropertyKey);
                    }
                }
            }
        }

        // Languages that need no license are added with size 0 unless the license already named
        // them. Languages that need a license and were not granted, or were given -1, stay absent.
        for (final Language nextAvailableLanguage : languagesByName.values())
        {
            if (!licensedLanguageToSize.containsKey(nextAvailableLanguage))
            {
                if (!nextAvailableLanguage.needsLicense())
                {
                    licensedLanguageToSize.put(nextAvailableLanguage, Integer.valueOf(0));
                }
            }
        }
        license.setLanguages(licensedLanguageToSize);
        // An empty map means no language at all can be used, but this is recorded only as a
        // warning and does not fail validation.
        if (licensedLanguageToSize.isEmpty())
        {
            license.getValidationResult().addWarning(SonargraphLicenseMessageCause.NO_LANGUAGES_LICENSED);
        }

        // The mandatory set depends on the license itself: SUPPORT_EXPIRATION is needed only for
        // an unversioned or "Any" license, and TICKET_EXPIRATION only when an activation code is
        // present.
        final Set<Property> mandatoryProperties = new HashSet<>();
        mandatoryProperties.add(Property.PRODUCT);
        mandatoryProperties.add(Property.EXPIRATION);
        if (isSupportExpirationRequired(license))
        {
            mandatoryProperties.add(Property.SUPPORT_EXPIRATION);
        }
        mandatoryProperties.add(Property.LOGIN);
        mandatoryProperties.add(Property.VERSION);
        mandatoryProperties.add(Property.MAC_ADDRESSES);
        if (license.getValue(Property.ACTIVATION_CODE) != null)
        {
            mandatoryProperties.add(Property.TICKET_EXPIRATION);
        }
        else
        {
            if (license.getValue(Property.TICKET_EXPIRATION) == null)
            {
                //without an activation code a missing ticket expiration means it never expires
                license.setTicketExpirationDate(LicenseConstants.NEVER);
            }
        }

        // Each missing or empty mandatory property adds its own error, so a license lacking two of
        // them reports both.
        for (final Property nextMandatoryProperty : mandatoryProperties)
        {
            final String propertyValue = license.getValue(nextMandatoryProperty);
            if (propertyValue == null || propertyValue.isEmpty())
            {
                license.getValidationResult().addError(SonargraphLicenseMessageCause.MISSING_MANDATORY_PROPERTY, "'" + nextMandatoryProperty.getStandardName() + "'");
            }
        }

        // The identity comparison with NEVER skips dates given as "Never". The controller checks
        // the remaining dates against the current time once more, in addition to the per-property
        // checks above.
        if (license.getExpirationDate() != LicenseConstants.NEVER)
        {
            licenseController.validateDate(license.getValidationResult(), new Date(), license.getExpirationDate());
        }
        if (isSupportExpirationRequired(license) && license.getSupportExpirationDate() != LicenseConstants.NEVER)
        {
            licenseController.validateDate(license.getValidationResult(), new Date(), license.getSupportExpirationDate());
        }
        if (license.getTicketExpirationDate() != LicenseConstants.NEVER)
        {
            licenseController.validateDate(license.getValidationResult(), new Date(), license.getTicketExpirationDate());
        }
    }

    /**
     * Callers must hold a valid candidate, which the assertions check. The candidate's signed
     * content is written to the default license file. If a valid license is already active, it
     * stays active and the result asks for a restart; otherwise the candidate becomes the active
     * license at once.
     */
    public final OperationResult installLicenseInValidation()
    {
        assert licenseInValidation != null : "'m_licenseInValidation' of method 'installLicenseInValidation' must not be null";
        assert licenseInValidation.isValid() : "Not a valid license: " + licenseInValidation;

        final OperationResult result = new OperationResult("Installing license");
        try
        {
            final String licenseFilePath = getDefaultLicenseFilePath();
            FileUtility.writeFile(licenseFilePath, StandardCharsets.UTF_8, licenseInValidation.getSignedContent(), false);

            if (license != null && license.isValid())
            {
                result.addInfo(SonargraphLicenseMessageCause.LICENSE_SUCCESSFULLY_INSTALLED, "Please restart Sonargraph for the new license to take effect!");
            }
            else
            {
                license = licenseInValidation;
                result.addInfo(SonargraphLicenseMessageCause.LICENSE_SUCCESSFULLY_INSTALLED);
            }
        }
        catch (final IOException ex)
        {
            result.addError(SonargraphLicenseMessageCause.FAILED_TO_INSTALL_LICENSE, ex);
        }
        finally
        {
            // The candidate slot is cleared whether the write worked or failed, so a failed
            // install needs a new validation before it can be tried again.
            licenseInValidation = null;
        }
        return result;
    }

    /**
     * Filters commands in two steps. The command's language must be absent or licensed, and then
     * the license's feature set must contain the command's feature. Example: a command with a
     * licensed language whose feature is not in the set is dropped.
     */
    final Set<CommandId> getLicensedCommandIds(final Set<CommandId> commandIds)
    {
        assert hasValidLicense() : "No valid license";
        assert commandIds != null : "Parameter 'commandIds' of method 'addAvailableCommandIds' must not be null";

        final Set<CommandId> licensedCommandIds = new HashSet<>(commandIds.size());
        final EnumSet<SonargraphFeature> features = license.getFeatures();
        for (final CommandId nextCommandId : commandIds)
        {
            boolean isLanguageLicensed = false;
            if (nextCommandId.getLanguage() == null)
            {
                m_logger.debug("Command [" + nextCommandId.getStandardName() + "] does not specify a language and is therefore available.");
                isLanguageLicensed = true;
            }
            else if (license.isLicensed(nextCommandId.getLanguage()))
            {
                m_logger.debug("Command [" + nextCommandId.getStandardName() + "] is licensed for language [" + nextCommandId.getLanguage() + "] and is available.");
                isLanguageLicensed = true;
            }
            else
            {
                m_logger.debug("Language [" + nextCommandId.getLanguage() + "] is not licensed, therefore command [" + nextCommandId.getStandardName() + "] won't be available.");
            }

            if (isLanguageLicensed)
            {
                if (features.contains(nextCommandId.getFeature()))
                {
                    licensedCommandIds.add(nextCommandId);
                }
                else
                {
                    // The guard avoids building this message when debug logging is off; the other
                    // debug calls build theirs every time.
                    if (m_logger.isDebugEnabled())
                    {
                        m_logger.debug("Command [" + nextCommandId.getStandardName() + "] is not licensed and won't be available.");
                    }
                }
            }
        }

        return licensedCommandIds;
    }

    public final boolean hasLicense()
    {
        if (license != null)
        {
            return true;
        }
        return false;
    }

    public final SonargraphLicense getLicense()
    {
        assert hasLicense() : "No license";
        return license;
    }

    /**
     * Returns the LICENSE property text only for a valid license; an invalid license, no license
     * or a missing property all give an empty string.
     */
    @Override
    public final String getDescription()
    {
        if (hasValidLicense())
        {
            final String licenseText = license.getValue(Property.LICENSE);
            if (licenseText != null)
            {
                return licenseText;
            }
        }
        return "";
    }

    /**
     * Stored as extra validation info on the active license, which therefore must exist.
     */
    @Override
    public final void addMessage(final IMessageCause info, final String message)
    {
        assert hasLicense() : "No license available";

        license.addAdditionalValidationResultInfo(info, message);
    }

    @Override
    public void clearMessages()
    {
        license.resetAdditionalValidationResult();
    }

    public final boolean hasValidLicense()
    {
        if (license != null && license.isValid())
        {
            return true;
        }
        return false;
    }

    public final boolean hasLicenseInValidation()
    {
        if (licenseInValidation != null)
        {
            return true;
        }
        return false;
    }

    public final SonargraphLicense getLicenseInValidation()
    {
        assert licenseInValidation != null : "Parameter 'm_licenseInValidation' of method 'getLicenseInValidation' must not be null";
        return licenseInValidation;
    }

    /**
     * A read-only view over the shared list, so later validations show up in a view that was
     * fetched earlier.
     */
    @Override
    public List<String> getLicenseMessages()
    {
        return Collections.unmodifiableList(infoMessages);
    }

    @Override
    public final boolean isLanguageSupported(final Language language)
    {
        if (hasValidLicense())
        {
            return license.isLicensed(language);
        }
        return false;
    }

    /**
     * Gives the licensed size for the language, or -1 when there is no valid license.
     */
    @Override
    public final int getLanguageLevel(final Language language)
    {
        if (hasValidLicense())
        {
            return license.getLicensedSize(language);
        }
        return unsetNumber;
    }

    @Override
    public boolean isFeatureSupported(final SonargraphFeature feature)
    {
        return hasValidLicense() ? license.containsFeature(feature) : false;
    }

    @Override
    public EnumSet<SonargraphFeature> getSupportedFeatures()
    {
        return license.getFeatures();
    }

    @Override
    public EnumSet<SonargraphFeature> getEnabledFeatures()
    {
        final EnumSet<SonargraphFeature> unavailableFeatures = EnumSet.allOf(SonargraphFeature.class);
        unavailableFeatures.removeAll(getSupportedFeatures());
        return unavailableFeatures;
    }

    /**
     * The ValidationResult is built from whether the new input differs from the current one. A
     * non-null new file that does not exist adds an error, while a null new input adds none.
     */
    public final IPathValidator createPathValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(final TFile currentInput, final TFile newInput)
            {
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                if (newInput != null)
                {
                    if (!newInput.exists())
                    {
                        result.addError("Invalid path");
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

    /**
     * Shares this handler's controller, so the activation code format check is the same one that
     * validateActivationCode uses.
     */
    public final ITextValidator createTextValidator()
    {
        return new ActivationCodeValidator(licenseController);
    }

    public final void setRenewTicketAutomatically(final boolean renewLicenseTicketAutomatically)
    {
        renewTicketAutomatically = renewLicenseTicketAutomatically;
    }

    /**
     * Compares the parts one after another from major down to build, and the first part that
     * differs decides. A licensed part that is higher allows the product; a lower one refuses it;
     * -1 parts are skipped. Example: for product 9.2.1, license "10" passes, "9.1" fails on minor,
     * and "9" passes because every later part is -1.
     */
    static final boolean isLicensedVersionValid(final Version productVersion, final Version licensedVersion)
    {
        assert licensedVersion != null : "Parameter 'licensedVersion' of method 'isLicensedVersionValid' must not be null";
        assert productVersion != null : "Parameter 'productVersion' of method 'isLicensedVersionValid' must not be null";
        assert productVersion.getMajor() != unsetNumber : "Invalid product version (major): " + productVersion;
        assert licensedVersion.getMajor() != unsetNumber : "Invalid license version: " + productVersion;

        if (licensedVersion.getMajor() > productVersion.getMajor())
        {
            return true;
        }
        else if (productVersion.getMajor() > licensedVersion.getMajor())
        {
            return false;
        }

        // Once the major parts are equal, the minor parts are compared only if the license gives
        // one; the product must then have a minor part too, which the assertion checks.
        if (licensedVersion.getMinor() != unsetNumber)
        {
            assert productVersion.getMinor() != unsetNumber : "Invalid product version (minor): " + productVersion;
            if (licensedVersion.getMinor() > productVersion.getMinor())
            {
                return true;
            }
            else if (productVersion.getMinor() > licensedVersion.getMinor())
            {
                return false;
            }
        }

        if (licensedVersion.getIncrement() != unsetNumber)
        {
            assert productVersion.getIncrement() != unsetNumber : "Invalid product version (increment): " + productVersion;
            if (licensedVersion.getIncrement() > productVersion.getIncrement())
            {
                return true;
            }
            else if (productVersion.getIncrement() > licensedVersion.getIncrement())
            {
                return false;
            }
        }
        if (licensedVersion.getBuild() != unsetNumber)
        {
            assert productVersion.getBuild() != unsetNumber : "Invalid product version (build): " + productVersion;
            if (licensedVersion.getBuild() > productVersion.getBuild())
            {
                return true;
            }
            else if (productVersion.getBuild() > licensedVersion.getBuild())
            {
                return false;
            }
        }
        // Reached when every part the license gives equals the product's, so an exact match counts
        // as licensed.
        return true;
    }
}
