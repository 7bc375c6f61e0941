/*
 * Flattens one inbox or outbox row, joined with attachment, report and patient columns, into a
 * StandaloneBox. The constructor flag picks which kind of row is expected. With the flag set, the
 * mapper reads the date column and skips every outbox-only column. Without it, the mapper reads
 * send_date, delivery_date and status, and for some statuses metakey and metadata. The report type
 * and patient are trimmed, and blank ones are stored as null. The dasta flag becomes "A" or "N".
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.dasta.parser.TypeConversion;
import com.cz.cgm.clickboxserver.repository.dto.StandaloneBox;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Objects;

import org.springframework.jdbc.core.RowMapper;

public class StandaloneBoxMapper implements RowMapper<StandaloneBox> {

    /**
     * The flag is fixed at construction and decides which date column is read and whether
     * delivery_date, status, metakey and metadata are touched, so an inbox query need not select
     * them.
     */
    private final boolean isInbox;

    public StandaloneBoxMapper(boolean isInbox) {
        this.isInbox = isInbox;
    }

    @Override
    public StandaloneBox mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        StandaloneBox standaloneBox = new StandaloneBox();
        standaloneBox.setOdesilatel(resultSet.getString("sender"));
        standaloneBox.setOdesilatel_num(resultSet.getString("sender_num"));
        standaloneBox.setOdesilatel_txt(resultSet.getString("sender_txt"));
        standaloneBox.setOdesilatel_icp(resultSet.getString("sender_icp"));
        standaloneBox.setPrijemce(resultSet.getString("receiver"));
        standaloneBox.setPrijemce_num(resultSet.getString("receiver_num"));
        standaloneBox.setPrijemce_txt(resultSet.getString("receiver_txt"));
        standaloneBox.setPrijemce_icp(resultSet.getString("receiver_icp"));

        standaloneBox.setReference(resultSet.getString("reference"));

        standaloneBox.setDatum(resultSet.getObject(isInbox ? "date" : "send_date", LocalDateTime.class));
        // getBoolean maps SQL NULL to false, so a missing flag also becomes "N".
        standaloneBox.setDasta(resultSet.getBoolean("dasta") ? "A" : "N");
        standaloneBox.setPriloha(resultSet.getString("attachment_name"));

        if (Objects.nonNull(resultSet.getObject("attachment_date"))) {
            // withNano(0) drops fractional seconds, so 10:15:30.123 becomes 10:15:30; the null
            // check avoids calling withNano on null.
            standaloneBox.setPrilohadatum(resultSet.getObject("attachment_date", LocalDateTime.class).withNano(0));
        }

        if (!isInbox) {
            if (Objects.nonNull(resultSet.getObject("delivery_date"))) {
                standaloneBox.setDoruceno(resultSet.getObject("delivery_date", LocalDateTime.class));
            }
            String status = resultSet.getString("status");

            if (Objects.nonNull(status)) {
                standaloneBox.setStatus(status);
                // for statuses E and M the metakey replaces the attachment name and metadata holds the reason
                if (status.equalsIgnoreCase("E") || status.equalsIgnoreCase("M")) {
                    standaloneBox.setPriloha(resultSet.getString("metakey"));
                    standaloneBox.setDuvod(resultSet.getString("metadata"));
                }
            }
        }

        // A converted value that is blank after trimming, such as "  ", is stored as null;
        // otherwise the trimmed text is kept.
        standaloneBox.setTypzpravy(TypeConversion.convertToCZ(resultSet.getString("report_type")).trim().isEmpty() ? null : TypeConversion.convertToCZ(resultSet.getString("report_type")).trim());
        if (Objects.nonNull(resultSet.getString("patient"))) {
            // The same blank-to-null rule applies as for the report type; with a SQL NULL patient
            // the setter is not called at all.
            standaloneBox.setPacient(resultSet.getString("patient").trim().isEmpty() ? null : resultSet.getString("patient").trim());
        }
        standaloneBox.setRodnecislo(resultSet.getString("patient_ssn"));
        standaloneBox.setDatumnarozeni(resultSet.getString("patient_date_of_birth"));

        // map sex codes to Czech abbreviations, unknown codes become null
        String pohlavi = resultSet.getString("patient_sex");
        if (Objects.nonNull(pohlavi)) {
            if (pohlavi.equals("M")) {
                pohlavi = "M";
            } else if (pohlavi.equals("F")) {
                pohlavi = "Ž";
            } else {
                pohlavi = null;
            }
        }
        standaloneBox.setPohlavi(pohlavi);

        return standaloneBox;
    }

}
