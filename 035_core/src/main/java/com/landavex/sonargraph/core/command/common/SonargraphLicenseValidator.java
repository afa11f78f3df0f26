/*
 * Checks the key/value properties of a SonargraphLicense against the running installation and
 * records the findings on the license itself. validate walks every non-empty property: it sends
 * language keys to validateLanguage and each known Property key to its own check. It then adds
 * free languages, reports missing mandatory properties and passes each real expiration date to the
 * LicenseProvider. Failures go either to setValidationError for one property or to the license's
 * non-property result as errors, warnings or infos. Expiry notices also collect in m_userInfo,
 * which keeps growing across validate calls until clearUserInfo is called.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.command.common.SonargraphLicense.Property;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.license.controller.LicenseProvider;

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
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances hold the product identity and installation data fixed at construction; only m_userInfo
 * changes between calls.
 */
final class SonargraphLicenseValidator
{
    /**
     * Marks a version part the license leaves open; validateVersion uses -1 for each part the
     * value does not give, and isLicensed skips such parts.
     */
    static final int VERSION_DIGIT_ANY = -1;

    private final static Logger LOGGER = LoggerFactory.getLogger(SonargraphLicenseValidator.class);
    /**
     * Used unchanged as a String.split regex for products, MAC addresses, features and categories;
     * product and MAC entries are not trimmed, so a space after a comma stays part of the next
     * entry.
     */
    private final static String SEPARATOR = ",";

    /**
     * Compared case-insensitively, so "any" or "ANY" also lift the version, MAC address and login
     * restrictions.
     */
    private final static String ANY = "Any";
    /**
     * Matched case-insensitively; a ticket, contract or support expiration set to it gets
     * DateNever.INSTANCE instead of a parsed date.
     */
    private final static String DATE_NEVER = "Never";

    private final static String VERSION_SEPARATOR = ".";
    private final static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Chosen by validateTicketExpirationDate only when the value has a 'T' after its first
     * character; the Z pattern expects a numeric zone offset such as +0100.
     */
    private final static String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    //Inform users in advance about pending license expiration
    private final static int THRESHOLD_EXPIRE_DAYS = 14;

    /**
     * A property key with this prefix names a language, and the rest of the key is looked up in
     * m_availableLanguages, so "Language-Java" looks up "Java".
     */
    private final static String LANGUAGE_PREFIX = "Language-";

    /**
     * Holds the message strings returned by addInfo/addWarning for near or past contract and
     * support ends; validate only appends to it.
     */
    private final List<String> m_userInfo = new ArrayList<>();
    private final SonargraphProduct m_product;
    private final Version m_productVersion;
    /**
     * Read only by validateSupportExpirationDate, which parses its BUILD_DATE entry in the same
     * yyyy-MM-dd form as the license dates.
     */
    private final Map<String, String> m_productProperties;
    /**
     * Keyed by the language name that follows LANGUAGE_PREFIX; each Language's needsLicense
     * decides whether a size is read from the license or the language is added free with size 0.
     */
    private final Map<String, Language> m_availableLanguages;
    private final LicenseProvider m_licenseProvider;

    /**
     * The maps and provider are stored by reference, so changes a caller makes to the two maps
     * later are seen by every following validate call.
     */
    SonargraphLicenseValidator(SonargraphProduct product, Version version, Map<String, String> productProperties, Map<String, Language> availableLanguages,
            LicenseProvider licenseProvider)
    {
        assert product != null : "Parameter 'product' of method 'SonargraphLicenseValidator' must not be null";
        assert version != null : "Parameter 'version' of method 'SonargraphLicenseValidator' must not be null";
        assert productProperties != null : "Parameter 'productProperties' of method 'SonargraphLicenseValidator' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'SonargraphLicenseValidator' must not be null";
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'SonargraphLicenseValidator' must not be null";

        m_product = product;
        m_productVersion = version;
        m_productProperties = productProperties;
        m_availableLanguages = availableLanguages;
        m_licenseProvider = licenseProvider;
    }

