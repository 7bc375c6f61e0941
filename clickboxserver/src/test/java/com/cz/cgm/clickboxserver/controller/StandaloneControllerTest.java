/*
 * Exercises the standalone box endpoints through MockMvc against the database of the Spring
 * context. Each test empties the clickbox tables, inserts rows with JdbcTemplate, posts a JSON
 * filter and checks the JSON answer. Together the tests pin down paging totals and display fields
 * derived from report data. They also cover filter parsing, error messages on bad input, the file
 * queue read from institution folders, and the removal of old messages together with their
 * attachments and reports.
 */
package com.cz.cgm.clickboxserver.controller;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

@SpringBootTest
@AutoConfigureMockMvc
class StandaloneControllerTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate db;

    @BeforeEach
    void emptyTables() {
        // Clears all seven tables before every test, so totals and orderings see only the rows
        // that the test inserts.
        db.execute("TRUNCATE clickbox.inbox, clickbox.outbox, clickbox.outboxinfo, clickbox.attachments, clickbox.dasta,"
            + " clickbox.participants, clickbox.institutions");
    }

    /**
     * Posts the JSON text with a JSON content type and returns the result for chained
     * expectations.
     */
    private ResultActions post(String path, String json) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private void inbox(String reference, String sender, String date, boolean dasta) {
        // The receiver is fixed. The date text is cast with PostgreSQL's ::timestamp syntax, and a
        // null date stays null.
        db.update("INSERT INTO clickbox.inbox (reference, sender, receiver, date, dasta) VALUES (?, ?, 'lab@b.cz', ?::timestamp, ?)",
            reference, sender, date, dasta);
    }

    private void outbox(String reference, String sender, String date, String status, String metakey, String metadata) {
        // Outbox rows carry send_date instead of date, plus status, metakey and metadata; dasta is
        // always false here.
        db.update("INSERT INTO clickbox.outbox (reference, sender, receiver, send_date, dasta, status, metakey, metadata)"
            + " VALUES (?, ?, 'lab@b.cz', ?::timestamp, false, ?, ?, ?)", reference, sender, date, status, metakey, metadata);
    }

    // an attachment with its DASTA report
    private void report(String reference, String reportType, String sex) {
        // The attachment reference is the message reference plus -a, for example R1-a, which links
        // it to the report row inserted next. The attachment date has milliseconds, and listsInbox
        // expects them to be dropped.
        db.update("INSERT INTO clickbox.attachments (reference, attachment_reference, attachment_name, attachment_date)"
            + " VALUES (?, ?, 'zprava.xml', '2026-01-01 10:00:00.123')", reference, reference + "-a");
        // Patient details are fixed; only the report type and the sex change between calls.
        db.update("INSERT INTO clickbox.dasta (attachment_reference, report_type, patient_last_name, patient_first_name,"
            + " patient_sex, patient_ssn, patient_date_of_birth) VALUES (?, ?, 'Nováková', 'Jana', ?, '8051011234', '1980-01-01')",
            reference + "-a", reportType, sex);
    }

    @Test
    void listsInbox() throws Exception {
        // The participant's pracoviste is expected back as odesilatel_txt for the message sent
        // from its email.
        db.update("INSERT INTO clickbox.participants (email, cgmnumber, pracoviste) VALUES ('a@b.cz', 'CGM1', 'Ambulance')");
        inbox("R1", "a@b.cz", "2026-01-01 10:00", true);
        report("R1", "DaSta4LabResult", "F");
        // An empty filter gives page 1. A dasta flag of true shows as A, DaSta4LabResult becomes
        // Laboratorní výsledky, and the patient is shown as last name then first name.
        post("/standalone/inbox", "{}").andExpect(status().isOk())
            .andExpect(jsonPath("$.total").value(1))
            .andExpect(jsonPath("$.page").value(1))
            .andExpect(jsonPath("$.inbox[0].odesilatel_txt").value("Ambulance"))
            .andExpect(jsonPath("$.inbox[0].dasta").value("A"))
            .andExpect(jsonPath("$.inbox[0].prilohadatum").value("2026-01-01T10:00:00"))
            .andExpect(jsonPath("$.inbox[0].typzpravy").value("Laboratorní výsledky"))
            .andExpect(jsonPath("$.inbox[0].pacient").value("Nováková Jana"));
    }

    @Test
    void listsOutbox() throws Exception {
        outbox("R1", "a@b.cz", "2026-01-01 10:00", "S", null, null);
        outbox("R2", "a@b.cz", "2026-01-02 10:00", "D", null, null);
        // R3 has no send date and status N, and it is left out of the total of 2.
        outbox("R3", "a@b.cz", null, "N", null, null);
        // With limit 1 and the newest first, only R2 is listed, while the total still counts both
        // dated rows.
        post("/standalone/outbox", "{\"limit\":1}").andExpect(status().isOk())
            .andExpect(jsonPath("$.total").value(2))
            .andExpect(jsonPath("$.outbox[*].reference", contains("R2")));
    }

    @Test
    void listsQueue(@TempDir Path server) throws Exception {
        db.update("INSERT INTO clickbox.participants (email, cgmnumber, pracoviste) VALUES ('a@b.cz', 'CGM1', 'Ambulance')");
        // clickbox.ini lists institutions in section config, each as a path relative to the server
        // folder; the outbox folder sits beside institution.ini, as Config.getBoxPath resolves it.
        Files.writeString(server.resolve("clickbox.ini"), "[config]\ninst1 = inst1/institution.ini\n");
        Files.createDirectories(server.resolve("inst1/outbox"));
        Files.writeString(server.resolve("inst1/institution.ini"), "[institution]\ncgmnumber = CGM1\n");
        // Files waiting in outbox make up the queue, and their content comes back Base64 encoded,
        // so abc is returned as YWJj.
        Files.writeString(server.resolve("inst1/outbox/zprava.xml"), "abc");
        // The property is set only for this test and cleared in finally, so other tests keep the
        // working directory.
        System.setProperty("clickbox.server.path", server.toString());
        try {
            mvc.perform(get("/standalone/queue")).andExpect(status().isOk())
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.queue[0].zarizeni").value("Ambulance"))
                .andExpect(jsonPath("$.queue[0].priloha").value("zprava.xml"))
                .andExpect(jsonPath("$.queue[0].data").value("YWJj"));
        } finally {
            System.clearProperty("clickbox.server.path");
        }
    }

    // each institution keeps its newest message, and the counts of both institutions add up
    @Test
    void removesOlderMessages() throws Exception {
        for (String email : new String[] {"a@b.cz", "c@d.cz"}) {
            db.update("INSERT INTO clickbox.institutions (email) VALUES (?)", email);
            db.update("INSERT INTO clickbox.inbox (reference, receiver, date) VALUES ('old-' || ?, ?, '2026-01-01'),"
                + " ('new-' || ?, ?, '2026-01-02')", email, email, email, email);
            outbox("old-" + email, email, "2026-01-01", "S", null, null);
            outbox("new-" + email, email, "2026-01-02", "D", null, null);
            report("old-" + email, "DaSta4LabResult", "M");
        }
        post("/standalone/remove", "{\"timestamp\":\"2026-06-01T00:00:00\"}").andExpect(status().isOk())
            .andExpect(jsonPath("$.inbox").value(2))
            .andExpect(jsonPath("$.outbox").value(2));
        for (String table : new String[] {"inbox", "outbox"}) {
            assertEquals(List.of("new-a@b.cz", "new-c@d.cz"),
                db.queryForList("SELECT reference FROM clickbox." + table + " ORDER BY reference", String.class));
        }
        // Both report rows belong to attachments of old messages, so none of them remain.
        assertEquals(0, db.queryForObject("SELECT count(*) FROM clickbox.dasta", Integer.class));
    }

    @Test
    void rejectsBadPagingAndBirthDate() throws Exception {
        for (String path : new String[] {"/standalone/inbox", "/standalone/outbox"}) {
            // Page 2 without a direction or a timestamp, plus a birth date written as 1.1.1980,
            // gives three messages in a fixed order in one 400 answer: the errors are collected,
            // not stopped at the first.
            post(path, "{\"page\":2,\"datumnarozeni\":\"1.1.1980\"}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.error", contains("Nedefinovaný směr procházení", "Nedefinovaný timestamp pro 2.stránku",
                    "Neplatný formát data narození")));
        }
    }

    /**
     * Reading the rows: dasta A matches the message with a report and N matches the other; pohlavi
     * Ž matches the stored sex F. Typzpravy matches part of the report name regardless of case,
     * and the sender filter ignores case even with an apostrophe. datumod keeps messages from that
     * time on, and page 2 in direction 1 from R2's timestamp gives the older R1.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "{\"dasta\":\"A\"}|R1", "{\"dasta\":\"N\"}|R2", "{\"pohlavi\":\"Ž\"}|R1", "{\"typzpravy\":\"Výsledky\"}|R1",
        "{\"odesilatel\":\"o'brien\"}|R2", "{\"datumod\":\"2026-01-02T00:00:00\"}|R2",
        "{\"page\":2,\"direction\":1,\"timestamp\":\"2026-01-02T10:00:00\"}|R1"})
    void filtersInbox(String filter, String reference) throws Exception {
        inbox("R1", "a@b.cz", "2026-01-01 10:00", true);
        report("R1", "DaSta4LabResult", "F");
        // R2 has no report, and its sender contains an apostrophe, so the sender filter is tried
        // with a quote character.
        inbox("R2", "O'Brien@b.cz", "2026-01-02 10:00", false);
        post("/standalone/inbox", filter).andExpect(status().isOk())
            .andExpect(jsonPath("$.inbox[*].reference", contains(reference)));
    }

    // status E or M puts the metakey in place of the attachment and the metadata as the reason
    @Test
    void outboxRowsShowErrorsAndSex() throws Exception {
        outbox("R1", "a@b.cz", "2026-01-01", "E", "zprava-e.xml", "nedoručitelné");
        outbox("R2", "a@b.cz", "2026-01-02", "M", "zprava-m.xml", "ručně");
        outbox("R3", "a@b.cz", "2026-01-03", "S", "klic", "data");
        report("R1", "DaSta4LabResult", "F");
        report("R2", "DaSta4LabResult", "M");
        report("R3", "DaSta4LabResult", "X");
        // Listed newest first. R3 keeps its attachment name zprava.xml and has no reason, and its
        // sex X maps to null; M stays M and F shows as Ž.
        post("/standalone/outbox", "{}")
            .andExpect(jsonPath("$.outbox[*].priloha", contains("zprava.xml", "zprava-m.xml", "zprava-e.xml")))
            .andExpect(jsonPath("$.outbox[*].duvod", contains(null, "ručně", "nedoručitelné")))
            .andExpect(jsonPath("$.outbox[*].pohlavi", contains(null, "M", "Ž")));
        // The status filter ignores case: e finds only R1, which keeps its stored status E.
        post("/standalone/outbox", "{\"status\":\"e\"}").andExpect(jsonPath("$.total").value(1))
            .andExpect(jsonPath("$.outbox[0].status").value("E"))
            .andExpect(jsonPath("$.outbox[0].priloha").value("zprava-e.xml"))
            .andExpect(jsonPath("$.outbox[0].duvod").value("nedoručitelné"));
        // Status S matches only R3.
        post("/standalone/outbox", "{\"status\":\"S\"}").andExpect(jsonPath("$.outbox[*].reference", contains("R3")));
    }

    @Test
    void removeNeedsPastTimestamp() throws Exception {
        // Without a timestamp the service answers 400 with a single error string, not the list
        // that the box endpoints return.
        post("/standalone/remove", "{}").andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.error").value("Není uvedeno datum"));
        // A timestamp in the future is rejected as invalid, so the removal never runs with a
        // cut-off later than the present.
        post("/standalone/remove", "{\"timestamp\":\"2999-01-01T00:00:00\"}").andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.error").value("Neplatné datum"));
    }
}
