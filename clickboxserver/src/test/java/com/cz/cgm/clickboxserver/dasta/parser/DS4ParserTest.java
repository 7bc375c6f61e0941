/*
 * Tests DS4Parser.parseXML against the sample DaSta 4 file zprava.xml and checks the Report stored
 * under the "report" key of the map it returns. Some tests parse the sample as it is. The others
 * go through parse, which writes the sample with one text replacement into a fresh temporary
 * directory. Together they cover the sender, receiver and patient fields, how the report type
 * follows from the patient content, the summary used when there is more than one patient, a file
 * that fails the schema, a file of another version, and a malformed file whose path must show up
 * in the log.
 */
package com.cz.cgm.clickboxserver.dasta.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.cgm.clickboxserver.dasta.dto.Report;
import com.cz.cgm.clickboxserver.dasta.validator.XSDValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.xml.sax.InputSource;

class DS4ParserTest {

    private static final Path SAMPLE = Path.of("src/test/resources/ds4/zprava.xml");
    private static final String CONTENT = "<z><text>Nález bez patologie.</text></z>";

    @TempDir
    Path dir;

    /**
     * String.replace changes every occurrence of from; if from is missing, the parser gets an
     * unchanged copy of the sample. The same path is passed as both arguments.
     */
    private Map<String, Object> parse(String from, String to) throws Exception {
        Path file = Files.writeString(dir.resolve("zprava.xml"), Files.readString(SAMPLE).replace(from, to));
        return new DS4Parser().parseXML(file, file);
    }

    @Test
    void parsesReportSummary() {
        Report report = (Report) new DS4Parser().parseXML(SAMPLE, SAMPLE).get("report");
        assertEquals("CGM0001", report.getSender().getCgmNumber());
        assertEquals("budova B", report.getSender().getAdresaDop());
        assertEquals("CGM0002", report.getReceiver().getCgmNumber());
        assertEquals("22222222", report.getReceiver().getIcp());
        assertEquals("Nováková", report.getPatient().getPatientLastName());
        assertEquals("1980-01-01", report.getPatient().getPatientDateOfBirth());
        assertEquals("111", report.getPatient().getPatientISC());
        assertEquals("DaSta4MedicalReport", report.getReportType());
        // Joins four fields with spaces so one assertion checks the version, file name, priority
        // and report number together.
        assertEquals("04.07.12 ZPR0001 S 42", String.join(" ", report.getVersion(), report.getFileName(),
            report.getPriority(), report.getReportNumber()));
        assertNull(report.getZadatel());
    }

    @ParameterizedTest
    @CsvSource({"<lo/>,DaSta4LabRequest", "<v/>,DaSta4LabResult", "<lo/><v/>,DaSta4LabResult",
        "<zon/>,DaSta4TextRequest", "<z/><zon/>,Unknown", "'',Unknown"})
    void reportTypeFollowsPatientContent(String content, String type) throws Exception {
        assertEquals(type, ((Report) parse(CONTENT, content).get("report")).getReportType());
    }

    @Test
    void morePatientsAreSummarised() throws Exception {
        // A second <ip> patient follows the first, and the summary text is expected in place of
        // either surname.
        Report report = (Report) parse("</ip>", "</ip><ip><prijmeni>Další</prijmeni></ip>").get("report");
        assertEquals("více pacientů...", report.getPatient().getPatientLastName());
    }

    @Test
    void invalidFileStillGivesReport() throws Exception {
        String xml = Files.readString(SAMPLE).replace("</is>", "</is><bad/>");
        // First proves the altered file really breaks the XSD, so the next assertion shows that
        // the parser still builds a report from it.
        assertFalse(XSDValidator.validateWithXSD(new InputSource(new java.io.StringReader(xml)),
            "urn:test:ds4 src/test/resources/ds4/ds4.xsd").isEmpty());
        assertTrue(parse("</is>", "</is><bad/>").containsKey("report"));
    }

    @Test
    void otherVersionGivesNoReport() throws Exception {
        // An empty map means no "report" key at all, not a report with empty fields.
        assertTrue(parse("04.07.12", "03.01.00").isEmpty());
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void malformedFileIsLogged(CapturedOutput output) throws Exception {
        // Removing the closing root tag leaves the XML not well formed; the log must then name the
        // temporary file.
        assertTrue(parse("</dasta>", "").isEmpty());
        assertTrue(output.getAll().contains(dir.resolve("zprava.xml").toString()));
    }
}
