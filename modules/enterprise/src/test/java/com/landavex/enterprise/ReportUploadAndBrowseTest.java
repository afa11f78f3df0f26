/*
 * Drives the enterprise web application through MockMvc to check that uploaded XML and JSON
 * reports become a software system with modules and metric values. It then reads that data back
 * through the repositories, the HTML views, the badge endpoint and the download endpoints. The
 * admin and the Shop reports are created once and shared by every test, so a test that changes
 * shared state, such as the selected branch or an extra system, restores it before it ends.
 * Browsing uses the logged-in session m_admin, while uploads and downloads authenticate with the
 * X-ClientKey header instead.
 */
package com.landavex.enterprise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.ModuleData;
import com.landavex.enterprise.model.SoftwareSystemData;

import java.nio.charset.StandardCharsets;

import org.hamcrest.Matchers;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

public class ReportUploadAndBrowseTest extends AbstractEnterpriseTest
{
    /**
     * System name that the uploaded Shop reports produce; it is used for repository lookups and
     * appears literally in the badge URLs.
     */
    private static final String SYSTEM = "Shop";

    @Autowired
    private SoftwareSystemDataRepository m_systems;
    @Autowired
    private MetricMetaDataRepository m_metrics;

    /**
     * Fresh logged-in session per test; chart selection, search filter and sort order are kept in
     * it between requests, as the browse test shows.
     */
    private MockHttpSession m_admin;
    private String m_clientKey;

    @Before
    public void uploadReports() throws Exception
    {
        // JUnit builds a new instance per test, so the admin's existence is what marks the reports
        // as already stored; uploading them again would get 409 Conflict, as the first test shows
        // for duplicates.
        if (user("admin@test.example") == null)
        {
            register("Admin", "admin@test.example");
            m_clientKey = user("admin@test.example").getClientKey();
            uploadReport(m_clientKey, "report-1.xml", "main", "1.0").andExpect(status().isOk()).andExpect(content().string("OK\n"));
            // Second main upload becomes the current values and the 1.0 report becomes the
            // comparison values.
            uploadReport(m_clientKey, "report-2.xml", "main", "1.1").andExpect(status().isOk());
            // The same file is accepted again on branch feature with an empty version, although
            // re-sending it on main is rejected.
            uploadReport(m_clientKey, "report-2.xml", "feature", "").andExpect(status().isOk());
        }
        m_admin = new MockHttpSession();
        login(m_admin, "admin@test.example", PASSWORD);
        // Read again on every run because the field starts as null when the uploads were skipped.
        m_clientKey = user("admin@test.example").getClientKey();
    }

    private SoftwareSystemData shop()
    {
        // Returns null when no system matches, which the JSON test relies on after deleting.
        return m_systems.findFirst("name = ?", SYSTEM);
    }

    private MetricMetaData metric(final String name)
    {
        return m_metrics.findMetricByName(name);
    }

    @Test
    public void uploadStoresSystemModulesAndMetricValues() throws Exception
    {
        final SoftwareSystemData shop = shop();
        // The feature upload came last but main stays selected.
        assertEquals("main", shop.getSelectedBranch());
        assertEquals(2, shop.getModules().size());
        // Worked numbers: current 1200 from report-2, comparison 1000 from report-1, difference
        // 1200 - 1000 = 200 returned as a long; delta 0 demands exact doubles.
        assertEquals(1200, shop.getCurrentMetric(metric("Core:CoreLinesOfCode")).getValue(), 0);
        assertEquals(1000, shop.getComparisonMetric(metric("Core:CoreLinesOfCode")).getValue(), 0);
        assertEquals(200L, shop.getMetric(metric("Core:CoreLinesOfCode")).getDifference());
        final ModuleData web = shop.findModuleByName("Web");
        // Module values are checked only after updateModuleMetrics on the owning system, and web,
        // fetched before the call, is expected to expose them.
        m_systems.updateModuleMetrics(shop);
        assertEquals(500, web.getCurrentMetric(metric("Core:CoreLinesOfCode")).getValue(), 0);

        // Re-sending the stored report-2 on main conflicts even under the new version 1.2.
        uploadReport(m_clientKey, "report-2.xml", "main", "1.2").andExpect(status().isConflict());
        // report-1 under the version 1.1 already used on main conflicts too.
        uploadReport(m_clientKey, "report-1.xml", "main", "1.1").andExpect(status().isConflict());
        // A key that matches no user is rejected with 400 and this exact body before any report
        // handling.
        uploadReport("000000000001", "report-1.xml", "main", "2.0").andExpect(status().isBadRequest()).andExpect(content().string("Invalid Client Key\n"));
        register("Carl", "carl@test.example");
        // Carl has a valid key but does not own Shop, so the upload is refused with 401.
        uploadReport(user("carl@test.example").getClientKey(), "report-1.xml", "main", "2.0").andExpect(status().isUnauthorized());
    }

