/*
 * Builds a StandaloneOutboxError from one outbox row, taking the send date, reference, metakey and
 * metadata and setting the status to "E" on every row.
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.repository.dto.StandaloneOutboxError;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Objects;

import org.springframework.jdbc.core.RowMapper;

public class StandaloneOutboxErrorMapper implements RowMapper<StandaloneOutboxError> {

    @Override
    public StandaloneOutboxError mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        StandaloneOutboxError standaloneOutboxError = new StandaloneOutboxError();
        // When send_date is SQL NULL, the guard leaves the date unset instead of passing null.
        if (Objects.nonNull(resultSet.getObject("send_date"))) {
            standaloneOutboxError.setDatum(resultSet.getObject("send_date", LocalDateTime.class));
        }
        standaloneOutboxError.setReference(resultSet.getString("reference"));
        // metakey fills setPriloha and metadata fills setDuvod, matching StandaloneBoxMapper for
        // statuses E and M.
        standaloneOutboxError.setPriloha(resultSet.getString("metakey"));
        standaloneOutboxError.setDuvod(resultSet.getString("metadata"));
        standaloneOutboxError.setStatus("E");

        return standaloneOutboxError;
    }

}
