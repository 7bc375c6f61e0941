/*
 * Builds a light OutboxInfo from one outbox row, holding the id, reference, status and the time
 * that status was set.
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.repository.dto.OutboxInfo;
import com.cz.cgm.clickboxserver.repository.dto.OutboxStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.springframework.jdbc.core.RowMapper;

public class OutboxInfoMapper implements RowMapper<OutboxInfo> {
    @Override
    public OutboxInfo mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        OutboxInfo outboxInfo = new OutboxInfo();
        outboxInfo.setId(resultSet.getLong("id"));
        outboxInfo.setReference(resultSet.getString("reference"));
        // OutboxStatus.getStatusFromChar turns the stored status text into an OutboxStatus; the
        // column value is passed as read, including null.
        outboxInfo.setStatus(OutboxStatus.getStatusFromChar(resultSet.getString("status")));
        outboxInfo.setStatusDate(resultSet.getObject("status_date", LocalDateTime.class));

        return outboxInfo;
    }
}
