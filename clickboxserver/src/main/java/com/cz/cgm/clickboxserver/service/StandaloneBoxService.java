/*
 * Serves the standalone box endpoints: paged, filtered listings of the inbox and outbox tables, a
 * queue of files waiting in each institution's outbox directory, and a time-based purge of old
 * inbox and outbox rows. Each public method resolves a DataSource from the HTTP request and wraps
 * it in a fresh RepositoryBase, so no state is shared between calls. The listings validate the
 * request, then call createWhere twice: once without a timestamp to count every match, and once
 * with the request timestamp to select the rows of the page asked for. createWhere builds the SQL
 * WHERE text from the request fields through the addToWhere and addILikeOrToWhere helpers, which
 * join conditions with "and". Every result goes back as a ResponseEntity wrapping a map, or an
 * "error" map with status 400.
 */
package com.cz.cgm.clickboxserver.service;

import com.cz.cgm.clickboxserver.common.config.Config;
import com.cz.cgm.clickboxserver.dasta.parser.TypeConversion;
import com.cz.cgm.clickboxserver.repository.dto.Institutions;
import com.cz.cgm.clickboxserver.repository.dto.Participants;
import com.cz.cgm.clickboxserver.repository.dto.StandaloneBox;
import com.cz.cgm.clickboxserver.repository.util.RepositoryBase;
import com.cz.cgm.clickboxserver.service.dto.StandaloneBoxRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Holds no fields, so one instance can serve concurrent requests.
 */
public class StandaloneBoxService {

