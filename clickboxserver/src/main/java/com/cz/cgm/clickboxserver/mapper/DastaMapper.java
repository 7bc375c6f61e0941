/*
 * Builds a Dasta object from one result-set row. Sender, receiver, report and patient columns are
 * copied as strings, and the patient birth date is turned from text into a java.util.Date. The
 * mapper holds no state, so one instance can serve any number of rows. A missing or unparsable
 * birth date leaves that field null instead of failing the whole query.
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.repository.dto.Dasta;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;

import org.springframework.jdbc.core.RowMapper;

public class DastaMapper implements RowMapper<Dasta> {

    @Override
    public Dasta mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        Dasta dasta = new Dasta();
        // getLong yields 0 when id is SQL NULL.
        dasta.setId(resultSet.getLong("id"));
        dasta.setAttachmentReference(resultSet.getString("attachment_reference"));
        dasta.setVersion(resultSet.getString("version"));
        dasta.setSender(resultSet.getString("sender"));
        dasta.setSenderIcp(resultSet.getString("sender_icp"));
        dasta.setReceiver(resultSet.getString("receiver"));
        dasta.setReceiverIcp(resultSet.getString("receiver_icp"));
        dasta.setPriority(resultSet.getString("priority"));
        dasta.setReportType(resultSet.getString("report_type"));
        dasta.setReportNumber(resultSet.getString("report_number"));
        dasta.setReportType(resultSet.getString("report_type"));
        dasta.setFileName(resultSet.getString("file_name"));
        dasta.setPatientPrefix(resultSet.getString("patient_prefix"));
        dasta.setPatientLastName(resultSet.getString("patient_last_name"));
        dasta.setPatientFirstName(resultSet.getString("patient_first_name"));
        dasta.setPatientSuffix(resultSet.getString("patient_suffix"));
        dasta.setPatientPrefix(resultSet.getString("patient_prefix"));
        dasta.setPatientSex(resultSet.getString("patient_sex"));
        dasta.setPatientSsn(resultSet.getString("patient_ssn"));

        // The null check runs first because DateFormat.parse throws NullPointerException on a null
        // string, and the handler below catches only ParseException.
        if (Objects.isNull(resultSet.getString("patient_date_of_birth"))) {
            dasta.setPatientDateOfBirth(null);
        } else {
            try {
                // A new formatter is made per row because SimpleDateFormat is not thread-safe; the
                // text "1980-05-17" parses to midnight of that day in the JVM default time zone.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                dasta.setPatientDateOfBirth(dateFormat.parse(resultSet.getString("patient_date_of_birth")));
            } catch (ParseException parseException) {
                dasta.setPatientDateOfBirth(null);
            }
        }

        return dasta;
    }

}
