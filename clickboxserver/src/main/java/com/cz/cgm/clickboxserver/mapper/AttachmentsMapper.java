/*
 * Turns one row of an attachment query into an Attachments object by copying the id, reference,
 * name and the two repository columns by label; Spring's JdbcTemplate calls mapRow once per row.
 */
package com.cz.cgm.clickboxserver.mapper;

import com.cz.cgm.clickboxserver.repository.dto.Attachments;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AttachmentsMapper implements RowMapper<Attachments> {

    @Override
    public Attachments mapRow(ResultSet resultSet, int rowNum) throws SQLException {

        Attachments attachment = new Attachments();
        // getLong yields 0 when id is SQL NULL.
        attachment.setId(resultSet.getLong("id"));
        attachment.setAttachmentReference(resultSet.getString("attachment_reference"));
        attachment.setName(resultSet.getString("attachment_name"));
        attachment.setERepositoryRepo(resultSet.getString("attachment_erepo_file_repo"));
        attachment.setERepositoryFileId(resultSet.getString("attachment_erepo_file_id"));

        return attachment;
    }

}
