/*
 * Runs the registry endpoints end to end against an HTTP stub launched as a separate Java process
 * on a free port. The stub is started once before all tests, and its port is polled until it
 * answers. A generated core.ini then sends the server's HTTPS traffic through the stub. System
 * properties switch the server folder and the trust store, and the folder property is cleared when
 * the tests end.
 */
package com.cz.cgm.clickboxserver.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

// the lookups go through the ARES stand-in in stubs/ares, which the server reaches through its proxy setting
@SpringBootTest
@AutoConfigureMockMvc
class AresControllerTest {

    private static Process stub;

    @Autowired
    MockMvc mvc;

    @BeforeAll
    static void startStub(@TempDir Path server) throws Exception {
        int port;
        // Opening and closing a socket on port 0 asks the system for a port that is free now; the
        // stub is then told to listen on it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Resolves the parent of the working directory; the stub's source file and its trust store
        // are given relative to this folder.
        Path root = Path.of("..").toAbsolutePath().normalize();
        // Runs the stub's single source file directly with the current JDK's java launcher, with
        // no compile step; inheritIO sends its output to the test log.
        stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "stubs/ares/AresStub.java", String.valueOf(port)).directory(root.toFile()).inheritIO().start();
        // Retries until a connection succeeds; 122 failed attempts, 500 ms apart (about a minute),
        // rethrow the last failure.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                break;
            } catch (Exception notYet) {
                if (i > 120) {
                    throw notYet;
                }
                Thread.sleep(500);
            }
        }
        // Sets the stub's own port as httpsProxy in the add section of core.ini, which
        // ServerCoreConfig reads from the folder set below.
        Files.writeString(server.resolve("core.ini"), "[add]\nhttpsProxy = http://localhost:" + port + "\n");
        // Config.getServerPath reads this property on every call, so from here on the server looks
        // for its ini files in the temporary folder.
        System.setProperty("clickbox.server.path", server.toString());
        // Points the JVM's default trust store at the p12 file in stubs/ares, so TLS connections
        // check certificates against it.
        System.setProperty("javax.net.ssl.trustStore", root.resolve("stubs/ares/ares.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "aresstub");
    }

    @AfterAll
    static void stopStub() {
        // Stops the stub process and clears the folder property, so later test classes fall back
        // to the working directory; the trust store properties stay set.
        stub.destroy();
        System.clearProperty("clickbox.server.path");
    }

    @Test
    void looksUpInXmlRegistry() throws Exception {
        // The XML path builds obec from several name parts, here Praha-Vinohrady followed by Praha
        // 2 after a comma, the way AresServiceTest traces it.
        mvc.perform(get("/ares").param("ico", "12345678")).andExpect(status().isOk())
            .andExpect(jsonPath("$.nazev").value("Poliklinika Vzor s.r.o."))
            .andExpect(jsonPath("$.obec").value("Praha-Vinohrady, Praha 2"))
            .andExpect(jsonPath("$.ulice").value("Londýnská"))
            .andExpect(jsonPath("$.popisne").value("730"))
            .andExpect(jsonPath("$.orientacni").value("15"))
            .andExpect(jsonPath("$.psc").value("12000"));
    }

    @Test
    void fetchesRegistryXml() throws Exception {
        mvc.perform(get("/ares/xml").param("ico", "12345678")).andExpect(status().isOk())
            .andExpect(content().string(Matchers.containsString("<are:Obchodni_firma>Poliklinika Vzor s.r.o.</are:Obchodni_firma>")));
    }

    @Test
    void looksUpInJsonRegistry() throws Exception {
        // The JSON lookup returns obec as a single value plus a ready-made textovaadresa; the
        // second request, with no ico, gets a 400 from the service.
        mvc.perform(get("/ares2").param("ico", "12345678")).andExpect(status().isOk())
            .andExpect(jsonPath("$.ico").value("12345678"))
            .andExpect(jsonPath("$.obec").value("Praha 2"))
            .andExpect(jsonPath("$.popisne").value("730"))
            .andExpect(jsonPath("$.textovaadresa").value("Londýnská 730/15, Vinohrady, 12000 Praha 2"));
        mvc.perform(get("/ares2")).andExpect(status().isBadRequest());
    }

    // the XML path echoes the ico, the JSON path leaves every field null
    @Test
    void unknownIcoLeavesFieldsEmpty() throws Exception {
        // An unknown ico still answers 200 on both lookup paths.
        mvc.perform(get("/ares").param("ico", "99999999")).andExpect(status().isOk())
            .andExpect(jsonPath("$.ico").value("99999999"))
            .andExpect(jsonPath("$.nazev").doesNotExist());
        mvc.perform(get("/ares2").param("ico", "99999999")).andExpect(status().isOk())
            .andExpect(jsonPath("$.ico").doesNotExist())
            .andExpect(jsonPath("$.nazev").doesNotExist());
    }
}
