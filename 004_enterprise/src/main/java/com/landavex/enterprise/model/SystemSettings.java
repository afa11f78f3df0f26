/*
 * Holds global settings: a comparison period, a license text and two user permission flags. It
 * converts them to and from JSON with Jackson. The license is kept internally with its newlines
 * escaped as backslash-n and is unescaped again on every read.
 */
package com.landavex.enterprise.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;

public class SystemSettings extends Entity {

    private static final String EMPTY = "";

    /**
     * Defaults to 30 days until it is set or read from JSON.
     */
    private int m_comparisonPeriodInDays = 30;

    private String m_license;

    private boolean m_usersCanUpload = false;

    private boolean m_usersCanDownload = false;

    /**
     * Jackson builds the JSON from the public getters, so the license is written with real
     * newlines. If writing fails, the assert fires when assertions are enabled; otherwise whatever
     * the writer holds is returned.
     */
    @NotNull public String toJson() {
        ObjectMapper mapper = new ObjectMapper();
        StringWriter writer = new StringWriter();
        try {
            mapper.writeValue(writer, this);
        }
        catch (IOException e) {
            assert false : "Unexpected exception: " + e.toString();
        }
        return writer.toString();
    }

    /**
     * Unknown properties are ignored so JSON with extra fields still loads. Malformed input
     * returns null instead of throwing, so callers must check for null. Jackson fills the object
     * through its setters, which escape the license again.
     */
    public static SystemSettings fromJson(String json) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.readValue(json, SystemSettings.class);
        }
        catch (IOException e) {
            return null;
        }
    }

    public int getComparisonPeriodInDays() {
        return m_comparisonPeriodInDays;
    }

    public void setComparisonPeriodInDays(int comparisonPeriodInDays) {
        if (comparisonPeriodInDays != m_comparisonPeriodInDays) {
            m_comparisonPeriodInDays = comparisonPeriodInDays;
            markDirty();
        }
    }

    public String getLicense() {
        if (m_license != null) {
            return m_license.replace("\\n", "\n");
        }

        return null;
    }

    /**
     * Turns a two-line text into one line with a literal backslash-n between the parts. Unlike the
     * other setters it calls markDirty even when the value is unchanged.
     */
    public void setLicense(String license) {
        if (license != null) {
            m_license = license.replace("\n", "\\n");
        }
        else {
            m_license = null;
        }

        markDirty();
    }

    public boolean isUsersCanUpload() {
        return m_usersCanUpload;
    }

    /**
     * Neither permission setter calls markDirty.
     */
    public void setUsersCanUpload(boolean usersCanUpload) {
        m_usersCanUpload = usersCanUpload;
    }

    public boolean isUsersCanDownload() {
        return m_usersCanDownload;
    }

    public void setUsersCanDownload(boolean usersCanDownload) {
        m_usersCanDownload = usersCanDownload;
    }
}
