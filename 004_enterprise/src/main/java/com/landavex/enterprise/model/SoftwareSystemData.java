/*
 * Holds one software system's descriptive fields, its tenant link, its report markers and its
 * module list, on top of the metrics kept by EntityWithMetrics. Most setters compare the old and
 * new value with Objects.equals and call markDirty only on a real change, so assigning the same
 * value again leaves the entity untouched. The report ids, last update time and module list change
 * without markDirty. Module lookups scan the list in insertion order.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class SoftwareSystemData extends EntityWithMetrics {

    private String m_org;

    private String m_name;

    private String m_description;

    private String m_owner;

    private String m_sonargraph_id;

    private String m_selectedBranch;

    private List<ModuleData> m_modules = new ArrayList<>();

    private int m_lastReportId;

    private int m_comparisonReportId;

    private Timestamp m_lastUpdate;

    private String m_activationCode;

    private Integer m_tenantId;

    /**
     * org must be non-null and name non-empty, but both are checked only by assert, so with
     * assertions disabled any value is stored.
     */
    public SoftwareSystemData(String org, String name) {
        assert org != null;
        assert name != null && name.length()>0;
        m_org = org;
        m_name = name;
    }

    public String getOrg() {
        return m_org;
    }

    public String getName() {
        return m_name;
    }

    public void setOrg(String org) {
        if (!Objects.equals(m_org, org)) {
            m_org = org;
            markDirty();
        }
    }

    public void setName(String name) {
        if (!Objects.equals(m_name, name)) {
            m_name = name;
            markDirty();
        }
    }

    /**
     * Sets the newest report id and its time together, without calling markDirty.
     */
    public void setLastUpdate(int reportId, Timestamp lastUpdate) {
        m_lastReportId = reportId;
        m_lastUpdate = lastUpdate;
    }

    public int getLastReportId() {
        return m_lastReportId;
    }

    public int getComparisonReportId() {
        return m_comparisonReportId;
    }

    public void setComparisonReportId(int comparisonReportId) {
        m_comparisonReportId = comparisonReportId;
    }

    /**
     * Returns the time passed to setLastUpdate, or null until that has been called.
     */
    @Override
    public Timestamp getLastUpdate() {
        return m_lastUpdate;
    }

    public String getOwner() {
        return m_owner;
    }

    public void setOwner(String owner) {
        if (!Objects.equals(m_owner, owner)) {
            m_owner = owner;
            markDirty();
        }
    }

    public String getSonargraphId() {
        return m_sonargraph_id;
    }

    public void setSonargraphId(String sonargraph_id) {
        if (!Objects.equals(m_sonargraph_id, sonargraph_id)) {
            m_sonargraph_id = sonargraph_id;
            markDirty();
        }
    }

    public String getActivationCode() {
        return m_activationCode;
    }

    public void setActivationCode(String activationCode) {
        if (!Objects.equals(activationCode, m_activationCode)) {
            m_activationCode = activationCode;
            markDirty();
        }
    }

    public Integer getTenantId() {
        return m_tenantId;
    }

    /**
     * Takes a primitive but stores an Integer, with 0 meaning no tenant. Example: setTenantId(7)
     * on null stores 7 and marks dirty, a second setTenantId(7) does nothing, and setTenantId(0)
     * then resets to null and marks dirty. The null check runs first so the unboxing in the
     * comparison never sees null.
     */
    public void setTenantId(int tenantId) {
        if (tenantId != 0) {
            if ((m_tenantId == null) || (tenantId != m_tenantId)) {
                m_tenantId = tenantId;
                markDirty();
            }
        }
        else if (m_tenantId != null) {
            m_tenantId = null;
            markDirty();
        }
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        if (!Objects.equals(m_description, description)) {
            m_description = description;
            markDirty();
        }
    }

    public String getSelectedBranch() {
        return m_selectedBranch;
    }

    public void setSelectedBranch(String selectedBranch) {
        if (!Objects.equals(selectedBranch, m_selectedBranch)) {
            m_selectedBranch = selectedBranch;
            markDirty();
        }
    }

    /**
     * Appends without a duplicate check and without markDirty, so the same module can appear
     * twice.
     */
    public void addModule(ModuleData module) {
        m_modules.add(module);
    }

    /**
     * Returns the first module whose name equals the argument, or null when none matches; with
     * duplicate names the earliest added wins.
     */
    public ModuleData findModuleByName(@NotNull String name) {
        return m_modules.stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Same scan as findModuleByName, matching on getSonargraphId instead.
     */
    public ModuleData findModuleBySonargraphId(@NotNull String id) {
        return m_modules.stream().filter(m -> m.getSonargraphId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Read-only view over the live list: modules added later show up in it, and any attempt to
     * modify it throws UnsupportedOperationException.
     */
    public List<ModuleData> getModules() {
        return Collections.unmodifiableList(m_modules);
    }
}
