/*
 * Checks an XML input against XSD schemas loaded from the locations in a schemaLocation value. It
 * uses the JDK validation API with a handler that records recoverable errors, so validation goes
 * on past them.
 */
package com.cz.cgm.clickboxserver.dasta.validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XSDValidator {

    /**
     * schemaLocation holds namespace and location pairs, as xsi:schemaLocation does. Every error
     * found is one message, and so is a schema that can't be loaded; an empty list means valid.
     */
    public static List<String> validateWithXSD(InputSource xml, String schemaLocation) {
        List<String> messages = new ArrayList<>();
        // A null or blank value becomes one empty token. Otherwise the value is split on
        // whitespace into alternating namespaces and locations; for example, "urn:x a.xsd urn:y
        // b.xsd" gives four tokens.
        String[] pairs = Objects.toString(schemaLocation, "").trim().split("\\s+");
        List<Source> schemas = new ArrayList<>();
        // Starts at index 1 and steps by 2, so only the locations are loaded, such as tokens 1 and
        // 3 out of four. A trailing namespace with no location is skipped.
        for (int i = 1; i < pairs.length; i += 2) {
            schemas.add(new StreamSource(pairs[i]));
        }
        try {
            Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(schemas.toArray(new Source[0])).newValidator();
            // Only error is overridden. DefaultHandler ignores warnings and throws on fatal
            // errors, so a fatal error ends validation in the catch below.
            validator.setErrorHandler(new DefaultHandler() {
                @Override
                public void error(SAXParseException exception) {
                    messages.add(exception.getMessage());
                }
            });
            validator.validate(new SAXSource(xml));
        } catch (SAXException | IOException exception) {
            messages.add(exception.getMessage());
        }
        return messages;
    }
}
