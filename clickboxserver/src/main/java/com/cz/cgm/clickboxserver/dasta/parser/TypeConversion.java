/*
 * Maps report type codes to Czech display labels, and Czech user input back to type suffixes, both
 * case-insensitively.
 */
package com.cz.cgm.clickboxserver.dasta.parser;

import java.util.Objects;

public class TypeConversion {
	
  /**
   * Matching looks for a substring in the uppercased input, so "DaSta4LabResult" gives
   * "Laboratorní výsledky". Null gives "" and anything unmatched gives "Zpráva".
   */
  public static String convertToCZ(final String type) {
    if (Objects.isNull(type)) return "";
    else if (type.toUpperCase().contains("LABREQUEST")) return "Laboratorní žádanka";
    else if (type.toUpperCase().contains("LABRESULT")) return "Laboratorní výsledky";
    else if (type.toUpperCase().contains("MEDICALREPORT")) return "Lékařská zpráva";
    else if (type.toUpperCase().contains("TEXTREQUEST")) return "Poukaz";
    else return "Zpráva";
  }

  public static String convertFromCZ(final String type) {
    // Containment runs the other way (the label must contain the input), so partial input like
    // "výs" gives "LabResult". The empty check comes first because every label contains the empty
    // string.
    if (type.isEmpty()) return ""; 
    else if ("ŽÁDANKA".contains(type.toUpperCase())) return "LabRequest";
    else if ("VÝSLEDKY".contains(type.toUpperCase())) return "LabResult";
    else if ("LÉKAŘSKÁ ZPRÁVA".contains(type.toUpperCase())) return "MedicalReport";
    else if ("POUKAZ".contains(type.toUpperCase())) return "TextRequest";
    else return "Unknown";
  }
}
