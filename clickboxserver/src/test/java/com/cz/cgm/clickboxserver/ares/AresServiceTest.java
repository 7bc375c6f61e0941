/*
 * Tests how the registry's XML answer becomes an AresResponse. In particular, it checks how obec
 * is put together from Nazev_obce, Nazev_casti_obce and Nazev_mestske_casti, and that absent
 * address parts come back empty.
 */
package com.cz.cgm.clickboxserver.ares;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cz.cgm.clickboxserver.ares.exchange.AresResponse;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AresServiceTest {

    private final AresService aresService = new AresService();

    // an address of the registry's XML answer, with only the parts given
    private AresResponse parse(String address) {
        // The are and dtt prefixes are bound to short URIs; the DTOs match on local names, so only
        // the element names matter.
        String xml = "<are:Ares_odpovedi xmlns:are=\"urn:are\" xmlns:dtt=\"urn:dtt\"><are:Odpoved><are:Zaznam>"
            + "<are:Obchodni_firma>Firma</are:Obchodni_firma><are:Identifikace><are:Adresa_ARES>" + address
            + "</are:Adresa_ARES></are:Identifikace></are:Zaznam></are:Odpoved></are:Ares_odpovedi>";
        return aresService.createAresResponse("12345678", aresService.createDtosFromXml(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String part(String name, String value) {
        // A null value, which comes from an empty CSV cell, leaves the element out entirely, while
        // '' gives an empty element.
        return value == null ? "" : "<dtt:" + name + ">" + value + "</dtt:" + name + ">";
    }

    /**
     * Reading the rows: a part equal to obec is dropped (Brno, Brno), a different part is joined
     * with a hyphen (Praha-Vinohrady), and a district follows after a comma. An empty part counts
     * as absent, and with nothing given obec is the empty string.
     */
    @ParameterizedTest
    @CsvSource({"Praha,,,Praha", "Praha,'',Praha 2,'Praha, Praha 2'", "Brno,Brno,,Brno", "Praha,Vinohrady,,Praha-Vinohrady",
        ",,Praha 2,Praha 2", ",,,''"})
    void composesObec(String obec, String castObce, String mestskaCast, String expected) {
        assertEquals(expected, parse(part("Nazev_obce", obec) + part("Nazev_casti_obce", castObce)
            + part("Nazev_mestske_casti", mestskaCast)).getObec());
    }

    @Test
    void missingPartsAreEmpty() {
        AresResponse response = parse(part("Nazev_obce", "Lipová"));
        assertEquals("Firma", response.getNazev());
        // Joining the four getters checks them all at once: a null would appear as the text null,
        // so each one must be empty.
        assertEquals("", response.getUlice() + response.getPopisne() + response.getOrientacni() + response.getPsc());
    }
}
