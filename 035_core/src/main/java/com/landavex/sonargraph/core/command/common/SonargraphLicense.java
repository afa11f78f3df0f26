/*
 * Holds a parsed license: its raw property map, the signed content and its validation outcomes,
 * plus derived grants (features, disabled categories, language sizes and three dates) that package
 * code fills in through write-once setters. Validation is kept in three parts: structure messages
 * copied in at construction, at most one error per Property, and an optional additional-info
 * result that can be reset and rebuilt. isValid looks only at the first two parts. Properties are
 * looked up by each Property constant's standard name, so the map keys must use that naming. Most
 * getters tolerate unset grants by returning defaults (PLATFORM only, every category, no
 * languages, null dates), but getLicensedFeaturesAndLanguages needs setFeatures and setLanguages
 * to have run first.
 */
package com.landavex.sonargraph.core.command.common;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class SonargraphLicense
{
    public static final String LICENSE_FILE_EXTENSION = ".license";

    /**
     * Keys of the license properties; each constant supplies the standard name used as a key in
     * the property map, and a display name.
     */
    public enum Property implements IStandardEnumeration
    {
        PRODUCT, LICENSE, LICENSOR, COPYRIGHT, LICENSEE, USER, CONTRACT, CREATION, EXPIRATION, SUPPORT_EXPIRATION, ACTIVATION_CODE, TICKET_EXPIRATION, VERSION, BUILD_DATE, LOGIN, MAC_ADDRESSES, SPECIAL_LICENSE_FEATURES("Features"), DISABLED_CATEGORIES, TICKET_ID, TICKET_MAGIC, HEART_BEAT_SECONDS;

        /**
         * Set only through the one-argument constructor, where it replaces the display name
         * derived from the constant name.
         */
        private final String m_presentationName; // optional

        Property(final String presentationName)
        {
            assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'Property' must not be empty";
            m_presentationName = presentationName;
        }

        Property()
        {
            m_presentationName = null;
        }

        /**
         * Converts a standard name to a constant name and looks it up; returns null instead of
         * throwing when no constant matches.
         */
        public static Property fromStandardName(final String standardName)
        {
            final String name = StringUtility.convertStandardNameToConstantName(standardName);
            try
            {
                return Property.valueOf(name);
            }
            catch (final IllegalArgumentException e)
            {
                return null;
            }
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            // Only SPECIAL_LICENSE_FEATURES passes an explicit name ("Features"); every other
            // constant derives its display name from the constant name.
            if (m_presentationName == null)
            {
                return StringUtility.convertConstantNameToPresentationName(name());
            }
            return m_presentationName;
        }
    }

    /**
     * Holds at most one cause per property; a later setValidationError for the same property
     * replaces the earlier one.
     */
    private final Map<Property, OperationResult.IMessageCause> m_propertyToValidationError;
    /**
     * Created once in the constructor and never replaced, so every caller of the getter shares
     * this instance.
     */
    private final OperationResult m_nonPropertyRelatedValidationResult;
    /**
     * Keyed by standard property names; the LinkedHashMap keeps the input map's order, which
     * getProperties and toString reproduce.
     */
    private final Map<String, String> m_properties;
    /**
     * Null until addAdditionalInfo first runs, and null again after resetAdditionalInfo.
     */
    private OperationResult m_additionalOperationResult;
    private final String m_signedContent;

    /**
     * If there is no entry in the map, the language is not licensed.
     * If the language is licensed, then you need to check if the size is 0, which means it is unlimited.
     * Note: if there is a size of -1, then this is a plain bug, as this is not supposed to happen!
     */
    private Map<Language, Integer> m_languageToSize;
    /**
     * Null until setFeatures or getFeatures fills it; both paths add PLATFORM.
     */
    private EnumSet<SonargraphFeature> m_features;
    /**
     * Null means no restriction, so containsCategory reports every category as available.
     */
    private EnumSet<SonargraphCategory> m_disabledCategories;
    /**
     * The three dates stay null until their setter runs once.
     */
    private Date m_expirationDate;
    private Date m_supportExpirationDate;
    private Date m_ticketExpirationDate;

    SonargraphLicense(final String signedContent, final Map<String, String> licenseProperties,
            final OperationResult contentStructureValidationResult)
    {
        m_propertyToValidationError = new HashMap<>();
        assert licenseProperties != null : "Parameter 'properties' of method 'SonargraphLicense' must not be null";
        assert contentStructureValidationResult != null : "Parameter 'contentStructureValidationResult' of method 'SonargraphLicense' must not be null";

        m_signedContent = signedContent;
        // Copied so that later changes to the caller's map do not alter the license.
        m_properties = new LinkedHashMap<>(licenseProperties);
        m_nonPropertyRelatedValidationResult = new OperationResult("License Validation");
        m_nonPropertyRelatedValidationResult.addMessagesFrom(contentStructureValidationResult);
    }

    public OperationResult getNonPropertyRelatedValidationResult()
    {
        return m_nonPropertyRelatedValidationResult;
    }

    public Map<String, String> getProperties()
    {
        // Returns a copy; edits by the caller do not reach the license.
        return new LinkedHashMap<>(m_properties);
    }

    void resetAdditionalInfo()
    {
        m_additionalOperationResult = null;
    }

    void addAdditionalInfo(final OperationResult.IMessageCause cause, final String msg)
    {
        assert cause != null : "Parameter 'cause' of method 'addAdditionalValidationResultInfo' must not be null";
        assert msg != null && msg.length() > 0 : "Parameter 'msg' of method 'addAdditionalValidationResultInfo' must not be empty";

        // Created lazily, so without extra info the validation lists carry no third result.
        if (m_additionalOperationResult == null)
        {
            m_additionalOperationResult = new OperationResult("Additonal validation info");
        }
        m_additionalOperationResult.addInfo(cause, msg);
    }

    public List<OperationResult> getAllValidationResults()
    {
        final List<OperationResult> all = new ArrayList<OperationResult>();
        all.add(m_nonPropertyRelatedValidationResult);

        final OperationResult propertyResult = new OperationResult("Properties");
        // Each stored cause becomes one error whose text is the cause's presentation name; HashMap
        // iteration gives these errors no fixed order.
        m_propertyToValidationError.values().stream().forEach(err -> propertyResult.addError(err, err.getPresentationName()));

        // Added even when it holds no errors, so the returned list always has two or three
        // entries.
        all.add(propertyResult);

        if (m_additionalOperationResult != null)
        {
            all.add(m_additionalOperationResult);
        }

        return all;
    }

    /**
     * Like getAllValidationResults without the per-property errors: one or two results.
     */
    public List<OperationResult> getNonPropertyValidationResults()
    {
        final List<OperationResult> all = new ArrayList<OperationResult>();
        all.add(m_nonPropertyRelatedValidationResult);
        if (m_additionalOperationResult != null)
        {
            all.add(m_additionalOperationResult);
        }
        return all;
    }

    void setFeatures(final EnumSet<SonargraphFeature> features)
    {
        assert features != null : "Parameter 'features' of method 'setFeatures' must not be null";
        assert m_features == null : "'m_features' of method 'setFeatures' must be null";
        // Starts empty and adds PLATFORM before the given set, so PLATFORM is present even when
        // features is empty.
        m_features = EnumSet.<SonargraphFeature> noneOf(SonargraphFeature.class);

        /*
         * Platform features are always available
         */
        m_features.add(SonargraphFeature.PLATFORM);

        m_features.addAll(features);
    }

    void setDisabledCategories(final EnumSet<SonargraphCategory> disabledCategories)
    {
        assert disabledCategories != null : "Parameter 'disabledCategories' of method 'setDisabledCategories' must not be null";
        assert m_disabledCategories == null : "'m_disabledCategories' of method 'setDisabledCategories' must be null";
        m_disabledCategories = EnumSet.<SonargraphCategory> noneOf(SonargraphCategory.class);

        m_disabledCategories.addAll(disabledCategories);
    }

    /**
     * Returns false while m_features is unset, even for PLATFORM.
     */
    boolean containsFeature(final SonargraphFeature feature)
    {
        assert feature != null : "Parameter 'feature' of method 'containsFeature' must not be null";
        if (m_features != null)
        {
            return m_features.contains(feature);
        }

        return false;
    }

    public EnumSet<SonargraphFeature> getFeatures()
    {
        // Lazily fills m_features with just PLATFORM, after which setFeatures would fail its
        // assertion; a copy is returned, so callers cannot change the grant.
        if (m_features == null)
        {
            m_features = EnumSet.<SonargraphFeature> noneOf(SonargraphFeature.class);

            /*
             * Platform features are always available
             */
            m_features.add(SonargraphFeature.PLATFORM);
        }

        return EnumSet.copyOf(m_features);
    }

    boolean containsCategory(final SonargraphCategory category)
    {
        assert category != null : "Parameter 'category' of method 'containsCategory' must not be null";
        if (m_disabledCategories != null)
        {
            return !m_disabledCategories.contains(category); // category is available if it is not contained in the disabled categories
        }

        // if no restrictions are given, every category is available
        return true;
    }

    EnumSet<SonargraphCategory> getCategories()
    {
        // A null disabled set becomes empty, so the complement is every category; afterwards
        // setDisabledCategories would fail its assertion.
        if (m_disabledCategories == null)
        {
            m_disabledCategories = EnumSet.<SonargraphCategory> noneOf(SonargraphCategory.class);
        }

        return EnumSet.complementOf(m_disabledCategories);
    }

    void setLanguages(final Map<Language, Integer> licensedLanguageToSize)
    {
        assert licensedLanguageToSize != null : "Parameter 'licensedLanguageToSize' of method 'setLanguages' must not be null";
        assert m_languageToSize == null : "'m_languageToSize' of method 'setLanguages' must be null";
        // Write-once: the map is copied only on the first call, and with assertions disabled a
        // second call changes nothing.
        if (m_languageToSize == null)
        {
            m_languageToSize = new HashMap<>(licensedLanguageToSize);
        }
    }

    /**
     * True for any language with an entry, including size 0 (unlimited); false while no languages
     * are set.
     */
    public boolean isAvailable(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'isLicensed' must not be null";

        if (m_languageToSize != null)
        {
            return m_languageToSize.containsKey(language);
        }

        return false;
    }

    public Set<Language> getLicensedLanguages()
    {
        if (m_languageToSize != null)
        {
            // Read-only view of the map's keys rather than a snapshot.
            return Collections.unmodifiableSet(m_languageToSize.keySet());
        }
        return Collections.emptySet();
    }

    public String getLicensedFeaturesAndLanguages()
    {
        final List<String> featuresAndLanguages = new ArrayList<>();

        // Feature and language standard names go into one list, which is sorted alphabetically and
        // joined with ", "; m_features and m_languageToSize must both be non-null here.
        m_features.forEach(f -> featuresAndLanguages.add(f.getStandardName()));
        m_languageToSize.keySet().forEach(l -> featuresAndLanguages.add(l.getStandardName()));

        return StringUtility.concat(featuresAndLanguages.stream().sorted().collect(Collectors.toList()), ", ");
    }

    /**
     * Return the size
     * @return <ul><li>-1 if the language is not licensed</li>
     *  <li>0 if it is unlimited</li>
     *  <li>x if it is limited to x</li>
     * </ul>
     */
    public int getLicensedSize(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLicensedSize' must not be null";
        if (m_languageToSize != null)
        {
            final Integer size = m_languageToSize.get(language);
            // Example: with the map {L=500} this returns 500 for L and -1 for any other language;
            // a stored 0 would mean unlimited.
            return size != null ? size.intValue() : -1;
        }

        return -1;
    }

    public String getLicensedSizePresentationName(final Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLicensedSizePresentationName' must not be null";
        if (m_languageToSize != null)
        {
            final Integer size = m_languageToSize.get(language);
            if (size != null)
            {
                // Size 0 is shown as Unlimited; any other stored size, for example 500, is shown
                // as its digits.
                if (size.intValue() == 0)
                {
                    return "Unlimited";
                }
                assert size.intValue() != -1 : "Unlicensed language entry: " + language;

                return size.toString();
            }
        }

        // Reached both when the language has no entry and when no languages were set.
        return "Not licensed";
    }

    public boolean isFloating()
    {
        // A license counts as floating exactly when the TICKET_ID property has a non-null value.
        if (getValue(Property.TICKET_ID) != null)
        {
            return true;
        }

        return false;
    }

    public String getValue(final Property property)
    {
        assert property != null : "Parameter 'property' of method 'getValue' must not be null";
        // Works only if the property map is keyed by standard names; a key spelled any other way
        // is not found and yields null.
        return m_properties.get(property.getStandardName());
    }

    void setValidationError(final Property property, final OperationResult.IMessageCause cause)
    {
        assert property != null : "Parameter 'property' of method 'setValidationResult' must not be null";
        assert cause != null : "Parameter 'cause' of method 'setValidationResult' must not be null";
        m_propertyToValidationError.put(property, cause);
    }

    public OperationResult.IMessageCause getValidationError(final Property property)
    {
        assert property != null : "Parameter 'property' of method 'getValidationError' must not be null";
        return m_propertyToValidationError.get(property);
    }

    public boolean isValid()
    {
        // Requires the structure result to report success and no per-property error; the
        // additional-info result never affects validity.
        if (m_nonPropertyRelatedValidationResult.isSuccess() && m_propertyToValidationError.isEmpty())
        {
            return true;
        }

        return false;
    }

    public Date getExpirationDate()
    {
        return m_expirationDate;
    }

    /**
     * Write-once, like the other two date setters: the first date is kept, and with assertions
     * disabled later calls change nothing.
     */
    public void setExpirationDate(final Date expirationDate)
    {
        assert expirationDate != null : "Parameter 'expirationDate' of method 'setExpirationDate' must not be null";
        assert m_expirationDate == null : "'m_expirationDate' of method 'setExpirationDate' must be null";

        if (m_expirationDate == null)
        {
            m_expirationDate = expirationDate;
        }
    }

    public Date getSupportExpirationDate()
    {
        return m_supportExpirationDate;
    }

    public void setSupportExpirationDate(final Date supportExpirationDate)
    {
        assert supportExpirationDate != null : "Parameter 'supportExpirationDate' of method 'setSupportExpirationDate' must not be null";
        assert m_supportExpirationDate == null : "'m_supportExpirationDate' of method 'setSupportExpirationDate' must be null";

        if (m_supportExpirationDate == null)
        {
            m_supportExpirationDate = supportExpirationDate;
        }
    }

    public Date getTicketExpirationDate()
    {
        return m_ticketExpirationDate;
    }

    public void setTicketExpirationDate(final Date ticketExpirationDate)
    {
        assert ticketExpirationDate != null : "Parameter 'ticketExpirationDate' of method 'setTicketExpirationDate' must not be null";
        assert m_ticketExpirationDate == null : "'m_ticketExpirationDate' of method 'setTicketExpirationDate' must be null";
        if (m_ticketExpirationDate == null)
        {
            m_ticketExpirationDate = ticketExpirationDate;
        }
    }

    /**
     * Returns the content given to the constructor as is; the constructor does not check it for
     * null.
     */
    String getSignedContent()
    {
        return m_signedContent;
    }

    @Override
    public String toString()
    {
        // The header follows isValid and is followed on a new line by the property map in its own
        // toString form.
        final StringBuilder builder = new StringBuilder(isValid() ? "Valid license" : "License not valid");
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append(m_properties);
        return builder.toString();
    }
}
