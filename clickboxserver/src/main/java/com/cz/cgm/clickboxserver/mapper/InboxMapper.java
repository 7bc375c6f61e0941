/*
 * Maps one inbox row to an Inbox object, reading the timestamp columns directly as LocalDateTime
 * and the dasta and error columns as booleans. It is stateless, so one instance can be passed to
 * any JdbcTemplate query that selects these columns.
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.repository.dto.Inbox;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

import org.springframework.jdbc.core.RowMapper;

public class InboxMapper implements RowMapper<Inbox> {

    @Override
    public Inbox mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        Inbox inbox = new Inbox();
        inbox.setId(resultSet.getLong("id"));
        inbox.setReference(resultSet.getString("reference"));
        inbox.setTransaction(resultSet.getString("transaction"));
        // getObject with LocalDateTime.class returns null for SQL NULL, so a row with no
        // read_ais_date keeps null there.
        inbox.setDate(resultSet.getObject("date", LocalDateTime.class));
        inbox.setReadAisDate(resultSet.getObject("read_ais_date", LocalDateTime.class));
        inbox.setMetadata(resultSet.getString("metadata"));
        inbox.setMetakey(resultSet.getString("metakey"));
        inbox.setSender(resultSet.getString("sender"));
        inbox.setSenderCgmnumber(resultSet.getString("sender_cgmnumber"));
        inbox.setReceiver(resultSet.getString("receiver"));
        // getBoolean turns SQL NULL into false, so a missing flag reads as not set.
        inbox.setDasta(resultSet.getBoolean("dasta"));
        inbox.setError(resultSet.getBoolean("error"));

        return inbox;
    }

}
