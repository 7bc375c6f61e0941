package com.cz.cgm.clickboxserver.service;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.springframework.web.context.support.WebApplicationContextUtils;

public class ClickboxService {

    // the DataSource of the web application that serves this request
    public static DataSource getDataSource(HttpServletRequest httpServletRequest) {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(httpServletRequest.getServletContext())
            .getBean(DataSource.class);
    }
}