    @Test
    public void jsonReportIsStored() throws Exception
    {
        // One system-level value of 321 and one module with 123; the timestamp is in epoch
        // milliseconds.
        final String json = "{\"systemId\": \"api-1\", \"systemName\": \"Api\", \"timestamp\": 1736000000000, \"Core:CoreLinesOfCode\": 321,"
                + " \"modules\": {\"m\": {\"moduleId\": \"api-core\", \"moduleName\": \"ApiCore\", \"Core:CoreLinesOfCode\": 123}}}";
        // Without X-ClientKey the upload fails with 400 and stores nothing, as the next line
        // checks.
        m_mockMvc.perform(post("/upload/sonargraphJsonReport").contentType(MediaType.APPLICATION_JSON).header("X-UseSonargraphId", "true").content(json))
                .andExpect(status().isBadRequest()).andExpect(content().string("Invalid Client Key\n"));
        assertNull(m_systems.findFirst("name = ?", "Api"));
        m_mockMvc.perform(post("/upload/sonargraphJsonReport").contentType(MediaType.APPLICATION_JSON).header("X-UseSonargraphId", "true")
                .header("X-ClientKey", m_clientKey).content(json)).andExpect(status().isOk());
        final SoftwareSystemData api = m_systems.findFirst("name = ?", "Api");
        assertEquals(321, api.getCurrentMetric(metric("Core:CoreLinesOfCode")).getValue(), 0);
        assertEquals(1, api.getModules().size());
        // A body with only systemName, sent without the X-UseSonargraphId header, fails with 412.
        m_mockMvc.perform(post("/upload/sonargraphJsonReport").contentType(MediaType.APPLICATION_JSON).header("X-ClientKey", m_clientKey)
                .content("{\"systemName\": \"X\"}"))
                .andExpect(status().isPreconditionFailed());

        // Without a session the delete is refused through a flash error; only the admin session
        // succeeds, which also leaves Shop as the only system for the other tests.
        m_mockMvc.perform(post("/systems/delete/" + api.getId()).with(csrf())).andExpect(flash().attribute("error", "You are not authorized to delete a system."));
        m_mockMvc.perform(post("/systems/delete/" + api.getId()).with(csrf()).session(m_admin)).andExpect(flash().attribute("success", "System was deleted successfully."));
        assertNull(m_systems.findFirst("name = ?", "Api"));
    }

