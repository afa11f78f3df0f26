/*
 * Checks a parsed license's key/value properties against the running product, its version and
 * build date, the current user, the host and the installed languages, and records every outcome on
 * the license. validate walks each non-empty property. Language entries go to processLanguage, and
 * known property names go to a per-property checker, which adds errors, warnings or infos to the
 * license's validation result and stores parsed dates, features, categories and languages on it.
 * After the walk, validate enables languages that need no license and enforces a set of mandatory
 * properties that depends on which other properties are present. It then asks the license provider
 * to check each stored date that is not the never marker. Info and warning texts about expiry are
 * also kept in a message list, which persists across validate calls until clearMessages empties
 * it.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.Version;
import com.landavex.license.controller.LicenseProvider;
import com.landavex.sonargraph.core.command.common.SonargraphLicense.Property;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the product context for one installation; one instance can validate several licenses, but
 * they all share its message list.
 */
final class LicenseValidator
{
    /**
     * Marks a version part the license leaves out; isLicensedVersionValid skips comparing any
     * license part set to this value.
     */
    static final int UNSET_VERSION_PART = -1;
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseValidator.class);

    private static final String LIST_SEPARATOR = ",";
    /**
     * Case-insensitive wildcard accepted for version, MAC addresses and login, meaning no
     * restriction on that property.
     */
    private final static String ANY_VALUE = "Any";
    /**
     * Case-insensitive value that makes a date property unbounded; the matching setter receives
     * LicenseDates.NEVER instead of a parsed date.
     */
    private static final String NEVER_VALUE = "Never";
    private static final String DOT_SEPARATOR = ".";
    /**
     * Date-only pattern used for expiration and support dates, and for ticket expiration values
     * without a time part.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Pattern for ticket expiration values carrying a time of day; the Z part parses a zone offset
     * such as +0100.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * A remaining day count below this, e.g. 13 but not 14, adds an info that the contract or
     * support will end soon.
     */
    private static final int EXPIRATION_WARNING_DAYS = 14;
    /**
     * Keys starting with this prefix name a language; the rest of the key, e.g. Java from
     * Language-Java, is looked up in availableLanguages.
     */
    private static final String LANGUAGE_PROPERTY_PREFIX = "Language-";

    private final SonargraphProduct product;
    private final Version version;
    /**
     * Product build properties; the build date stored under ProductProperty.BUILD_DATE is parsed
     * in validateSupportExpirationDate.
     */
    private final Map<String, String> productProperties;
    /**
     * Installed languages, keyed by the name that follows the language prefix in a license key.
     */
    private final Map<String, Language> availableLanguages;
    private final LicenseProvider licenseProvider;
    /**
     * Info and warning texts gathered across validate calls; callers read them through getMessages
     * and reset them with clearMessages.
     */
    private final List<String> messages = new ArrayList<>();

    /**
     * Keeps the given maps by reference, so entries the caller changes later are seen by
     * subsequent validations.
     */
    LicenseValidator(final SonargraphProduct product, final Version version, final Map<String, String> productProperties,
            final Map<String, Language> availableLanguages, final LicenseProvider licenseProvider)
    {
        assert product != null : "Parameter 'product' of method 'SonargraphLicenseValidator' must not be null";
        assert version != null : "Parameter 'version' of method 'SonargraphLicenseValidator' must not be null";
        assert productProperties != null : "Parameter 'productProperties' of method 'SonargraphLicenseValidator' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'SonargraphLicenseValidator' must not be null";
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'SonargraphLicenseValidator' must not be null";
        this.product = product;
        this.version = version;
        this.productProperties = productProperties;
        this.availableLanguages = availableLanguages;
        this.licenseProvider = licenseProvider;
    }

    /**
     * Returns true if licensed version is valid for given product version (i.e. the product version is lower or equal)
     */
    static final boolean isLicensedVersionValid(final Version productVersion, final Version licenseVersion)
    {
        assert licenseVersion != null : "Parameter 'licensedVersion' of method 'isLicensedVersionValid' must not be null";
        assert productVersion != null : "Parameter 'productVersion' of method 'isLicensedVersionValid' must not be null";
        assert productVersion.getMajor() != UNSET_VERSION_PART : "Invalid product version (major): " + productVersion;
        assert licenseVersion.getMajor() != UNSET_VERSION_PART : "Invalid license version: " + productVersion;

        if (licenseVersion.getMajor() > productVersion.getMajor())
        {
            return true;
        }
        if (productVersion.getMajor() > licenseVersion.getMajor())
        {
            return false;
        }

        // License parts left unset are skipped, so license 7 accepts any 7.x product; only the
        // parts the license names must also be set on the product version.
        if (licenseVersion.getMinor() != UNSET_VERSION_PART)
        {
            assert productVersion.getMinor() != UNSET_VERSION_PART : "Invalid product version (minor): " + productVersion;
            if (licenseVersion.getMinor() > productVersion.getMinor())
            {
                return true;
            }
            if (productVersion.getMinor() > licenseVersion.getMinor())
            {
                return false;
            }
        }

        if (licenseVersion.getIncrement() != UNSET_VERSION_PART)
        {
            assert productVersion.getIncrement() != UNSET_VERSION_PART : "Invalid product version (increment): " + productVersion;
            if (licenseVersion.getIncrement() > productVersion.getIncrement())
            {
                return true;
            }
            if (productVersion.getIncrement() > licenseVersion.getIncrement())
            {
                return false;
            }
        }

        if (licenseVersion.getBuild() != UNSET_VERSION_PART)
        {
            assert productVersion.getBuild() != UNSET_VERSION_PART : "Invalid product version (build): " + productVersion;
            if (licenseVersion.getBuild() > productVersion.getBuild())
            {
                return true;
            }
            if (productVersion.getBuild() > licenseVersion.getBuild())
            {
                return false;
            }
        }
        // Every compared part is equal, or the license omits it, so the license covers this
        // version.
        return true;
    }

    /**
     * Records the licensed size of one language in licensedLanguageToSize, reporting problems on
     * the license instead of throwing.
     */
    void processLanguage(final SonargraphLicense license, final String key, final String value,
            final Map<Language, Integer> licensedLanguageToSize)
    {
        assert license != null : "Parameter 'license' of method 'processLanguae' must not be null";
        assert key != null : "Parameter 'key' of method 'processLanguae' must not be null";
        assert value != null : "Parameter 'value' of method 'processLanguae' must not be null";
        assert licensedLanguageToSize != null : "Parameter 'licensedLanguageToSize' of method 'validateLanguage' must not be null";

        // key is the language name with the prefix already stripped by validate.
        final Language availableLanguage = availableLanguages.get(key);
        if (availableLanguage != null)
        {
            // Languages that need no license are left out here; validate adds them with size 0
            // after the property walk.
            if (availableLanguage.needsLicense())
            {
                try
                {
                    final Integer size = Integer.valueOf(value);
                    // A size of -1 is not stored, which leaves this licensed-only language
                    // unlicensed; e.g. value 500 stores 500, while value -1 stores nothing.
                    if (size != -1)
                    {
                        licensedLanguageToSize.put(availableLanguage, size);
                    }
                }
                catch (final NumberFormatException ex)
                {
                    // A non-numeric size is an error that names the language, so the remaining
                    // properties are still checked.
                    license.getValidationResult().addError(SonargraphLicenseMessageCause.INVALID_LANGUAGE_SIZE_FORMAT, "For language '" + key
                            + "'");
                }
            }
        }
        else
        {
            // A language the installation lacks is only a warning, so a license may list more
            // languages than are installed.
            license.getValidationResult().addWarning(SonargraphLicenseMessageCause.LANGUAGE_NOT_AVAILABLE_IN_INSTALLATION, "'" + key + "'");
        }
    }

    /**
     * Parses the VERSION value and adds VERSION_NOT_LICENSED when the running version is newer
     * than the license allows; Any skips the check.
     */
    private void processVersion(final SonargraphLicense license, final String version)
    {
        assert license != null : "Parameter 'license' of method 'validateVersion' must not be null";
        assert version != null : "Parameter 'version' of method 'processVersion' must not be null";

        if (ANY_VALUE.equalsIgnoreCase(version))
        {
            return;
        }

        if (version.contains(LicenseValidator.DOT_SEPARATOR))
        {
            // Parts that are not present stay -1: 7.1 yields major 7, minor 1, and increment and
            // build -1, so only major and minor are compared.
            final String[] licenseVersionParts = version.split("\\.");
            try
            {
                final int major = Integer.parseInt(licenseVersionParts[0]);
                final int minor = licenseVersionParts.length >= 2 ? Integer.parseInt(licenseVersionParts[1]) : -1;
                final int increment = licenseVersionParts.length >= 3 ? Integer.parseInt(licenseVersionParts[2]) : -1;
                final int build = licenseVersionParts.length == 4 ? Integer.parseInt(licenseVersionParts[3]) : -1;
                final Version licenseVersion = Version.create(major, minor, increment, build);
                if (!isLicensedVersionValid(this.version, licenseVersion))
                {
                    license.addValidationError(SonargraphLicense.Property.VERSION, SonargraphLicenseMessageCause.VERSION_NOT_LICENSED);
                }
            }
            catch (NumberFormatException ex)
            {
                // Any non-numeric part, e.g. the x in 7.x, marks the whole version as badly
                // formatted.
                license.addValidationError(SonargraphLicense.Property.VERSION, SonargraphLicenseMessageCause.INVALID_VERSION_FORMAT);
            }
        }
        else
        {
            // Without a dot the value is a bare major, e.g. 7, which with every other part unset
            // accepts each 7.x.y.z build.
            try
            {
                final int major = Integer.parseInt(version);
                final Version licenseVersion = Version.create(major, -1, -1, -1);
                if (!isLicensedVersionValid(this.version, licenseVersion))
                {
                    license.addValidationError(SonargraphLicense.Property.VERSION, SonargraphLicenseMessageCause.VERSION_NOT_LICENSED);
                }
            }
            catch (NumberFormatException ex)
            {
                license.addValidationError(SonargraphLicense.Property.VERSION, SonargraphLicenseMessageCause.INVALID_VERSION_FORMAT);
            }
        }
    }

    /**
     * The value is a comma-separated list of product names, one of which must equal the running
     * product's standard name; a null or empty value is its own error.
     */
    private void validateProduct(final SonargraphLicense license, final String product)
    {
        assert license != null : "Parameter 'license' of method 'validateProduct' must not be null";

        if (product == null || product.isEmpty())
        {
            license.addValidationError(SonargraphLicense.Property.PRODUCT, SonargraphLicenseMessageCause.PRODUCT_NOT_SPECIFIED);
        }
        else
        {
            final Set<String> products = new HashSet<>();

            // Entries are not trimmed, so surrounding spaces make an entry fail to match.
            for (final String nextProduct : product.split(LIST_SEPARATOR))
            {
                // This one listed name is counted as the name added on the next line, so a license
                // listing it also matches a product with that standard name.
                if (nextProduct.equals("SonargraphExplorer"))
                {
                    products.add("Sonargraph");
                }
                else
                {
                    products.add(nextProduct);
                }
            }

            if (!products.contains(this.product.getStandardName()))
            {
                license.addValidationError(SonargraphLicense.Property.PRODUCT, SonargraphLicenseMessageCause.PRODUCT_DOES_NOT_MATCH);
            }
        }
    }

    /**
     * Any skips the check; otherwise the comma-separated addresses are passed as a set to the
     * license provider, whose cause becomes the MAC_ADDRESSES error.
     */
    private void validateMacAddresses(final SonargraphLicense license, final String macAddresses)
    {
        assert license != null : "Parameter 'license' of method 'validateMacAddresses' must not be null";
        assert macAddresses != null : "Parameter 'macAddresses' of method 'validateMacAddresses' must not be empty";

        if (ANY_VALUE.equalsIgnoreCase(macAddresses))
        {
            return;
        }

        final Set<String> splitMacAddresses = new HashSet<>();
        for (final String nextMacAddress : macAddresses.split(LIST_SEPARATOR))
        {
            splitMacAddresses.add(nextMacAddress);
        }

        // A null cause means the provider found no problem with the given addresses.
        final OperationResult.IMessageCause errorCause = licenseProvider.findMacAddressError(splitMacAddresses);
        if (errorCause != null)
        {
            license.addValidationError(SonargraphLicense.Property.MAC_ADDRESSES, errorCause);
        }
    }

    /**
     * Accepts Never, a date, or a date with a time; stores the parsed value on the license and
     * adds an error when it is malformed or already past.
     */
    private void validateTicketExpirationDate(final SonargraphLicense license, final String date)
    {
        assert license != null : "Parameter 'license' of method 'validateTicketExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateTicketExpirationDate' must not be null";

        if (NEVER_VALUE.equalsIgnoreCase(date))
        {
            license.setTicketExpirationDate(LicenseDates.NEVER);
            return;
        }

        SimpleDateFormat parserSDF;
        boolean checkDateOnly;
        // A T after the first character selects the date-time pattern; otherwise the date-only
        // pattern is used, and the two kinds are judged differently below.
        if (date.indexOf('T') > 0)
        {
            parserSDF = new SimpleDateFormat(DATE_TIME_FORMAT);
            checkDateOnly = false;
        }
        else
        {
            parserSDF = new SimpleDateFormat(DATE_FORMAT);
            checkDateOnly = true;
        }

        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // a later date.
        parserSDF.setLenient(false);

        Date dateObj = null;
        try
        {
            dateObj = parserSDF.parse(date);
            license.setTicketExpirationDate(dateObj);
        }
        catch (final ParseException ex)
        {
            license.addValidationError(SonargraphLicense.Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            // No expiry check is made for a value that could not be parsed.
            return;
        }

        // Date-only values are compared in whole days through the provider, so only a negative
        // count means expired; date-time values are compared with the current instant instead.
        if (checkDateOnly)
        {
            if (licenseProvider.getDaysLeft(dateObj) < 0)
            {
                license.addValidationError(SonargraphLicense.Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.LICENSE_TICKET_EXPIRED);
            }
        }
        else
        {
            final Date now = new Date();
            if (now.compareTo(dateObj) > 0)
            {
                license.addValidationError(SonargraphLicense.Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.LICENSE_TICKET_EXPIRED);
            }
        }

    }

    /**
     * Parses the EXPIRATION date, stores it on the license, and reports either expiry or an end
     * within the warning window.
     */
    private void validateExpirationDate(final SonargraphLicense license, final String date)
    {
        assert license != null : "Parameter 'license' of method 'validateExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateExpirationDate' must not be null";

        if (NEVER_VALUE.equalsIgnoreCase(date))
        {
            license.setExpirationDate(LicenseDates.NEVER);
            return;
        }

        final SimpleDateFormat parserSDF = new SimpleDateFormat(DATE_FORMAT);
        parserSDF.setLenient(false);

        Date dateObj = null;
        try
        {
            dateObj = parserSDF.parse(date);
            license.setExpirationDate(dateObj);
        }
        catch (final ParseException ex)
        {
            license.addValidationError(SonargraphLicense.Property.EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        final int daysLeft = licenseProvider.getDaysLeft(dateObj);
        // Unlike the ticket date, zero days left already counts as expired. Example: 0 gives
        // LICENSE_EXPIRED, 5 gives a will-expire-soon info, and 20 gives nothing.
        if (daysLeft <= 0)
        {
            license.addValidationError(SonargraphLicense.Property.EXPIRATION, SonargraphLicenseMessageCause.LICENSE_EXPIRED);
        }
        else if (daysLeft < EXPIRATION_WARNING_DAYS)
        {
            final String msg = license.getValidationResult().addInfo(
                    SonargraphLicenseMessageCause.LICENSE_CONTRACT_WILL_EXPIRE_SOON,
                    CoreResourceProviderAdapter.getInstance().getString("core.message.license.contractWillExpire", Integer.valueOf(daysLeft)));
            // The info text is also kept in messages so callers can show it after validation.
            messages.add(msg);
        }
    }

    /**
     * Judges support against the product build date rather than today: a build made after support
     * ended is an error, while support that ended after the build only warns.
     */
    private void validateSupportExpirationDate(final SonargraphLicense license, final String date)
    {
        assert license != null : "Parameter 'license' of method 'validateSupportExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateSupportExpirationDate' must not be null";

        if (NEVER_VALUE.equalsIgnoreCase(date))
        {
            license.setSupportExpirationDate(LicenseDates.NEVER);
            return;
        }

        final SimpleDateFormat parserSDF = new SimpleDateFormat(DATE_FORMAT);
        parserSDF.setLenient(false);

        Date dateObj = null;
        Date buildDate = null;
        try
        {
            dateObj = parserSDF.parse(date);
            // The build date must match the same yyyy-MM-dd pattern; if it fails to parse, an
            // invalid date format is reported on this property and no support date is stored.
            buildDate = parserSDF.parse(productProperties.get(ProductProperty.BUILD_DATE.getStandardName()));
            license.setSupportExpirationDate(dateObj);
            // Date.after is strict, so support ending on the build date itself still passes;
            // support ending a day earlier gives SUPPORT_EXPIRED and stops.
            if (buildDate.after(dateObj))
            {
                license.addValidationError(SonargraphLicense.Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.SUPPORT_EXPIRED);
                return;
            }
        }
        catch (final ParseException ex)
        {
            license.addValidationError(SonargraphLicense.Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        final int daysLeft = licenseProvider.getDaysLeft(dateObj);
        // Reached only when the build is covered; a negative count, e.g. -3, gives a warning
        // reading Support expired 3 days ago.
        if (daysLeft < 0)
        {
            final String msg = license.getValidationResult().addWarning(SonargraphLicenseMessageCause.SUPPORT_EXPIRED,
                    "Support expired " + (-1 * daysLeft) + " days ago.");
            messages.add(msg);
        }
        else if (daysLeft < EXPIRATION_WARNING_DAYS)
        {
            final String msg = license.getValidationResult().addInfo(SonargraphLicenseMessageCause.SUPPORT_WILL_EXPIRE_SOON,
                    CoreResourceProviderAdapter.getInstance().getString("core.message.license.supportWillExpire", Integer.valueOf(daysLeft)));
            messages.add(msg);
        }
    }

    /**
     * Turns comma-separated feature names into an EnumSet and always stores it on the license; an
     * empty string stores an empty set.
     */
    private void validateSpecialFeatures(final SonargraphLicense license, final String featuresString)
    {
        assert license != null : "Parameter 'license' of method 'validateSpecialFeatures' must not be null";
        assert featuresString != null : "Parameter 'featuresString' of method 'validateFeatures' must not be null";

        final EnumSet<SonargraphFeature> features = EnumSet.noneOf(SonargraphFeature.class);
        if (!featuresString.isEmpty())
        {
            final String[] splitFeatures = featuresString.split(LIST_SEPARATOR);
            for (final String nextFeature : splitFeatures)
            {
                try
                {
                    features.add(SonargraphFeature.fromStandardName(nextFeature.trim()));
                }
                catch (final IllegalArgumentException iae)
                {
                    // Unknown names are logged and dropped, so one bad entry neither rejects the
                    // others nor adds a validation error.
                    LOGGER.info("Ignoring unknown feature: " + nextFeature.trim());
                }
            }
        }
        license.setFeatures(features);
    }

    /**
     * Parses the same way as validateSpecialFeatures, but the resulting categories are stored on
     * the license as disabled.
     */
    private void validateDisabledCategories(final SonargraphLicense license, final String input)
    {
        assert license != null : "Parameter 'license' of method 'validateDisabledCategories' must not be null";
        assert input != null : "Parameter 'disabledCategories' of method 'validateDisabledCategories' must not be null";

        final EnumSet<SonargraphCategory> disabledCategories = EnumSet.noneOf(SonargraphCategory.class);

        if (!input.isEmpty())
        {
            final String[] splitDisabledCategories = input.split(LIST_SEPARATOR);
            for (final String nextDisabeldCategory : splitDisabledCategories)
            {
                try
                {
                    disabledCategories.add(SonargraphCategory.fromStandardName(nextDisabeldCategory.trim()));
                }
                catch (final IllegalArgumentException iae)
                {
                    LOGGER.info("Ignoring unknown category: " + nextDisabeldCategory.trim());
                }
            }
        }
        license.setDisabledCategories(disabledCategories);
    }

    /**
     * Compares the licensed login with the current platform user name, ignoring case; Any accepts
     * every user.
     */
    private static void validateLogin(final SonargraphLicense license, final String licensedLogin)
    {
        assert license != null : "Parameter 'license' of method 'validateLogin' must not be null";
        assert licensedLogin != null : "Parameter 'licensedLogin' of method 'validateLogin' must not be null";

        final String login = Platform.getUserName();
        if (licensedLogin.equalsIgnoreCase(ANY_VALUE))
        {
            return;
        }
        if (!(licensedLogin.equalsIgnoreCase(login)))
        {
            license.addValidationError(SonargraphLicense.Property.LOGIN, SonargraphLicenseMessageCause.INVALID_LOGIN);
        }
    }

    /**
     * The license provider decides whether the code is acceptable; a rejected code adds an error
     * under ACTIVATION_CODE.
     */
    private void validateActivationCode(final SonargraphLicense license, final String activationCode)
    {
        assert activationCode != null : "Parameter 'activationCode' of method 'validateActivationCode' must not be null";

        if (!licenseProvider.isValidActivationCode(activationCode))
        {
            license.addValidationError(SonargraphLicense.Property.ACTIVATION_CODE, SonargraphLicenseMessageCause.INVALID_FORMAT_ACTIVATION_CODE);
        }
    }

    /**
     * Support expiry matters only when the license does not pin a version: true when VERSION is
     * absent or Any, false for any concrete value such as 7.
     */
    private boolean isSupportExpirationRequired(final SonargraphLicense license)
    {
        assert license != null : "Parameter 'license' of method 'isSupportExpirationRequired' must not be null";

        final String version = license.getValue(SonargraphLicense.Property.VERSION);
        if (version != null && !version.equalsIgnoreCase(ANY_VALUE))
        {
            return false;
        }
        return true;
    }

    /**
     * Checks each property, then the languages, the mandatory properties and the stored dates;
     * every problem goes to the license's validation result rather than being thrown.
     */
    void validate(final SonargraphLicense license)
    {
        assert license != null : "Parameter 'license' of method 'validate' must not be null";

        // Insertion order keeps languages in the order their properties were read, followed by the
        // languages added without a license.
        final Map<Language, Integer> licensedLanguageToSize = new LinkedHashMap<>();
        for (final Map.Entry<String, String> nextEntry : license.getLicenseProperties().entrySet())
        {
            final String nextPropertyKey = nextEntry.getKey();
            final String nextPropertyValue = nextEntry.getValue();

            // Empty values are skipped here; a mandatory property left empty is reported by the
            // mandatory check further down.
            if (!nextPropertyValue.isEmpty())
            {
                if (nextPropertyKey.startsWith(LANGUAGE_PROPERTY_PREFIX))
                {
                    final String nextLanguage = nextPropertyKey.substring(LANGUAGE_PROPERTY_PREFIX.length());
                    processLanguage(license, nextLanguage, nextPropertyValue, licensedLanguageToSize);
                }
                else
                {
                    // A null result means the key names no known property and is handled by the
                    // else branch.
                    final Property property = SonargraphLicense.Property.fromStandardName(nextPropertyKey);
                    if (property != null)
                    {
                        switch (property)
                        {
                        case EXPIRATION:
                            validateExpirationDate(license, nextPropertyValue);
                            break;
                        case SUPPORT_EXPIRATION:
                            // isSupportExpirationRequired reads VERSION straight from the license,
                            // so this decision does not depend on the order in which properties
                            // are visited.
                            if (isSupportExpirationRequired(license))
                            {
                                validateSupportExpirationDate(license, nextPropertyValue);
                            }
                            break;
                        case LOGIN:
                            validateLogin(license, nextPropertyValue);
                            break;
                        case VERSION:
                            processVersion(license, nextPropertyValue);
                            break;
                        case PRODUCT:
                            validateProduct(license, nextPropertyValue);
                            break;
                        case MAC_ADDRESSES:
                            validateMacAddresses(license, nextPropertyValue);
                            break;
                        case TICKET_EXPIRATION:
                            validateTicketExpirationDate(license, nextPropertyValue);
                            break;
                        case ACTIVATION_CODE:
                            validateActivationCode(license, nextPropertyValue);
                            break;
                        case SPECIAL_LICENSE_FEATURES:
                            validateSpecialFeatures(license, nextPropertyValue);
                            break;
                        case DISABLED_CATEGORIES:
                            validateDisabledCategories(license, nextPropertyValue);
                            break;
                        // These properties are accepted as they are; nothing about their values is
                        // checked here.
                        case USER:
                        case CONTRACT:
                        case CREATION:
                        case TICKET_ID:
                        case TICKET_MAGIC:
                        case LICENSE:
                        case LICENSOR:
                        case LICENSEE:
                        case HEART_BEAT_SECONDS:
                            break;
                        default:
                            assert false : "Unhandled property: " + property;
                        }
                    }
                    else
                    {
                        // Signature is the one unknown key that is skipped without being logged.
                        if (!"Signature".equals(nextPropertyKey))
                        {
                            //Unknown properties are ignored
                            LOGGER.info("Ignoring unknown property: " + nextPropertyKey);
                        }
                    }
                }
            }
        }

        //Mark languages as enabled which are not found in properties and need no license
        for (final Language nextAvailableLanguage : availableLanguages.values())
        {
            // Languages that need no license get size 0 unless a property has already given them a
            // size.
            if (!licensedLanguageToSize.containsKey(nextAvailableLanguage) && !nextAvailableLanguage.needsLicense())
            {
                licensedLanguageToSize.put(nextAvailableLanguage, 0);
            }
        }
        license.setLanguages(licensedLanguageToSize);

        // The error also fires when the map is empty, e.g. when there are no language properties
        // and each installed language needs a license.
        final boolean noLanguagesLicensed = licensedLanguageToSize.entrySet().stream().allMatch(entry -> entry.getValue() == -1);
        if (licensedLanguageToSize.isEmpty() || noLanguagesLicensed)
        {
            license.getValidationResult().addError(SonargraphLicenseMessageCause.NO_LANGUAGES_LICENSED);
        }

        //Validate mandatory properties
        final Set<SonargraphLicense.Property> mandatoryProperties = new HashSet<>();
        // Product, expiration, login and version are always required; support expiration, MAC
        // addresses and ticket expiration depend on other properties.
        mandatoryProperties.add(Property.PRODUCT);
        mandatoryProperties.add(Property.EXPIRATION);

        if (isSupportExpirationRequired(license))
        {
            mandatoryProperties.add(Property.SUPPORT_EXPIRATION);
        }

        mandatoryProperties.add(Property.LOGIN);

        mandatoryProperties.add(Property.VERSION);
        // Without a ticket id, the license must be bound to MAC addresses.
        if (license.getValue(Property.TICKET_ID) == null)
        {
            mandatoryProperties.add(Property.MAC_ADDRESSES);
        }

        // An activation code requires a ticket expiration; without a code, a license lacking a
        // ticket expiration is given Never, so the final date check skips it.
        if (license.getValue(Property.ACTIVATION_CODE) != null)
        {
            mandatoryProperties.add(Property.TICKET_EXPIRATION);
        }
        else
        {
            if (license.getValue(Property.TICKET_EXPIRATION) == null)
            {
                license.setTicketExpirationDate(LicenseDates.NEVER);
            }
        }

        for (final SonargraphLicense.Property nextMandatoryProperty : mandatoryProperties)
        {
            // Each missing or empty property adds its own error naming that property, so several
            // can be reported at once.
            if (license.getValue(nextMandatoryProperty) == null || license.getValue(nextMandatoryProperty).isEmpty())
            {
                license.getValidationResult().addError(SonargraphLicenseMessageCause.MISSING_MANDATORY_PROPERTY,
                        "'" + nextMandatoryProperty.getStandardName() + "'");
            }
        }

        //Check the expiration, support expiration and ticket expiration dates that are set
        if (license.getExpirationDate() != LicenseDates.NEVER)
        {
            // Dates holding the LicenseDates.NEVER object are skipped by identity; the provider
            // checks every other date against the current time.
            licenseProvider.checkExpirationDate(license.getValidationResult(), new Date(), license.getExpirationDate());
        }

        // The support date is rechecked only when it was required, matching the rule used in the
        // property walk.
        if (isSupportExpirationRequired(license) && license.getSupportExpirationDate() != LicenseDates.NEVER)
        {
            licenseProvider.checkExpirationDate(license.getValidationResult(), new Date(), license.getSupportExpirationDate());
        }

        if (license.getTicketExpirationDate() != LicenseDates.NEVER)
        {
            licenseProvider.checkExpirationDate(license.getValidationResult(), new Date(), license.getTicketExpirationDate());
        }
    }

    List<String> getMessages()
    {
        // The returned view is read-only but reflects later additions and clearMessages.
        return Collections.unmodifiableList(messages);
    }

    void clearMessages()
    {
        // Call this between validations when messages from earlier licenses should not be shown
        // again.
        messages.clear();
    }
}