    //Check if licensed version is valid for product version
    static final boolean isLicensed(Version productVersion, Version licenseVersion)
    {
        assert licenseVersion != null : "Parameter 'licensedVersion' of method 'isLicensedVersionValid' must not be null";
        assert productVersion != null : "Parameter 'productVersion' of method 'isLicensedVersionValid' must not be null";

        assert productVersion.getMajor() != VERSION_DIGIT_ANY : "Invalid product version (major): " + productVersion;
        assert licenseVersion.getMajor() != VERSION_DIGIT_ANY : "Invalid license version: " + productVersion;

        if (licenseVersion.getMajor() > productVersion.getMajor())
        {
            return true;
        }
        if (productVersion.getMajor() > licenseVersion.getMajor())
        {
            return false;
        }
        // A product part may be -1 only where the license part is -1 as well; the assertion in
        // each block below enforces this for every part that is compared.
        if (licenseVersion.getMinor() != VERSION_DIGIT_ANY)
        {
            assert productVersion.getMinor() != VERSION_DIGIT_ANY : "Invalid product version (minor): " + productVersion;
            if (licenseVersion.getMinor() > productVersion.getMinor())
            {
                return true;
            }
            if (productVersion.getMinor() > licenseVersion.getMinor())
            {
                return false;
            }
        }
        if (licenseVersion.getIncrement() != VERSION_DIGIT_ANY)
        {
            assert productVersion.getIncrement() != VERSION_DIGIT_ANY : "Invalid product version (increment): " + productVersion;
            if (licenseVersion.getIncrement() > productVersion.getIncrement())
            {
                return true;
            }
            if (productVersion.getIncrement() > licenseVersion.getIncrement())
            {
                return false;
            }
        }
        if (licenseVersion.getBuild() != VERSION_DIGIT_ANY)
        {
            assert productVersion.getBuild() != VERSION_DIGIT_ANY : "Invalid product version (build): " + productVersion;
            if (licenseVersion.getBuild() > productVersion.getBuild())
            {
                return true;
            }
            if (productVersion.getBuild() > licenseVersion.getBuild())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles one language property whose key has already lost LANGUAGE_PREFIX. A language unknown
     * to the installation gives only a warning. A known language that needs no license is ignored
     * here, because validate adds it later with size 0. For a licensed language the value must be
     * an integer: "500" stores 500, "-1" stores nothing and "abc" records
     * INVALID_LANGUAGE_SIZE_FORMAT.
     */
    void validateLanguage(SonargraphLicense license, String key, String value, Map<Language, Integer> licensedLanguageToSize)
    {
        assert license != null : "Parameter 'license' of method 'processLanguae' must not be null";
        assert key != null : "Parameter 'key' of method 'processLanguae' must not be null";
        assert value != null : "Parameter 'value' of method 'processLanguae' must not be null";
        assert licensedLanguageToSize != null : "Parameter 'licensedLanguageToSize' of method 'validateLanguage' must not be null";

        final Language availableLanguage = m_availableLanguages.get(key);
        if (availableLanguage != null)
        {
            if (availableLanguage.needsLicense())
            {
                try
                {
                    final Integer size = Integer.valueOf(value);
                    // With -1 the language stays out of the map, so the license grants it no size,
                    // just as if its property were absent.
                    if (size != -1)
                    {
                        licensedLanguageToSize.put(availableLanguage, size);
                    }
                }
                catch (final NumberFormatException e)
                {
                    license.getNonPropertyRelatedValidationResult().addError(SonargraphLicenseMessageCause.INVALID_LANGUAGE_SIZE_FORMAT,
                            "For language '" + key + "'");
                }
            }
        }
        else
        {
            license.getNonPropertyRelatedValidationResult().addWarning(SonargraphLicenseMessageCause.LANGUAGE_NOT_AVAILABLE_IN_INSTALLATION, "'" + key + "'");
        }
    }

    private void validateVersion(SonargraphLicense license, String version)
    {
        assert license != null : "Parameter 'license' of method 'validateVersion' must not be null";
        assert version != null : "Parameter 'version' of method 'processVersion' must not be null";

        // With "Any", VERSION gets no error, and isSupportExpirationRequired then also demands a
        // support expiration date.
        if (ANY.equalsIgnoreCase(version))
        {
            return;
        }

        // Trace: "9.2" splits to ["9","2"] and becomes 9.2 with increment and build -1, while a
        // plain "9" takes the else branch as 9 with every other part -1. A non-numeric part, as in
        // "9.x", or an empty first part, as in ".2", records INVALID_VERSION_FORMAT. split drops
        // trailing empty parts, so "9." reads as 9, and parts after the fourth are ignored.
        if (version.contains(VERSION_SEPARATOR))
        {
            final String[] licenseVersionParts = version.split("\\" + VERSION_SEPARATOR);
            try
            {
                final int major = Integer.parseInt(licenseVersionParts[0]);
                // Each part the value does not give becomes -1, so isLicensed treats it as open.
                final int minor = licenseVersionParts.length >= 2 ? Integer.parseInt(licenseVersionParts[1]) : -1;
                final int increment = licenseVersionParts.length >= 3 ? Integer.parseInt(licenseVersionParts[2]) : -1;
                final int build = licenseVersionParts.length == 4 ? Integer.parseInt(licenseVersionParts[3]) : -1;

                final Version licenseVersion = Version.create(major, minor, increment, build);
                if (!isLicensed(m_productVersion, licenseVersion))
                {
                    license.setValidationError(Property.VERSION, SonargraphLicenseMessageCause.VERSION_NOT_LICENSED);
                }
            }
            catch (final NumberFormatException e)
            {
                license.setValidationError(Property.VERSION, SonargraphLicenseMessageCause.INVALID_VERSION_FORMAT);
            }
        }
        else
        {
            try
            {
                final int major = Integer.parseInt(version);
                final Version licenseVersion = Version.create(major, -1, -1, -1);
                if (!isLicensed(m_productVersion, licenseVersion))
                {
                    license.setValidationError(Property.VERSION, SonargraphLicenseMessageCause.VERSION_NOT_LICENSED);
                }
            }
            catch (final NumberFormatException e)
            {
                license.setValidationError(Property.VERSION, SonargraphLicenseMessageCause.INVALID_VERSION_FORMAT);
            }
        }
    }

    /**
     * Splits the comma list into a set and records PRODUCT_DOES_NOT_MATCH unless the set holds the
     * product's standard name. "SonargraphExplorer" is counted as "Sonargraph", so a license
     * naming only it is accepted by a product whose standard name is "Sonargraph". A null or empty
     * value gives PRODUCT_NOT_SPECIFIED, although validate already skips empty values before
     * calling here.
     */
    private void validateProduct(SonargraphLicense license, String product)
    {
        assert license != null : "Parameter 'license' of method 'validateProduct' must not be null";

        if (product == null || product.isEmpty())
        {
            license.setValidationError(Property.PRODUCT, SonargraphLicenseMessageCause.PRODUCT_NOT_SPECIFIED);
            return;
        }

        final Set<String> products = new HashSet<>();
        for (final String nextProduct : product.split(SEPARATOR))
        {
            if (nextProduct.equals("SonargraphExplorer"))
            {
                products.add("Sonargraph");
            }
            else
            {
                products.add(nextProduct);
            }
        }

        if (!products.contains(m_product.getStandardName()))
        {
            license.setValidationError(Property.PRODUCT, SonargraphLicenseMessageCause.PRODUCT_DOES_NOT_MATCH);
        }
    }

    /**
     * Unless the value is "Any", passes the comma-separated addresses as a set to the provider; a
     * non-null cause it returns becomes the MAC_ADDRESSES error, and null leaves the property
     * without error.
     */
    private void validateMacAddresses(SonargraphLicense license, String macAddresses)
    {
        assert license != null : "Parameter 'license' of method 'validateMacAddresses' must not be null";
        assert macAddresses != null : "Parameter 'macAddresses' of method 'validateMacAddresses' must not be empty";

        if (ANY.equalsIgnoreCase(macAddresses))
        {
            return;
        }

        final Set<String> splitMacAddresses = new HashSet<>();
        for (final String nextMacAddress : macAddresses.split(SEPARATOR))
        {
            splitMacAddresses.add(nextMacAddress);
        }

        final OperationResult.IMessageCause errorCause = m_licenseProvider.checkMacAddresses(splitMacAddresses);
        if (errorCause != null)
        {
            license.setValidationError(Property.MAC_ADDRESSES, errorCause);
        }
    }

    /**
     * The form of the value sets the precision. A 'T' after the first character selects the
     * date-time form, which is compared with the current instant. A plain date counts as expired
     * only when the provider reports negative days left, so a ticket is still accepted when
     * getDaysLeft returns 0. The parsed date is stored before the expiry check, so an expired
     * ticket still carries its date, while a parse failure stores none.
     */
    private void validateTicketExpirationDate(SonargraphLicense license, String date)
    {
        assert license != null : "Parameter 'license' of method 'validateTicketExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateTicketExpirationDate' must not be null";

        if (DATE_NEVER.equalsIgnoreCase(date))
        {
            license.setTicketExpirationDate(DateNever.INSTANCE);
            return;
        }

        final boolean checkDateOnly;
        final SimpleDateFormat parserSDF;
        if (date.indexOf('T') > 0)
        {
            parserSDF = new SimpleDateFormat(TIME_FORMAT);
            checkDateOnly = false;
        }
        else
        {
            parserSDF = new SimpleDateFormat(DATE_FORMAT);
            checkDateOnly = true;
        }
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over into the next year.
        parserSDF.setLenient(false);

        Date dateObj = null;
        try
        {
            dateObj = parserSDF.parse(date);
            license.setTicketExpirationDate(dateObj);
        }
        catch (final ParseException e)
        {
            license.setValidationError(Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        if (checkDateOnly)
        {
            if (m_licenseProvider.getDaysLeft(dateObj) < 0)
            {
                license.setValidationError(Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.LICENSE_TICKET_EXPIRED);
            }
        }
        else
        {
            final Date now = new Date();
            if (now.compareTo(dateObj) > 0)
            {
                license.setValidationError(Property.TICKET_EXPIRATION, SonargraphLicenseMessageCause.LICENSE_TICKET_EXPIRED);
            }
        }
    }

    /**
     * Checks the contract end, given as a plain date. Unlike the ticket and support checks, 0 days
     * left already counts as expired. From 1 to 13 days left, an info such as "13 day(s) left."
     * goes to both the result and m_userInfo; 14 or more days adds nothing.
     */
    private void validateExpirationDate(SonargraphLicense license, String date)
    {
        assert license != null : "Parameter 'license' of method 'validateExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateExpirationDate' must not be null";

        if (DATE_NEVER.equalsIgnoreCase(date))
        {
            license.setExpirationDate(DateNever.INSTANCE);
            return;
        }

        //This is the license contract end date
        final SimpleDateFormat parserSDF = new SimpleDateFormat(DATE_FORMAT);
        parserSDF.setLenient(false);
        Date dateObj = null;
        try
        {
            dateObj = parserSDF.parse(date);
            license.setExpirationDate(dateObj);
        }
        catch (final ParseException e)
        {
            license.setValidationError(Property.EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        final int daysLeft = m_licenseProvider.getDaysLeft(dateObj);
        if (daysLeft <= 0)
        {
            license.setValidationError(Property.EXPIRATION, SonargraphLicenseMessageCause.LICENSE_EXPIRED);
        }
        else if (daysLeft < THRESHOLD_EXPIRE_DAYS)
        {
            final String msg = license.getNonPropertyRelatedValidationResult().addInfo(SonargraphLicenseMessageCause.LICENSE_CONTRACT_WILL_EXPIRE_SOON,
                    String.format("%d day(s) left.", daysLeft));
            m_userInfo.add(msg);
        }
    }

    /**
     * Checks the support end first against the product's build date and only then against today. A
     * build date after the support end means the installed build is not covered, so
     * SUPPORT_EXPIRED is recorded as an error. Otherwise a support end already past gives only a
     * warning: for example, -5 days left gives "Support expired 5 days ago.". From 0 to 13 days
     * left an info is added. Both notices also go to m_userInfo.
     */
    private void validateSupportExpirationDate(SonargraphLicense license, String date)
    {
        assert license != null : "Parameter 'license' of method 'validateSupportExpirationDate' must not be null";
        assert date != null : "Parameter 'date' of method 'validateSupportExpirationDate' must not be null";

        if (DATE_NEVER.equalsIgnoreCase(date))
        {
            license.setSupportExpirationDate(DateNever.INSTANCE);
            return;
        }

        final SimpleDateFormat parserSDF = new SimpleDateFormat(DATE_FORMAT);
        parserSDF.setLenient(false);
        Date dateObj = null;
        Date buildDate = null;
        try
        {
            dateObj = parserSDF.parse(date);
            buildDate = parserSDF.parse(m_productProperties.get(ProductProperty.BUILD_DATE.getStandardName()));
            // Stored only after both the license date and the build date have parsed, so an
            // unparsable build date leaves no support date on the license and records
            // INVALID_DATE_FORMAT on SUPPORT_EXPIRATION.
            license.setSupportExpirationDate(dateObj);

            if (buildDate.after(dateObj))
            {
                license.setValidationError(Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.SUPPORT_EXPIRED);
                return;
            }
        }
        catch (final ParseException e)
        {
            license.setValidationError(Property.SUPPORT_EXPIRATION, SonargraphLicenseMessageCause.INVALID_DATE_FORMAT);
            return;
        }

        final int daysLeft = m_licenseProvider.getDaysLeft(dateObj);
        if (daysLeft < 0)
        {
            final String msg = license.getNonPropertyRelatedValidationResult().addWarning(SonargraphLicenseMessageCause.SUPPORT_EXPIRED,
                    "Support expired " + ((-1) * daysLeft) + " days ago.");
            m_userInfo.add(msg);
        }
        else if (daysLeft < THRESHOLD_EXPIRE_DAYS)
        {
            final String msg = license.getNonPropertyRelatedValidationResult().addInfo(SonargraphLicenseMessageCause.SUPPORT_WILL_EXPIRE_SOON,
                    String.format("%d day(s) left.", daysLeft));
            m_userInfo.add(msg);
        }
    }

    /**
     * Each name is trimmed and mapped with SonargraphFeature.fromStandardName. A name it rejects
     * with IllegalArgumentException is logged and dropped, so one unknown entry does not block the
     * known ones. The license always receives a set, which is empty if nothing matched.
     */
    private void validateFeatures(SonargraphLicense license, String featuresString)
    {
        assert license != null : "Parameter 'license' of method 'validateSpecialFeatures' must not be null";
        assert featuresString != null : "Parameter 'featuresString' of method 'validateFeatures' must not be null";

        final EnumSet<SonargraphFeature> features = EnumSet.noneOf(SonargraphFeature.class);
        if (featuresString.isEmpty())
        {
            //No features specified - no features are assigned
        }
        else
        {
            final String[] splitFeatures = featuresString.split(SEPARATOR);
            for (final String nextFeature : splitFeatures)
            {
                try
                {
                    features.add(SonargraphFeature.fromStandardName(nextFeature.trim()));
                }
                catch (final IllegalArgumentException e)
                {
                    LOGGER.info("Ignoring unknown feature: " + nextFeature.trim());
                }
            }
        }
        license.setFeatures(features);
    }

    /**
     * Parses the value the same way as validateFeatures but yields categories the license turns
     * off; an unknown name is logged and dropped, and the rest are still disabled.
     */
    private void validateDisabledCategories(SonargraphLicense license, String input)
    {
        assert license != null : "Parameter 'license' of method 'validateDisabledCategories' must not be null";
        assert input != null : "Parameter 'disabledCategories' of method 'validateDisabledCategories' must not be null";

        final EnumSet<SonargraphCategory> disabledCategories = EnumSet.noneOf(SonargraphCategory.class);

        if (input.isEmpty())
        {
            //No categories specified - no categories are disabled
        }
        else
        {
            final String[] splitDisabledCategories = input.split(SEPARATOR);
            for (final String nextDisabeldCategory : splitDisabledCategories)
            {
                try
                {
                    disabledCategories.add(SonargraphCategory.fromStandardName(nextDisabeldCategory.trim()));
                }
                catch (final IllegalArgumentException e)
                {
                    LOGGER.info("Ignoring unknown category: " + nextDisabeldCategory.trim());
                }
            }
        }
        license.setDisabledCategories(disabledCategories);
    }

    /**
     * Compares the licensed login case-insensitively with the current platform user name; "Any"
     * accepts every user.
     */
    private static void validateLogin(SonargraphLicense license, String licensedLogin)
    {
        assert license != null : "Parameter 'license' of method 'validateLogin' must not be null";
        assert licensedLogin != null : "Parameter 'licensedLogin' of method 'validateLogin' must not be null";

        final String login = Platform.getUserName();
        if (licensedLogin.equalsIgnoreCase(ANY))
        {
            return;
        }
        else if (!licensedLogin.equalsIgnoreCase(login))
        {
            license.setValidationError(Property.LOGIN, SonargraphLicenseMessageCause.INVALID_LOGIN);
        }
    }

    /**
     * Only the format of the code is checked, and the provider makes that decision.
     */
    private void validateActivationCode(SonargraphLicense license, String activationCode)
    {
        assert activationCode != null : "Parameter 'activationCode' of method 'validateActivationCode' must not be null";
        if (!m_licenseProvider.validateActivationCodeFormat(activationCode))
        {
            license.setValidationError(Property.ACTIVATION_CODE, SonargraphLicenseMessageCause.INVALID_FORMAT_ACTIVATION_CODE);
        }
    }

    /**
     * A specific licensed version makes a support date unnecessary, while an absent VERSION or
     * "Any" requires one. The method reads VERSION straight from the license, so it gives the same
     * answer wherever VERSION falls in the property iteration order.
     */
    private boolean isSupportExpirationRequired(SonargraphLicense license)
    {
        assert license != null : "Parameter 'license' of method 'isSupportExpirationRequired' must not be null";

        final String version = license.getValue(SonargraphLicense.Property.VERSION);
        if (version != null && !version.equalsIgnoreCase(ANY))
        {
            return false;
        }
        return true;
    }

    /**
     * Main entry point, which fills the license's dates, features, categories, languages and
     * messages. Each call appends to the same m_userInfo, so a caller validating several licenses
     * calls clearUserInfo in between to keep their messages apart.
     */
    void validate(SonargraphLicense license)
    {
        assert license != null : "Parameter 'license' of method 'validate' must not be null";

        //Validate each non-empty license property
        final Map<Language, Integer> licensedLanguageToSize = new LinkedHashMap<>();
        for (final Entry<String, String> nextEntry : license.getProperties().entrySet())
        {
            final String nextPropertyKey = nextEntry.getKey();
            final String nextPropertyValue = nextEntry.getValue();

            // An empty value skips every check for its key, including the "Any" and format
            // handling, and the mandatory check below treats it as absent.
            if (nextPropertyValue.isEmpty())
            {
                continue;
            }

            if (nextPropertyKey.startsWith(LANGUAGE_PREFIX))
            {
                final String nextLanguage = nextPropertyKey.substring(LANGUAGE_PREFIX.length());
                validateLanguage(license, nextLanguage, nextPropertyValue, licensedLanguageToSize);
            }
            else
            {
                // A key that matches no Property gives null and is only logged; the Signature key
                // is skipped without a log entry.
                final Property property = Property.fromStandardName(nextPropertyKey);
                if (property != null)
                {
                    switch (property)
                    {
                        case ACTIVATION_CODE:
                            validateActivationCode(license, nextPropertyValue);
                            break;
                        case CONTRACT:
                        case CREATION:
                        case HEART_BEAT_SECONDS:
                        case LICENSE:
                        case LICENSEE:
                        case LICENSOR:
                        case TICKET_ID:
                        case TICKET_MAGIC:
                        case USER:
                            //No validation required
                            break;
                        case DISABLED_CATEGORIES:
                            validateDisabledCategories(license, nextPropertyValue);
                            break;
                        case EXPIRATION:
                            validateExpirationDate(license, nextPropertyValue);
                            break;
                        case LOGIN:
                            validateLogin(license, nextPropertyValue);
                            break;
                        case SUPPORT_EXPIRATION:
                            // When a specific VERSION is present, a SUPPORT_EXPIRATION value is
                            // ignored and no support date is set.
                            if (isSupportExpirationRequired(license))
                            {
                                validateSupportExpirationDate(license, nextPropertyValue);
                            }
                            break;
                        case MAC_ADDRESSES:
                            validateMacAddresses(license, nextPropertyValue);
                            break;
                        case PRODUCT:
                            validateProduct(license, nextPropertyValue);
                            break;
                        case SPECIAL_LICENSE_FEATURES:
                            validateFeatures(license, nextPropertyValue);
                            break;
                        case TICKET_EXPIRATION:
                            validateTicketExpirationDate(license, nextPropertyValue);
                            break;
                        case VERSION:
                            validateVersion(license, nextPropertyValue);
                            break;
                        default:
                            // Reached only if Property has a constant not listed above; with
                            // assertions disabled such a property is passed over without a check.
                            assert false : "Unhandled property: " + property;
                    }
                }
                else
                {
                    if (!"Signature".equals(nextPropertyKey))
                    {
                        LOGGER.info("Ignoring unknown property: " + nextPropertyKey);
                    }
                }
            }
        }

        /*
         * Languages available in the installation that do not need a license and have no
         * license property are added with a size of 0.
         */
        for (final Language nextAvailableLanguage : m_availableLanguages.values())
        {
            // Only languages that need no license are added here, so a licensed language without a
            // property stays absent.
            if (!licensedLanguageToSize.containsKey(nextAvailableLanguage) && !nextAvailableLanguage.needsLicense())
            {
                licensedLanguageToSize.put(nextAvailableLanguage, 0);
            }
        }

        license.setLanguages(licensedLanguageToSize);

        // validateLanguage never stores -1 and free languages get 0, so in practice this error
        // fires when the map is empty: no licensed language has a size and the installation offers
        // no free language. allMatch on an empty map is also true.
        boolean noLanguagesLicensed = licensedLanguageToSize.entrySet().stream().allMatch(entry -> entry.getValue() == -1);
        if (licensedLanguageToSize.isEmpty() || noLanguagesLicensed)
        {
            license.getNonPropertyRelatedValidationResult().addError(SonargraphLicenseMessageCause.NO_LANGUAGES_LICENSED);
        }

        //Check mandatory properties
        final Set<SonargraphLicense.Property> mandatoryProperties = new HashSet<>();
        // Product, contract expiration, login and version are always mandatory. Because VERSION is
        // one of them, a license without it reports both VERSION and SUPPORT_EXPIRATION as
        // missing.
        mandatoryProperties.add(Property.PRODUCT);
        mandatoryProperties.add(Property.EXPIRATION);
        if (isSupportExpirationRequired(license))
        {
            mandatoryProperties.add(Property.SUPPORT_EXPIRATION);
        }
        mandatoryProperties.add(Property.LOGIN);
        mandatoryProperties.add(Property.VERSION);

        // Only a license without a TICKET_ID must list MAC addresses.
        if (license.getValue(Property.TICKET_ID) == null)
        {
            mandatoryProperties.add(Property.MAC_ADDRESSES);
        }

        //With an activation code the ticket expiration date is mandatory, otherwise a missing one means 'Never'
        if (license.getValue(Property.ACTIVATION_CODE) != null)
        {
            mandatoryProperties.add(Property.TICKET_EXPIRATION);
        }
        else if (license.getValue(Property.TICKET_EXPIRATION) == null)
        {
            // Set here because validateTicketExpirationDate never ran for the absent property; the
            // date checks below then see DateNever and skip the provider.
            license.setTicketExpirationDate(DateNever.INSTANCE);
        }

        for (final SonargraphLicense.Property nextMandatoryProperty : mandatoryProperties)
        {
            // A property present only with an empty value is reported missing too, which matches
            // the skip at the start of the property loop.
            if (license.getValue(nextMandatoryProperty) == null || license.getValue(nextMandatoryProperty).isEmpty())
            {
                license.getNonPropertyRelatedValidationResult().addError(SonargraphLicenseMessageCause.MISSING_MANDATORY_PROPERTY,
                        "'" + nextMandatoryProperty.getStandardName() + "'");
            }
        }

        // Uses an identity comparison with the DateNever singleton. Each real date is passed to
        // the provider together with the current time and the license's non-property result.
        if (license.getExpirationDate() != DateNever.INSTANCE)
        {
            m_licenseProvider.hasSystemDateBeenManipulatedTooMuch(license.getNonPropertyRelatedValidationResult(), new Date(), license.getExpirationDate());
        }

        // Repeats the support requirement, so a support date ignored earlier is not passed to the
        // provider.
        if (isSupportExpirationRequired(license) && license.getSupportExpirationDate() != DateNever.INSTANCE)
        {
            m_licenseProvider.hasSystemDateBeenManipulatedTooMuch(license.getNonPropertyRelatedValidationResult(), new Date(), license.getSupportExpirationDate());
        }

        if (license.getTicketExpirationDate() != DateNever.INSTANCE)
        {
            m_licenseProvider.hasSystemDateBeenManipulatedTooMuch(license.getNonPropertyRelatedValidationResult(), new Date(), license.getTicketExpirationDate());
        }
    }

    List<String> getUserInfo()
    {
        // Returns a read-only view of the live list, so a later clearUserInfo also empties a list
        // obtained earlier.
        return Collections.unmodifiableList(m_userInfo);
    }

    void clearUserInfo()
    {
        // Needed between validations, because validate only ever appends to this list.
        m_userInfo.clear();
    }
}
