/*
 * Maps "saas_license" rows to SaasLicense entities and back, using the column-name constants on
 * both sides. It extends BasicRepository rather than Repository, so no generated id or entity
 * cache is involved, and each read builds a new object.
 */
package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.SaasLicense;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

@org.springframework.stereotype.Repository
public class SaasLicenseRepository extends BasicRepository<SaasLicense> {

  /**
   * The row mapper and entityToMap share these column names, so renaming one here changes reads
   * and writes together.
   */
  public static final String TENANT_ID = "tenant_id";
  public static final String ACTIVATION_CODE = "activation_code";
  public static final String LICENSE_COUNT = "license_count";
  public static final String EXPIRATION_DATE = "expiration_date";

  @Autowired
  public SaasLicenseRepository(@NotNull JdbcTemplate jdbcTemplate) {
    super("saas_license", SaasLicense.class, jdbcTemplate);
  }

  @Override
  protected void entityToMap(@NotNull SaasLicense entity, @NotNull Map<String, Object> result) {
    result.put(TENANT_ID, entity.getTenantId());
    result.put(ACTIVATION_CODE, entity.getActivationCode());
    result.put(LICENSE_COUNT, entity.getLicenseCount());
    result.put(EXPIRATION_DATE, entity.getExpirationDate());
  }

  @Override
  protected RowMapper<SaasLicense> getRowMapper() {
    return (rs, rowNum) -> {
      // The tenant id goes into the constructor; the other columns are set afterwards.
      final SaasLicense license = new SaasLicense(rs.getInt(TENANT_ID));
      license.setActivationCode(rs.getString(ACTIVATION_CODE));
      license.setLicenseCount(rs.getInt(LICENSE_COUNT));
      license.setExpirationDate(rs.getDate(EXPIRATION_DATE));
      // set changes as database has not changed after entity creation
      license.changesSaved();
      return license;
    };
  }
}
