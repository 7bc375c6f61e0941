/*
 * Reads a DASTA XML file into a Dasta object with Jackson's XML mapper, checks it against the XSD
 * named in the file's own schemaLocation, and, for version-4 files, condenses it into a Report
 * with sender, receiver, report type, patient and requester data. parseXML is the entry point.
 * Each private helper reads from the same Dasta tree, mostly from its first Is element and that
 * element's first Ip element. Failures are logged in Czech and produce an empty map instead of an
 * exception.
 */
package com.cz.cgm.clickboxserver.dasta.parser;

import com.cz.cgm.clickboxserver.dasta.dto.Dasta;
import com.cz.cgm.clickboxserver.dasta.dto.Ip;
import com.cz.cgm.clickboxserver.dasta.dto.Is;
import com.cz.cgm.clickboxserver.dasta.dto.Patient;
import com.cz.cgm.clickboxserver.dasta.dto.Receiver;
import com.cz.cgm.clickboxserver.dasta.dto.Report;
import com.cz.cgm.clickboxserver.dasta.dto.Sender;
import com.cz.cgm.clickboxserver.dasta.dto.Zadatel;
import com.cz.cgm.clickboxserver.dasta.validator.XSDValidator;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

public class DS4Parser {

    private static final Logger logger = LoggerFactory.getLogger(DS4Parser.class);

    /**
     * Report type labels returned by getReportType. TypeConversion.convertToCZ matches them by
     * uppercase substring, so Unknown becomes its generic label.
     */
    private static final String DS4_LABREQUEST = "DaSta4LabRequest";
    private static final String DS4_LABRESULT = "DaSta4LabResult";
    private static final String DS4_MEDICALREPORT = "DaSta4MedicalReport";
    private static final String DS4_TEXTREQUEST = "DaSta4TextRequest";
    private static final String DS4_UNKNOWN = "Unknown";

    /**
     * localFile appears only in log messages; parsedFile is the file actually read. Returns a map
     * with a "report" entry on success, and an empty map when the version check fails or any step
     * throws.
     */
    public Map<String, Object> parseXML(final Path localFile, final Path parsedFile) {

        final Map<String, Object> responseMap = new HashMap<>();

        // This stream feeds only the XSD validation through inputSource; the mapper reads the same
        // file again through its own stream.
        try (InputStream xml = new BufferedInputStream(Files.newInputStream(parsedFile))) {
			final InputSource inputSource = new InputSource(xml);

            final JacksonXmlModule module = new JacksonXmlModule();
            // With wrappers off, repeated XML elements bind directly to list fields, without
            // needing an enclosing wrapper element.
            module.setDefaultUseWrapper(false);
            final XmlMapper mapper = new XmlMapper(module);
            final Dasta dasta = mapper.readValue(
                new BufferedInputStream(Files.newInputStream(parsedFile)), Dasta.class);

            // Validate XML file upon loading XSD schemaLocation from the file itself
            List<String> validationErrors = XSDValidator.validateWithXSD(inputSource, dasta.getSchemaLocation());
            // Validation errors are only logged, so a file that fails the schema still becomes a
            // report.
            if (!validationErrors.isEmpty()) {
                logger.error(String.format("Chyba při validaci %s: %s", localFile, validationErrors));
            }

            // Only the second character of the version string is checked. If it is '4' a report is
            // built; otherwise the map stays empty. A string shorter than two characters throws
            // and ends in the catch below.
            if (String.valueOf(dasta.getVerze_ds().charAt(1)).equals("4")) {
                responseMap.put("report", createReport(dasta));
            }
        } catch (Exception e) {
        	// Any exception is logged with the file name and swallowed, whether from reading,
        	// validation or a helper indexing an empty list.
        	logger.error(String.format("Chyba při zpracování %s", localFile), e);
        	return responseMap;
        }
        return responseMap;
    }

    private Report createReport(final Dasta dasta) {

        // Builder arguments are evaluated in order, and a failure in any helper aborts the whole
        // report.
        return Report.builder()
            .sender(getSenderData(dasta))
            .receiver(getReceiverData(dasta))
            .fileName(dasta.getOzn_soub())
            .version(dasta.getVerze_ds())
            .reportType(getReportType(dasta))
            .priority(dasta.getUr())
            .reportNumber(dasta.getId_soubor())
            .patient(getPatientData(dasta))
            .zadatel(getZadatelData(dasta))
            .build();
    }

