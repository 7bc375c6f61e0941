/*
 * Maps each row to its reference column alone, so a query yields a plain list of reference
 * strings.
 */
package com.cz.cgm.clickboxserver.mapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class MapperReferenceOnly implements RowMapper<String> {

    @Override
    public String mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        return resultSet.getString("reference");
    }

}
