package com.landavex.enterprise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.ReportDataRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.foundation.Platform;
import com.landavex.enterprise.model.ReportData;
import com.landavex.enterprise.model.SystemSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.hamcrest.Matchers;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.annotation.DirtiesContext;

@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_EACH_TEST_METHOD)
public class AdminModeControllerTest extends AbstractEnterpriseTest
{
    @Autowired
    private SoftwareSystemDataRepository m_systems;
    @Autowired
    private ReportDataRepository m_reports;
    @Autowired
    private MetricMetaDataRepository m_metrics;

    private static byte[] zip(final String... reports) throws Exception
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            for (final String report : reports)
            {
                zip.putNextEntry(new ZipEntry(report));
                zip.write(resource(report.substring(report.lastIndexOf('/') + 1)));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void withoutLicenseTheSystemListSaysSoAndAMadeUpLicenseIsRefused() throws Exception
    {
        final MockHttpSession admin = register("Admin", "admin@test.example");
        m_mockMvc.perform(get("/").session(admin)).andExpect(redirectedUrl("/admin/upload_license"))
                .andExpect(flash().attribute("error", "No license found. Please install license!"));

        final byte[] madeUp = "Product=Enterprise\nExpiration=2099-12-31\nLinesOfCode=100000000\nSignature=302C02140123456789\n".getBytes(StandardCharsets.UTF_8);
        m_mockMvc.perform(multipart("/admin/upload_license").file(new MockMultipartFile("license", "made-up.license", "text/plain", madeUp)).with(csrf()).session(admin))
                .andExpect(flash().attribute("error", "License error: signature validation failed."));
        assertFalse(m_settingsRepository.hasLicense());
        assertNull(m_settingsRepository.getSettings().getLicense());

        m_settingsRepository.setLicenseProperties(Map.of("Expiration", new Date(System.currentTimeMillis() - 1000), "LinesOfCode", 0));
        m_mockMvc.perform(get("/").session(admin))
                .andExpect(model().attribute("error", "License has expired. The server will still accept uploads, but data will not be displayed."));
    }

    @Test
    public void administratorManagesSettingsReportsAndUsers() throws Exception
    {
        final MockHttpSession admin = register("Admin", "admin@test.example");
        m_mockMvc.perform(post("/admin/do_update_settings").with(csrf()).session(admin).param("comparisonPeriodInDays", "7").param("onlyAdminsCanDownload", "true"))
                .andExpect(flash().attribute("success", "Settings have been updated."));
        final SystemSettings settings = m_settingsRepository.getSettings();
        assertEquals(7, settings.getComparisonPeriodInDays());
        assertTrue(settings.isUsersCanUpload());
        assertFalse(settings.isUsersCanDownload());
        m_mockMvc.perform(get("/admin/settings").session(admin)).andExpect(model().attribute("systemSettings", settings));

        m_mockMvc.perform(multipart("/admin/upload_reports").file(new MockMultipartFile("reports", "reports.zip", "application/zip",
                zip("report-1.xml", "report-2.xml", "nested/report-1.xml"))).with(csrf()).session(admin))
                .andExpect(flash().attribute("success", "Processed 2 report(s) successfully."));
        m_mockMvc.perform(get("/admin/statistics").session(admin)).andExpect(model().attribute("softwareSystemCount", 1))
                .andExpect(model().attribute("moduleCount", 2)).andExpect(model().attribute("totalReports", 2))
                .andExpect(model().attribute("linesOfCode", 1200));

        grantLicense(1000);
        m_mockMvc.perform(get("/").session(admin)).andExpect(model().attribute("error", Matchers.startsWith("Lines of code limit exceeded by 200 lines.")))
                .andExpect(model().attribute("page", Matchers.hasProperty("totalElements", Matchers.is(0L))));

        m_mockMvc.perform(post("/admin/filter_reports").with(csrf()).param("filter", "Sho").session(admin));
        m_mockMvc.perform(get("/admin/reports").session(admin)).andExpect(model().attribute("page", Matchers.hasProperty("totalElements", Matchers.is(2L))));
        m_mockMvc.perform(post("/admin/filter_reports").with(csrf()).param("filter", "Other").session(admin));
        m_mockMvc.perform(get("/admin/reports").session(admin)).andExpect(model().attribute("page", Matchers.hasProperty("totalElements", Matchers.is(0L))));
        m_mockMvc.perform(post("/admin/filter_reports").with(csrf()).param("filter", "").session(admin));

        final ReportData oldest = m_reports.readAll("time ASC").get(0);
        assertArrayEquals(resource("report-1.xml"), m_mockMvc.perform(get("/admin/download_report/" + oldest.getId()).session(admin)).andReturn()
                .getResponse().getContentAsByteArray());
        final ReportData newest = m_reports.readAll("time DESC").get(0);
        m_mockMvc.perform(get("/admin/delete_report/" + newest.getId() + "/0/15").session(admin)).andExpect(redirectedUrl("/admin/reports?page=0&size=15"));
        assertEquals(1, m_reports.size());
        assertEquals(1000, m_systems.findFirst("name = ?", "Shop").getCurrentMetric(m_metrics.findMetricByName("Core:CoreLinesOfCode")).getValue(), 0);

        final File failed = new File(Platform.getWorkingDirectory(), "failedReports");
        Files.write(new File(failed, "late.xml").toPath(), resource("report-2.xml"));
        Files.writeString(new File(failed, "late.properties").toPath(), "useSonargraphId=true\nbranch=main\nversion=2.0\ncommitId=abc\n");
        m_mockMvc.perform(get("/admin/process_failed_uploads").session(admin))
                .andExpect(flash().attribute("success", "1 failed reports have been imported successfully."));
        assertEquals(2, m_reports.size());
        assertFalse(new File(failed, "late.xml").exists());

        register("Bea", "bea@test.example");
        final int bea = user("bea@test.example").getId();
        m_mockMvc.perform(post("/admin/users/toggleAdmin/" + bea).session(admin)).andExpect(status().isForbidden());
        assertFalse(user("bea@test.example").isAdministrator());
        m_mockMvc.perform(post("/admin/users/toggleAdmin/" + bea).with(csrf()).session(admin));
        assertTrue(user("bea@test.example").isAdministrator());
        m_mockMvc.perform(post("/admin/users/toggleAdmin/" + bea).with(csrf()).session(admin));
        assertFalse(user("bea@test.example").isAdministrator());
        m_mockMvc.perform(get("/admin/users/delete/" + user("admin@test.example").getId()).session(admin));
        m_mockMvc.perform(get("/admin/users/delete/" + bea).session(admin)).andExpect(flash().attribute("success", "User was successfully deleted."));
        assertNull(user("bea@test.example"));
        assertEquals(1, m_userRepository.size());
    }
}
