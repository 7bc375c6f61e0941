/*
 * Wraps one JdbcTemplate over a given DataSource and offers the queries behind the standalone box
 * endpoints. These cover counting and paging the inbox and outbox listings, looking up
 * participants and institutions, and removing old messages. Listing methods take where and limit
 * fragments that the caller builds. The lookups feed the removal: an institution's last timestamp
 * limits which message references are selected, those references give attachment references, and
 * the attachment references key the report rows.
 */
package com.cz.cgm.clickboxserver.repository.util;

import static com.cz.cgm.clickboxserver.repository.util.RepositoryQueries.*;

import com.cz.cgm.clickboxserver.mapper.MapperAttachmentReferenceOnly;
import com.cz.cgm.clickboxserver.mapper.MapperReferenceOnly;
import com.cz.cgm.clickboxserver.mapper.StandaloneBoxMapper;
import com.cz.cgm.clickboxserver.mapper.StandaloneOutboxErrorMapper;
import com.cz.cgm.clickboxserver.repository.dto.Institutions;
import com.cz.cgm.clickboxserver.repository.dto.Participants;
import com.cz.cgm.clickboxserver.repository.dto.StandaloneBox;
import com.cz.cgm.clickboxserver.repository.dto.StandaloneOutboxError;

import java.time.LocalDateTime;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the queries of RepositoryQueries: their %s slots are filled by String.format, their ?
 * slots as parameters.
 */
public class RepositoryBase {

    private final JdbcTemplate jdbcTemplate;

    public RepositoryBase(DataSource dataSource) {
        // Wrapping the DataSource opens no connection; JdbcTemplate takes a connection for each
        // statement.
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public int countStandaloneInbox(String where) {
        // queryForObject throws if the count query returns no row or more than one row.
        return jdbcTemplate.queryForObject(String.format(SQLStandaloneInboxCount, where), Integer.class);
    }

    public List<StandaloneBox> getStandaloneInbox(String where, String limit) {
        // The same mapper class serves both boxes, built with true here and with false in
        // getStandaloneOutbox.
        return jdbcTemplate.query(String.format(SQLStandaloneInbox, where, limit), new StandaloneBoxMapper(true));
    }

    public int countStandaloneOutbox(String where, boolean filterError) {
        // filterError swaps in the error count query, so a caller that lists through
        // getStandaloneOutboxErrorList counts with true and gets a matching total.
        return jdbcTemplate.queryForObject(String.format(filterError ? SQLStandaloneOutboxErrorCount : SQLStandaloneOutboxCount, where), Integer.class);
    }

    public List<StandaloneBox> getStandaloneOutbox(String where, String limit) {
        return jdbcTemplate.query(String.format(SQLStandaloneOutbox, where, limit), new StandaloneBoxMapper(false));
    }

    public List<StandaloneOutboxError> getStandaloneOutboxErrorList(String where, String limit) {
        // Rows become StandaloneOutboxError objects through their own mapper, not StandaloneBox
        // objects.
        return jdbcTemplate.query(String.format(SQLStandaloneOutboxError, where, limit), new StandaloneOutboxErrorMapper());
    }

    public List<Participants> getParticipantsByCgmnumber(String cgmnumber) {
        // The cgmnumber is formatted into the SQL text. BeanPropertyRowMapper fills pracoviste
        // from the column of the same name, and an empty list means no participant has that
        // number.
        return jdbcTemplate.query(String.format(SQLParticipantsGetByCgmnumber, cgmnumber), BeanPropertyRowMapper.newInstance(Participants.class));
    }

    public List<Institutions> getInstitutionsAll() {
        // Reads every institution row; only email is mapped, and BeanPropertyRowMapper ignores the
        // other columns.
        return jdbcTemplate.query(SQLInstitutionsSelectAll, BeanPropertyRowMapper.newInstance(Institutions.class));
    }

    // null when the institution has no message
    public LocalDateTime getInboxLastTimestamp(String email) {
        // singleResult throws IncorrectResultSizeDataAccessException if more than one row comes
        // back; email is bound as the ? parameter.
        return DataAccessUtils.singleResult(jdbcTemplate.queryForList(SQLInboxGetLastTimestamp, LocalDateTime.class, email));
    }

    public LocalDateTime getOutboxLastTimestamp(String email) {
        // Follows the same single-value rule as getInboxLastTimestamp, applied to the outbox
        // query.
        return DataAccessUtils.singleResult(jdbcTemplate.queryForList(SQLOutboxGetLastTimestamp, LocalDateTime.class, email));
    }

    public List<String> getInboxReferencesBeforeTimestamp(String email, LocalDateTime timestamp) {
        // The timestamp enters the SQL text through LocalDateTime.toString, which writes ISO form
        // with a T and drops zero seconds; for example, 10:00 on the second of January 2026
        // becomes 2026-01-02T10:00.
        return jdbcTemplate.query(String.format(SQLInboxReferencesBeforeTimestamp, email, timestamp), new MapperReferenceOnly());
    }

    public List<String> getOutboxReferencesBeforeTimestamp(String email, LocalDateTime timestamp) {
        return jdbcTemplate.query(String.format(SQLOutboxReferencesBeforeTimestamp, email, timestamp), new MapperReferenceOnly());
    }

    public List<String> getAttachmentReferencesByReference(String reference) {
        // Returns the attachment references of one message; these are the keys that
        // deleteFromDastaByAttachmentReference uses.
        return jdbcTemplate.query(String.format(SQLAttachmentReferencesByReference, reference), new MapperAttachmentReferenceOnly());
    }

    public void deleteFromDastaByAttachmentReference(String attachmentReference) {
        // The value is bound as a parameter; a reference that matches nothing deletes nothing, and
        // the row count from update is discarded.
        jdbcTemplate.update(SQLDastaDeleteByAttachmentReference, attachmentReference);
    }

    public void deleteFromAttachmentsByReference(String reference) {
        jdbcTemplate.update(SQLAttachmentsDeleteByReference, reference);
    }

    public void deleteFromOutboxInfoByReference(String reference) {
        jdbcTemplate.update(SQLOutboxInfoDeleteByReference, reference);
    }

    public void deleteFromInboxBeforeTimestamp(String email, LocalDateTime timestamp) {
        // Both values are bound, so the timestamp goes to the driver as a LocalDateTime object,
        // not as formatted text as in the reference queries.
        jdbcTemplate.update(SQLInboxDeleteBeforeTimestamp, email, timestamp);
    }

    public void deleteFromOutboxBeforeTimestamp(String email, LocalDateTime timestamp) {
        jdbcTemplate.update(SQLOutboxDeleteBeforeTimestamp, email, timestamp);
    }
}
