/*
 * Declares the queries shared by controllers: feature availability and enablement, language
 * support and level, warnings, version and product, along with recording a message with its cause
 * and a reset.
 */
package com.landavex.sonargraph.core.controllerinterface.common;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;

import java.util.EnumSet;
import java.util.List;

public interface CommonController
{
    public static final int DEFAULT_VALUE = 0;
    /**
     * -1 differs from DEFAULT_VALUE 0, so the two constants can be told apart when both are in
     * use.
     */
    public static final int UNDEFINED_VALUE = -1;

    /**
     * Implementations that do not override this return an empty string.
     */
    public default String getPrefix()
    {
        return "";
    }

    public EnumSet<SonargraphFeature> getAvailableFeatures();

    public EnumSet<SonargraphFeature> getEnabledFeatures();

    public boolean isFeatureAvailable(SonargraphFeature feature);

    public boolean isLanguageSupported(Language language);

    public int getLanguageLevel(Language language);

    public List<String> getWarnings();

    public Version getVersion();

    public SonargraphProduct getProduct();

    public void addMessage(OperationResult.IMessageCause messageCause, String message);

    public void reset();
}