    /**
     * Only the first Ip of the first Is decides the type, by which of lo, v, z and zon are
     * present. For example, lo and v set with z and zon absent gives DS4_LABRESULT, while lo
     * together with z gives DS4_UNKNOWN.
     */
    private String getReportType(final Dasta dasta) {
        final boolean isLo = dasta.getIs().get(0).getIp().get(0).getLo() != null;
        final boolean isV = dasta.getIs().get(0).getIp().get(0).getV() != null;
        final boolean isZ = dasta.getIs().get(0).getIp().get(0).getZ() != null;
        final boolean isZon = dasta.getIs().get(0).getIp().get(0).getZon() != null;

        if (isLo && !isV && !isZ && !isZon) {
            return DS4_LABREQUEST;
        }
        else if (!isLo && isV && !isZ && !isZon) {
            return DS4_LABRESULT;
        }
        else if (isLo && isV && !isZ && !isZon) {
            return DS4_LABRESULT;
        }
        else if (!isLo && !isV && isZ && !isZon) {
            return DS4_MEDICALREPORT;
        }
        else if (!isLo && !isV && !isZ && isZon) {
            return DS4_TEXTREQUEST;
        }
        else {
            return DS4_UNKNOWN;
        }
    }

    private Patient getPatientData(final Dasta dasta) {

        // Any Ip count other than one, zero included, gives a placeholder last name meaning
        // several patients, with no other fields.
        final boolean onePatient = dasta.getIs().get(0).getIp().size() == 1;
        if (!onePatient) {
            return Patient.builder().patientLastName("více pacientů...")
                .build();
        }
        else {
            // Date of birth and insurer code are null-checked because their container elements may
            // be absent; the other fields are copied as they are, possibly null.
            return Patient.builder().patientLastName(dasta.getIs().get(0).getIp().get(0).getPrijmeni())
                .patientFirstName(dasta.getIs().get(0).getIp().get(0).getJmeno())
                .patientPrefix(dasta.getIs().get(0).getIp().get(0).getTitul_pred())
                .patientSuffix(dasta.getIs().get(0).getIp().get(0).getTitul_za())
                .patientSex(dasta.getIs().get(0).getIp().get(0).getSex())
                .patientSSN(dasta.getIs().get(0).getIp().get(0).getRodcis())
                .patientDateOfBirth(
                    Objects.nonNull(dasta.getIs().get(0).getIp().get(0).getDat_dn()) ? dasta.getIs().get(0)
                        .getIp().get(0).getDat_dn().getValue() : null)
                .patientISC(Objects.nonNull(dasta.getIs().get(0).getIp().get(0).getP()) ? dasta
                    .getIs().get(0).getIp().get(0).getP().getKodpoj() : null)
                .build();
        }
    }

    private Sender getSenderData(final Dasta dasta) {

        // The As element is dereferenced directly, so it must be present. Each address field falls
        // back to null when the Is-level A element is absent.
        return Sender.builder().cgmNumber(dasta.getIs().get(0).getAs().getVnitrni())
            .jmeno(Objects.nonNull(dasta.getIs().get(0).getA()) ? dasta.getIs().get(0)
                .getA().getJmeno() : null)
            .adresa(Objects.nonNull(dasta.getIs().get(0).getA()) ? dasta.getIs().get(0).getA()
                .getAdr() : null)
            .adresaDop(Objects.nonNull(dasta.getIs().get(0).getA()) ? dasta.getIs().get(0).getA()
                .getDop1() : null)
            .mesto(Objects.nonNull(dasta.getIs().get(0).getA()) ? dasta.getIs().get(0).getA()
                .getMesto() : null)
            .psc(Objects.nonNull(dasta.getIs().get(0).getA()) ? dasta.getIs().get(0).getA()
                .getPsc() : null)
            .build();
    }

    private Receiver getReceiverData(final Dasta dasta) {
        // Without a Pm element every receiver field is null.
        return Receiver.builder()
            .cgmNumber(Objects.nonNull(dasta.getPm()) ? dasta.getPm().getAs().getVnitrni() : null)
            .ico(Objects.nonNull(dasta.getPm()) ? dasta.getPm().getIco() : null)
            .icp(Objects.nonNull(dasta.getPm()) ? dasta.getPm().getIcp() : null)
            .icz(Objects.nonNull(dasta.getPm()) ? dasta.getPm().getIcz() : null)
            .build();
    }

    private Zadatel getZadatelData(final Dasta dasta) {

        // The requester comes from the A element of the first patient (Ip), not from the Is-level
        // A used for the sender. Without it the report's zadatel is null.
        if(Objects.isNull(dasta.getIs().get(0).getIp().get(0).getA())){
            return null;
        } else {
            return Zadatel.builder().jmeno(dasta.getIs().get(0).getIp().get(0).getA().getJmeno())
                .adresa(dasta.getIs().get(0).getIp().get(0).getA().getAdr())
                .adresaDop(dasta.getIs().get(0).getIp().get(0).getA().getDop1())
                .mesto(dasta.getIs().get(0).getIp().get(0).getA().getMesto())
                .psc(dasta.getIs().get(0).getIp().get(0).getA().getPsc())
                .build();
        }
    }
}