    @Test
    public void systemsAndModulesAreBrowsedSearchedSortedAndSwitched() throws Exception
    {
        final SoftwareSystemData shop = shop();
        // Chart1 shows Core:CoreLinesOfCode by default, and its series contains the 1000.0 point
        // from the first upload.
        m_mockMvc.perform(get("/systems/" + shop.getId()).session(m_admin)).andExpect(view().name("views/systems/show"))
                .andExpect(model().attribute("m1", metric("Core:CoreLinesOfCode")))
                .andExpect(content().string(Matchers.containsString("drawTimeSeries('chart1', [[")))
                .andExpect(content().string(Matchers.containsString(", 1000.0],[")));
        // Selecting index 1 stores Core:CoreMaintainabilityLevel as chart1 in the session, as the
        // next request checks.
        m_mockMvc.perform(get("/systems/" + shop.getId() + "/switch_chart1").param("chartIndex", "1").session(m_admin));
        m_mockMvc.perform(get("/systems/" + shop.getId()).session(m_admin))
                .andExpect(model().attribute("m1", metric("Core:CoreMaintainabilityLevel")));

        final MvcResult modules = m_mockMvc.perform(get("/systems/" + shop.getId() + "/modules").session(m_admin))
                .andExpect(view().name("views/modules/list")).andReturn();
        assertEquals(2, ((Page<?>) modules.getModelAndView().getModel().get("page")).getTotalElements());
        m_mockMvc.perform(get("/modules/" + shop.findModuleByName("Core").getId()).session(m_admin)).andExpect(view().name("views/modules/show"))
                .andExpect(content().string(Matchers.containsString("drawTimeSeries('chart1'")));
        // Asking for page 1 with size 2 still yields both modules on that page.
        final MvcResult lastPage = m_mockMvc.perform(get("/systems/" + shop.getId() + "/modules").param("page", "1").param("size", "2").session(m_admin))
                .andReturn();
        assertEquals(2, ((Page<?>) lastPage.getModelAndView().getModel().get("page")).getNumberOfElements());
        m_mockMvc.perform(get("/modules/" + shop.findModuleByName("Core").getId() + "/switch_chart1").param("chartIndex", "-1").session(m_admin));
        m_mockMvc.perform(get("/modules/" + shop.findModuleByName("Core").getId()).session(m_admin)).andExpect(view().name("views/modules/show"));
        // Index -1 brings chart1 back to Core:CoreLinesOfCode, which the following request
        // confirms.
        m_mockMvc.perform(get("/systems/" + shop.getId() + "/switch_chart1").param("chartIndex", "-1").session(m_admin));
        m_mockMvc.perform(get("/systems/" + shop.getId()).session(m_admin)).andExpect(model().attribute("m1", metric("Core:CoreLinesOfCode")));

        grantLicense(0);
        // The filter is kept in the session; "sho" matches "Shop" despite the capital S, giving
        // one result.
        m_mockMvc.perform(post("/systems/search").with(csrf()).param("filter", "sho").session(m_admin));
        m_mockMvc.perform(get("/").session(m_admin)).andExpect(view().name("views/systems/list"))
                .andExpect(model().attribute("page", Matchers.hasProperty("totalElements", Matchers.is(1L))));
        m_mockMvc.perform(post("/systems/search").with(csrf()).param("filter", "nothing like it").session(m_admin));
        m_mockMvc.perform(get("/").session(m_admin)).andExpect(model().attribute("page", Matchers.hasProperty("totalElements", Matchers.is(0L))));
        // An empty filter clears the search, and a page beyond the results still renders the list
        // view.
        m_mockMvc.perform(post("/systems/search").with(csrf()).param("filter", "").session(m_admin));
        m_mockMvc.perform(get("/").param("page", "3").session(m_admin)).andExpect(view().name("views/systems/list"));
        // Sorting by the same property twice toggles the order: first name:a, then name:d.
        m_mockMvc.perform(get("/systems/sort").param("property", "name").session(m_admin));
        m_mockMvc.perform(get("/").session(m_admin)).andExpect(model().attribute("sortOrder", "name:a"));
        m_mockMvc.perform(get("/systems/sort").param("property", "name").session(m_admin));
        m_mockMvc.perform(get("/").session(m_admin)).andExpect(model().attribute("sortOrder", "name:d"));

        // The url parameter names the page to return to after switching.
        m_mockMvc.perform(post("/systems/" + shop.getId() + "/switch_branch").with(csrf()).param("url", "/systems/" + shop.getId()).param("branch", "feature")
                .session(m_admin)).andExpect(flash().attribute("success", "Switched branch to: feature"));
        // The in-memory shop object already reflects the switch, and the feature branch holds its
        // single report, so its time series has one point.
        assertEquals("feature", shop.getSelectedBranch());
        assertEquals(1, m_systems.getTimeSeries(shop, metric("Core:CoreLinesOfCode"), 0).size());
        // Restores main because the stored data is shared with the other tests.
        m_systems.setSelectedBranch(shop, "main");
    }

