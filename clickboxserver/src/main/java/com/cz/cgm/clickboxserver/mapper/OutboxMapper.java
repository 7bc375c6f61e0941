/*
 * Maps one full outbox row to an Outbox object, copying message ids, dates, metadata, parties and
 * flags. It follows the same pattern as InboxMapper. It differs by reading send_date and
 * delivery_date, the receiver's cgmnumber instead of the sender's, and a status column instead of
 * the error flag.
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.repository.dto.Outbox;
import com.cz.cgm.clickboxserver.repository.dto.OutboxStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.springframework.jdbc.core.RowMapper;

public class OutboxMapper implements RowMapper<Outbox> {

    @Override
    public Outbox mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        Outbox outbox = new Outbox();
        outbox.setId(resultSet.getLong("id"));
        outbox.setReference(resultSet.getString("reference"));
        outbox.setTransaction(resultSet.getString("transaction"));
        outbox.setSendDate(resultSet.getObject("send_date", LocalDateTime.class));
        // getObject returns null for delivery_date when that column is SQL NULL.
        outbox.setDeliveryDate(resultSet.getObject("delivery_date", LocalDateTime.class));
        outbox.setMetadata(resultSet.getString("metadata"));
        outbox.setMetakey(resultSet.getString("metakey"));
        outbox.setSender(resultSet.getString("sender"));
        outbox.setReceiver(resultSet.getString("receiver"));
        outbox.setReceiverCgmnumber(resultSet.getString("receiver_cgmnumber"));
        outbox.setDasta(resultSet.getBoolean("dasta"));
        // The status goes through OutboxStatus.getStatusFromChar, as in OutboxInfoMapper.
        outbox.setStatus(OutboxStatus.getStatusFromChar(resultSet.getString("status")));

        return outbox;
    }

}