    /**
     * Returns the matching inbox count as "total", the resolved page number, and the rows of that
     * page under "inbox", after checking the paging and birth-date inputs.
     */
    public ResponseEntity getStandaloneInboxCached(StandaloneBoxRequest standaloneBoxRequest, HttpServletRequest httpServletRequest) {
        List<String> errList = new ArrayList<>();
        // A page of zero or less is treated as page 1, so paging inputs are only checked when the
        // caller asks for a later page.
        int page = standaloneBoxRequest.getPage() > 0 ? standaloneBoxRequest.getPage() : 1;
        // Later pages are cut relative to the timestamp of an earlier page, so both a direction of
        // exactly 1 or -1 and a timestamp are required; the two errors are collected, not returned
        // at the first one.
        if (page > 1) {
            if (standaloneBoxRequest.getDirection() != 1 && standaloneBoxRequest.getDirection() != -1) {
                errList.add("Nedefinovaný směr procházení");
            }
            if (Objects.isNull(standaloneBoxRequest.getTimestamp())) {
                errList.add(String.format("Nedefinovaný timestamp pro %s.stránku", page));
            }
        }
        // The parse is only a format check; the raw string is still what createWhere compares
        // against the patient birth date.
        if (Objects.nonNull(standaloneBoxRequest.getDatumnarozeni())) {
            try {
                LocalDate.parse(standaloneBoxRequest.getDatumnarozeni());
            } catch (DateTimeParseException dateTimeParseException) {
                errList.add("Neplatný formát data narození");
            }
        }

        if (!errList.isEmpty()) {
            return new ResponseEntity(Collections.singletonMap("error", errList), HttpStatus.BAD_REQUEST);
        }

        DataSource dataSource = ClickboxService.getDataSource(httpServletRequest);
        RepositoryBase repositoryBase = new RepositoryBase(dataSource);
        // Passing a null timestamp keeps the date bounds inclusive and ignores paging, so the
        // total covers the whole filtered set and not just one page.
        String sqlWhere = createWhere(standaloneBoxRequest, true, null);
        // A limit of zero or less adds no limit clause, so every matching row is returned.
        String sqlLimit = standaloneBoxRequest.getLimit() > 0 ? String.format(" limit %s", standaloneBoxRequest.getLimit()) : "";
        int inboxCount = repositoryBase.countStandaloneInbox(sqlWhere);
        // With a timestamp the where clause is rebuilt so one date bound is replaced by that
        // timestamp and both bounds become strict.
        sqlWhere = createWhere(standaloneBoxRequest, true, standaloneBoxRequest.getTimestamp());
        List<StandaloneBox> standaloneInbox = repositoryBase.getStandaloneInbox(sqlWhere, sqlLimit);
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("total", inboxCount);
        responseMap.put("page", page);
        responseMap.put("inbox", standaloneInbox);
        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    /**
     * Same validation and paging as the inbox listing, but over outbox rows, with an extra status
     * filter and the result under "outbox".
     */
    public ResponseEntity getStandaloneOutboxCached(StandaloneBoxRequest standaloneBoxRequest, HttpServletRequest httpServletRequest) {
        List<String> errList = new ArrayList<>();
        int page = standaloneBoxRequest.getPage() > 0 ? standaloneBoxRequest.getPage() : 1;
        if (page > 1) {
            if (standaloneBoxRequest.getDirection() != 1 && standaloneBoxRequest.getDirection() != -1) {
                errList.add("Nedefinovaný směr procházení");
            }
            if (Objects.isNull(standaloneBoxRequest.getTimestamp())) {
                errList.add(String.format("Nedefinovaný timestamp pro %s.stránku", page));
            }
        }
        if (Objects.nonNull(standaloneBoxRequest.getDatumnarozeni())) {
            try {
                LocalDate.parse(standaloneBoxRequest.getDatumnarozeni());
            } catch (DateTimeParseException dateTimeParseException) {
                errList.add("Neplatný formát data narození");
            }
        }

        if (!errList.isEmpty()) {
            return new ResponseEntity(Collections.singletonMap("error", errList), HttpStatus.BAD_REQUEST);
        }

        DataSource dataSource = ClickboxService.getDataSource(httpServletRequest);
        RepositoryBase repositoryBase = new RepositoryBase(dataSource);
        // Status "E" in any case switches both the count and the list to the repository's error
        // variants; createWhere still adds the status as an o.status condition.
        boolean filterError = false;
        if (Objects.nonNull(standaloneBoxRequest.getStatus())) {
            filterError = standaloneBoxRequest.getStatus().equalsIgnoreCase("E");
        }
        String sqlWhere = createWhere(standaloneBoxRequest, false, null);
        String sqlLimit = standaloneBoxRequest.getLimit() > 0 ? String.format(" limit %s", standaloneBoxRequest.getLimit()) : "";
        int outboxCount = repositoryBase.countStandaloneOutbox(sqlWhere, filterError);
        sqlWhere = createWhere(standaloneBoxRequest, false, standaloneBoxRequest.getTimestamp());
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("total", outboxCount);
        responseMap.put("page", page);
        // The list query is chosen by the same flag as the count, so total and rows come from the
        // same kind of query.
        responseMap.put("outbox", filterError ? repositoryBase.getStandaloneOutboxErrorList(sqlWhere, sqlLimit) : repositoryBase.getStandaloneOutbox(sqlWhere, sqlLimit));
        return new ResponseEntity(responseMap, HttpStatus.OK);
    }

    /**
     * Collects every regular file in each configured institution's outbox directory, tagged with
     * the institution's workplace name and carrying the file content as Base64 text.
     */
    public ResponseEntity getStandaloneQueueCached(HttpServletRequest httpServletRequest) {
        DataSource dataSource = ClickboxService.getDataSource(httpServletRequest);
        RepositoryBase repositoryBase = new RepositoryBase(dataSource);
        // Each entry maps a key to a config file path; only the path is used, and an empty map
        // yields an empty queue with total 0.
        Map<String, String> institutionConfigs = Config.getConfigVariablesByName(Config.getClickboxConfigPath(), "config");
        List<Map<String, String>> queue = new ArrayList<>();
        if (!institutionConfigs.isEmpty()) {
            institutionConfigs.forEach((institutionId, configPath) -> {
                // The config path is resolved against the server path, and the outbox directory
                // and cgmnumber are read from that institution config.
                Path institutionConfig = Paths.get(Config.getServerPath(), configPath);
                Path outboxPath = Config.getBoxPath(institutionConfig, "outbox");
                String cgmNumber = Config.getConfigVariable(institutionConfig, "institution", "cgmnumber");
                String participant = "";
                // When no cgmnumber is set or no participant matches it, the files are still
                // queued with an empty "zarizeni"; with several matches only the first workplace
                // is used.
                if (!cgmNumber.isEmpty()) {
                    List<Participants> participants = repositoryBase.getParticipantsByCgmnumber(cgmNumber);
                    if (!participants.isEmpty()) {
                        participant = participants.get(0).getPracoviste();
                    }
                }
                // Only the outbox directory itself is listed, not subdirectories;
                // try-with-resources closes the directory stream.
                try (Stream<Path> files = Files.list(outboxPath)) {
                    // The lambda below needs an effectively final copy, because participant is
                    // reassigned above.
                    String finalParticipant = participant;
                    List<Path> filteredFiles = files.filter(Files::isRegularFile).collect(Collectors.toList());
                    filteredFiles.forEach(f -> {
                        try {
                            Map<String, String> res = new HashMap<>();
                            res.put("zarizeni", finalParticipant);
                            res.put("priloha", f.getFileName().toString());
                            // The whole file is read into memory and encoded, so the response
                            // grows with the total size of all queued files.
                            res.put("data", new String(Base64.getEncoder().encode(Files.readAllBytes(f)), StandardCharsets.UTF_8));
                            queue.add(res);
                        } catch (IOException ioException) {
                            // unreadable file is left out of the queue
                        }
                    });
                } catch (IOException ioException) {
                    // outbox directory that cannot be listed is skipped
                }
            });
        }
        Map<String, Object> response = new HashMap<>();
        // Total is the number of files actually read, after unreadable files and unlistable
        // directories have been left out.
        response.put("total",queue.size());
        response.put("queue",queue);
        return new ResponseEntity(response, HttpStatus.OK);
    }

    /**
     * Builds the WHERE clause text, or an empty string for an inbox request without filters. The
     * timestamp swaps in a date bound only when page is not 1: direction 1 replaces the upper
     * bound, and any other direction replaces the lower one. Example: page 2, direction 1, datumod
     * D, timestamp T gives "where ((i.date > 'D') and (i.date < 'T')) ".
     */
    private String createWhere(StandaloneBoxRequest standaloneBoxRequest, boolean isInbox, LocalDateTime timeStamp) {
        String w = "";
        LocalDateTime datumOd = standaloneBoxRequest.getDatumod();
        LocalDateTime datumDo = standaloneBoxRequest.getDatumdo();
        if (isInbox) {
            if (Objects.nonNull(timeStamp)) {
                if (standaloneBoxRequest.getDirection() == 1) {
                    if (standaloneBoxRequest.getPage() != 1) {
                        datumDo = timeStamp;
                    }
                } else {
                    if (standaloneBoxRequest.getPage() != 1) {
                        datumOd = timeStamp;
                    }
                }
            }
            // Bounds are inclusive for the count and strict once a timestamp is given, so the row
            // that carried the timestamp is not repeated on the next page.
            String opEquals = Objects.isNull(timeStamp) ? "=" : "";
            if (Objects.nonNull(datumOd)) {
                w = addToWhere(w, "i.date", datumOd.toString(), ">" + opEquals);
            }
            if (Objects.nonNull(datumDo)) {
                w = addToWhere(w, "i.date", datumDo.toString(), "<" + opEquals);
            }
            if (Objects.nonNull(standaloneBoxRequest.getDasta())) {
                // "A" in any case selects dasta rows; any other non-null value selects the rows
                // where dasta is false.
                w = addToWhere(w, "i.dasta", standaloneBoxRequest.getDasta().equalsIgnoreCase("A") ? "true" : "false", "=");
            }
        } else {
            if (Objects.nonNull(timeStamp)) {
                if (standaloneBoxRequest.getDirection() == 1) {
                    if (standaloneBoxRequest.getPage() != 1) {
                        datumDo = timeStamp;
                    }
                } else {
                    if (standaloneBoxRequest.getPage() != 1) {
                        datumOd = timeStamp;
                    }
                }
            }
            String opEquals = Objects.isNull(timeStamp) ? "=" : "";
            if (Objects.nonNull(datumOd)) {
                w = addToWhere(w, "o.send_date", datumOd.toString(), ">" + opEquals);
            }
            if (Objects.nonNull(datumDo)) {
                w = addToWhere(w, "o.send_date", datumDo.toString(), "<" + opEquals);
            }
            if (Objects.nonNull(standaloneBoxRequest.getDasta())) {
                w = addToWhere(w, "o.dasta", standaloneBoxRequest.getDasta().equalsIgnoreCase("A") ? "true" : "false", "=");
            }
            // The status is upper-cased, so a lower-case "e" matches stored upper-case codes.
            if (Objects.nonNull(standaloneBoxRequest.getStatus())) {
                w = addToWhere(w, "o.status", standaloneBoxRequest.getStatus().toUpperCase(), "=");
            }
        }
        // Matches the search text anywhere in the receiver column, in the receiver's cgmnumber or
        // workplace, or in the receiver ICP; the aliases i, o, r, s, d and a must exist in the
        // repository queries that append this clause.
        if (Objects.nonNull(standaloneBoxRequest.getPrijemce())) {
            w = addILikeOrToWhere(w, (isInbox ? "i" : "o") + ".receiver ILIKE '%" + escapeSql(standaloneBoxRequest.getPrijemce()) + "%'",
                    "r.cgmnumber ILIKE '%" + escapeSql(standaloneBoxRequest.getPrijemce()) + "%'",
                    "r.pracoviste ILIKE '%" + escapeSql(standaloneBoxRequest.getPrijemce()) + "%'",
                    "d.receiver_icp ILIKE '%" + escapeSql(standaloneBoxRequest.getPrijemce()) + "%'");
        }
        if (Objects.nonNull(standaloneBoxRequest.getOdesilatel())) {
            w = addILikeOrToWhere(w, (isInbox ? "i" : "o") + ".sender ILIKE '%" + escapeSql(standaloneBoxRequest.getOdesilatel()) + "%'",
                    "s.cgmnumber ILIKE '%" + escapeSql(standaloneBoxRequest.getOdesilatel()) + "%'",
                    "s.pracoviste ILIKE '%" + escapeSql(standaloneBoxRequest.getOdesilatel()) + "%'",
                    "d.sender_icp ILIKE '%" + escapeSql(standaloneBoxRequest.getOdesilatel()) + "%'");
        }
        // A patient matches when the text occurs in either the first or the last name.
        if (Objects.nonNull(standaloneBoxRequest.getPacient())) {
            w = addILikeOrToWhere(w, "d.patient_first_name ILIKE '%" + escapeSql(standaloneBoxRequest.getPacient()) + "%'",
                    "d.patient_last_name ILIKE '%" + escapeSql(standaloneBoxRequest.getPacient()) + "%'");
        }
        if (Objects.nonNull(standaloneBoxRequest.getPohlavi())) {
            // "Ž" maps to F and "M" to M, both case-insensitively; any other value compares
            // patient_sex with an empty string.
            w = addToWhere(w, "d.patient_sex", standaloneBoxRequest.getPohlavi().equalsIgnoreCase("Ž") ? "F" : standaloneBoxRequest.getPohlavi().equalsIgnoreCase("M") ? "M" : "", "=");
        }
        if (Objects.nonNull(standaloneBoxRequest.getRodnecislo())) {
            // LIKE is case-sensitive, unlike the ILIKE filters around it; the value is wrapped in
            // % so any fragment of the number matches.
            w = addToWhere(w, "d.patient_ssn", "%" + standaloneBoxRequest.getRodnecislo() + "%", "LIKE");
        }
        if (Objects.nonNull(standaloneBoxRequest.getDatumnarozeni())) {
            w = addToWhere(w, "d.patient_date_of_birth", standaloneBoxRequest.getDatumnarozeni(), "=");
        }
        if (Objects.nonNull(standaloneBoxRequest.getTypzpravy())) {
            // The type name is converted by TypeConversion.convertFromCZ before matching, so the
            // caller sends the Czech form.
            w = addToWhere(w, "d.report_type", "%" + TypeConversion.convertFromCZ(standaloneBoxRequest.getTypzpravy()) + "%", "ILIKE");
        }
        if (Objects.nonNull(standaloneBoxRequest.getPriloha())) {
            w = addToWhere(w, "a.attachment_name", "%" + standaloneBoxRequest.getPriloha() + "%", "ILIKE");
        }
        // Inbox filters go inside one pair of parentheses, and a trailing space is left so the
        // limit clause can follow directly.
        if (isInbox) {
            return w.isEmpty() ? "" : String.format("where (%s) ", w);
        } else {
            // Outbox results always exclude rows without a send date, even when no other filter is
            // set.
            return w.isEmpty() ? "where o.send_date is not null " : String.format("where (%s and (o.send_date is not null)) ", w);
        }
    }

    // doubles single quotes so a value cannot leave its SQL string literal
    private String escapeSql(String value) {
        return value.replace("'", "''");
    }

    /**
     * Appends "(key operator 'value')" joined by "and"; the value is escaped here, so callers pass
     * it raw but must not escape it first.
     */
    private String addToWhere(String where, String key, String value, String operator) {
        String s = where.isEmpty() ? "" : String.format("%s and ", where);
        s += String.format("(%s %s '%s')", key, operator, escapeSql(value));
        return s;
    }

    /**
     * Wraps the given ready-made conditions in one OR group; unlike addToWhere it escapes nothing,
     * so callers escape their values themselves.
     */
    private String addILikeOrToWhere(String where, String value1, String value2) {
        String s = where.isEmpty() ? "" : String.format("%s and ", where);
        s += String.format("(%s OR %s)", value1, value2);
        return s;
    }

    private String addILikeOrToWhere(String where, String value1, String value2, String value3) {
        String s = where.isEmpty() ? "" : String.format("%s and ", where);
        s += String.format("(%s OR %s OR %s)", value1, value2, value3);
        return s;
    }

    private String addILikeOrToWhere(String where, String value1, String value2, String value3, String value4) {
        String s = where.isEmpty() ? "" : String.format("%s and ", where);
        s += String.format("(%s OR %s OR %s OR %s)", value1, value2, value3, value4);
        return s;
    }

    /**
     * Deletes, per institution, the inbox and outbox rows older than the request timestamp
     * together with their attachments and dasta rows, and returns how many references were found
     * in each box.
     */
    public ResponseEntity removeStandaloneCached(StandaloneBoxRequest standaloneBoxRequest, HttpServletRequest httpServletRequest) {
        // A missing timestamp or one in the future is rejected before any database work.
        if (Objects.isNull(standaloneBoxRequest.getTimestamp())) {
            return new ResponseEntity(Collections.singletonMap("error", "Není uvedeno datum"), HttpStatus.BAD_REQUEST);
        } else if (standaloneBoxRequest.getTimestamp().isAfter(LocalDateTime.now())) {
            return new ResponseEntity(Collections.singletonMap("error", "Neplatné datum"), HttpStatus.BAD_REQUEST);
        }
        DataSource dataSource = ClickboxService.getDataSource(httpServletRequest);
        RepositoryBase repositoryBase = new RepositoryBase(dataSource);
        LocalDateTime requestTimestamp = standaloneBoxRequest.getTimestamp();
        List<Institutions> institutions = repositoryBase.getInstitutionsAll();
        Map<String, Integer> total = new HashMap<>();
        total.put("inbox", 0);
        total.put("outbox", 0);
        if (!institutions.isEmpty()) {
            institutions.forEach(institution -> {
                // The cutoff is the earlier of the request timestamp and the institution's last
                // inbox timestamp; an institution with no inbox timestamp is skipped for the
                // inbox.
                LocalDateTime lastInboxTimestamp = repositoryBase.getInboxLastTimestamp(institution.getEmail());
                if (Objects.nonNull(lastInboxTimestamp)) {
                    if (requestTimestamp.isBefore(lastInboxTimestamp)) {
                        lastInboxTimestamp = requestTimestamp;
                    }
                    // References are read before anything is deleted, because each one is needed
                    // to find its attachments and dasta rows.
                    List<String> inboxReferences = repositoryBase.getInboxReferencesBeforeTimestamp(institution.getEmail(), lastInboxTimestamp);
                    if (!inboxReferences.isEmpty()) {
                        // The total adds up the references found, not the rows the deletes
                        // actually remove.
                        total.merge("inbox", inboxReferences.size(), Integer::sum);
                        // Dasta rows are deleted through attachment references read first, then
                        // the attachments themselves, so the attachment lookup still finds them.
                        inboxReferences.forEach(reference -> {
                            List<String> attachmentReferences = repositoryBase.getAttachmentReferencesByReference(reference);
                            if (!attachmentReferences.isEmpty()) {
                                attachmentReferences.forEach(repositoryBase::deleteFromDastaByAttachmentReference);
                            }
                            repositoryBase.deleteFromAttachmentsByReference(reference);
                        });
                        // The inbox rows go last, after every row reached through their references
                        // is gone.
                        repositoryBase.deleteFromInboxBeforeTimestamp(institution.getEmail(), lastInboxTimestamp);
                    }
                }
                // The outbox is cut the same way with its own last timestamp, so an institution
                // can have rows removed from one box and none from the other.
                LocalDateTime lastOutboxTimestamp = repositoryBase.getOutboxLastTimestamp(institution.getEmail());
                if (Objects.nonNull(lastOutboxTimestamp)) {
                    if (requestTimestamp.isBefore(lastOutboxTimestamp)) {
                        lastOutboxTimestamp = requestTimestamp;
                    }
                    List<String> outboxReferences = repositoryBase.getOutboxReferencesBeforeTimestamp(institution.getEmail(), lastOutboxTimestamp);
                    if (!outboxReferences.isEmpty()) {
                        total.merge("outbox", outboxReferences.size(), Integer::sum);
                        outboxReferences.forEach(reference -> {
                            List<String> attachmentReferences = repositoryBase.getAttachmentReferencesByReference(reference);
                            if (!attachmentReferences.isEmpty()) {
                                attachmentReferences.forEach(repositoryBase::deleteFromDastaByAttachmentReference);
                            }
                            repositoryBase.deleteFromAttachmentsByReference(reference);
                            // Outbox references also have outbox info rows, which are removed
                            // along with the attachments before the outbox rows themselves.
                            repositoryBase.deleteFromOutboxInfoByReference(reference);
                        });
                        repositoryBase.deleteFromOutboxBeforeTimestamp(institution.getEmail(), lastOutboxTimestamp);
                    }
                }
            });
        }
        // Always 200 with both counts; both stay 0 when there are no institutions or nothing older
        // than the cutoff.
        return new ResponseEntity(total, HttpStatus.OK);
    }
}