    @Test
    public void badgesAndDownloadsServeStoredData() throws Exception
    {
        // Badges need no session or key; the message is the stored value of that metric.
        m_mockMvc.perform(get("/badges/Shop/Core:CoreMaintainabilityLevel")).andExpect(jsonPath("$.label").value("Maintainability Level"))
                .andExpect(jsonPath("$.message").value("80.25")).andExpect(jsonPath("$.color").value("#30d255"));
        // Unknown metrics and systems still get a JSON badge whose message explains the failure.
        m_mockMvc.perform(get("/badges/Shop/Core:NoSuchMetric")).andExpect(jsonPath("$.message").value("Unknown metric"));
        m_mockMvc.perform(get("/badges/NoSuchSystem/Core:CoreLinesOfCode")).andExpect(jsonPath("$.message").value("Unknown system"));

        m_mockMvc.perform(get("/downloads/testClientKey").header("X-ClientKey", m_clientKey)).andExpect(content().string("OK\n"));
        // Shop is listed under the id shop-1 taken from the uploaded reports.
        m_mockMvc.perform(get("/downloads/listSystems").header("X-ClientKey", m_clientKey)).andExpect(jsonPath("$[?(@.name == 'Shop')].id").value("shop-1"));
        // Three stored reports, the third being version 1.0.
        final String listing = m_mockMvc.perform(get("/downloads/listReports/shop-1").header("X-ClientKey", m_clientKey))
                .andExpect(jsonPath("$.length()").value(3)).andExpect(jsonPath("$[2].version").value("1.0")).andReturn().getResponse().getContentAsString();
        // Greedy match keeps only the download URL containing -1.0-; for example
        // "downloadUrl":"/downloads/report/a-1.0-b" yields /downloads/report/a-1.0-b, and with no
        // match the whole listing would remain.
        final String reportUrl = listing.replaceAll("(?s).*\"downloadUrl\":\"(/downloads/report/[^\"]+-1\\.0-[^\"]+)\".*", "$1");
        final byte[] report = m_mockMvc.perform(get(reportUrl).header("X-ClientKey", m_clientKey)).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsByteArray();
        // The download must return the uploaded file byte for byte.
        assertArrayEquals(resource("report-1.xml"), report);

        final String snapshots = m_mockMvc.perform(get("/downloads/listSnapshots/shop-1").header("X-ClientKey", m_clientKey))
                .andReturn().getResponse().getContentAsString();
        assertTrue(snapshots, snapshots.contains("/downloads/snapshot/"));
        // The lazy .*? takes the first snapshot URL in the listing.
        final String snapshotUrl = snapshots.replaceAll("(?s).*?\"downloadUrl\":\"(/downloads/snapshot/[^\"]+)\".*", "$1");
        assertEquals("snapshot bytes", new String(m_mockMvc.perform(get(snapshotUrl).header("X-ClientKey", m_clientKey)).andReturn().getResponse()
                .getContentAsByteArray(), StandardCharsets.UTF_8));

        register("Dan", "dan@test.example");
        // Dan's key is valid but he does not own Shop, so the report download is refused with 401.
        m_mockMvc.perform(get(reportUrl).header("X-ClientKey", user("dan@test.example").getClientKey())).andExpect(status().isUnauthorized());
        // An unknown system id gives 404 rather than an empty list.
        m_mockMvc.perform(get("/downloads/listReports/unknown").header("X-ClientKey", m_clientKey)).andExpect(status().isNotFound());
    }
}
