/*
 * Looks up a subject by ico in one of two remote registries and flattens the reply into an
 * AresResponse. The XML path fetches raw bytes with getAresInfo, parses them with
 * createDtosFromXml into AresOdpovedi, and maps the first record through createAresResponse and
 * createObec. The JSON path deserializes the reply straight into Ares2Response and copies its seat
 * fields in createAres2Response. Both fetches build a new RestTemplate per call from the
 * configured proxy and turn any exception into null. Because of that, the two mapping endpoints
 * answer 200 with a sparsely filled body when the lookup fails. No state is kept between calls.
 */
package com.cz.cgm.clickboxserver.ares;

import com.cz.cgm.clickboxapi.common.exception.ClickboxException;
import com.cz.cgm.clickboxserver.ares.dto.Ares2Response;
import com.cz.cgm.clickboxserver.ares.dto.Ares2Sidlo;
import com.cz.cgm.clickboxserver.ares.dto.AresAdresa;
import com.cz.cgm.clickboxserver.ares.dto.AresIdentifikace;
import com.cz.cgm.clickboxserver.ares.dto.AresOdpoved;
import com.cz.cgm.clickboxserver.ares.dto.AresOdpovedi;
import com.cz.cgm.clickboxserver.ares.dto.AresZaznam;
import com.cz.cgm.clickboxserver.ares.exchange.AresResponse;
import com.cz.cgm.clickboxserver.core.ServerCoreConfig;
import com.cz.cgm.clickboxserver.core.ServerUtils;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class AresService {

  /**
   * The ico is inserted by String.format without encoding, so a value with characters not allowed
   * in a URI makes URI.create throw, and the fetch methods turn that into null.
   */
  private static final String AresUrl = "http://wwwinfo.mfcr.cz/cgi-bin/ares/darv_std.cgi?ico=%s";
  private static final String Ares2Url = "https://ares.gov.cz/ekonomicke-subjekty-v-be/rest/ekonomicke-subjekty/%s";

  private static final Logger logger = LoggerFactory.getLogger(AresService.class);

  /**
   * Returns the reply bytes unparsed, or null when building the client or the request, or the
   * exchange itself, throws.
   */
  public ResponseEntity<byte[]> getAresResponseXml(String ico) {
    return getAresInfo(ico);
  }

  /**
   * Only a null ico gives 400, and no request is sent in that case; a failed fetch passes null on
   * and still yields 200 with every field unset.
   */
  public ResponseEntity<AresResponse> getAres2Response(String ico) {
    if (Objects.nonNull(ico)) {
      return createAres2Response(getAres2Info(ico));
    } else {
      return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
    }
  }

  /**
   * Null fields in the reply are copied through as null. For obec the district name wins when
   * present: district "Praha 5" with municipality "Praha" gives "Praha 5", and an empty district
   * falls back to "Praha".
   */
  private ResponseEntity<AresResponse> createAres2Response(Ares2Response ares2Info) {
    AresResponse aresResponse = new AresResponse();
    if (Objects.nonNull(ares2Info)) {
      aresResponse.setIco(ares2Info.getIco());
      aresResponse.setNazev(ares2Info.getObchodniJmeno());
      Ares2Sidlo aresSidlo = ares2Info.getSidlo();
      if (Objects.nonNull(aresSidlo)) {
        aresResponse.setUlice(aresSidlo.getNazevUlice());
        aresResponse.setPopisne(aresSidlo.getCisloDomovni());
        aresResponse.setOrientacni(aresSidlo.getCisloOrientacni());
        aresResponse.setObec(ServerUtils.isNullOrEmpty(aresSidlo.getNazevMestskehoObvodu()) ?
                aresSidlo.getNazevObce() : aresSidlo.getNazevMestskehoObvodu());
        aresResponse.setPsc(aresSidlo.getPsc());
        aresResponse.setTextovaadresa(aresSidlo.getTextovaAdresa());
      }
    }
    return new ResponseEntity<>(aresResponse, HttpStatus.OK);
  }

  public ResponseEntity<AresResponse> getAresResponse(String ico) {
    // The ico is set before the fetch, so a failed request or unparsable XML still returns 200
    // carrying the requested ico alone.
    AresResponse aresResponse = new AresResponse();
    aresResponse.setIco(ico);
    ResponseEntity<byte[]> response = getAresInfo(ico);
    if (Objects.nonNull(response) && response.hasBody()) {
      AresOdpovedi aresOdpovedi = createDtosFromXml(response.getBody());
      if (Objects.nonNull(aresOdpovedi)) {
        aresResponse = createAresResponse(ico, aresOdpovedi);
      }
    }
    return new ResponseEntity<>(aresResponse, HttpStatus.OK);
  }

  /**
   * Only the first AresOdpoved is read, and getAres() must not be null. Unlike the JSON path,
   * missing address parts are stored as "" rather than null, while nazev may stay null.
   */
  public AresResponse createAresResponse(String ico, AresOdpovedi aresOdpovedi) {
    AresResponse aresResponse = new AresResponse();
    aresResponse.setIco(ico);
    List<AresOdpoved> ares = aresOdpovedi.getAres();
    if (!ares.isEmpty()) {
      AresZaznam zaznam = ares.get(0).getZaznam();
      if (Objects.nonNull(zaznam)) {
        aresResponse.setNazev(zaznam.getFirma());
        AresIdentifikace identifikace = zaznam.getIdentifikace();
        if (Objects.nonNull(identifikace) && Objects.nonNull(identifikace.getAdresa())) {
          AresAdresa adresa = identifikace.getAdresa();
          aresResponse.setObec(createObec(adresa));
          aresResponse.setUlice(Objects.nonNull(adresa.getUlice()) ? adresa.getUlice() : "");
          aresResponse.setOrientacni(Objects.nonNull(adresa.getCisloOrientacni()) ?
                  adresa.getCisloOrientacni() : "");
          aresResponse.setPopisne(Objects.nonNull(adresa.getCisloPopisne()) ? adresa.getCisloPopisne() : "");
          aresResponse.setPsc(Objects.nonNull(adresa.getPsc()) ? adresa.getPsc() : "");
        }
      }
    }
    return aresResponse;
  }

  /**
   * RestTemplate's default error handling throws on 4xx and 5xx replies, so those end up as null
   * here along with network and timeout failures.
   */
  private ResponseEntity<byte[]> getAresInfo(String ico) {
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.set("Accept", "text/xml");
      RequestEntity<byte[]> requestEntity = new RequestEntity<>(null, headers, HttpMethod.GET,
              URI.create(String.format(AresUrl, ico)));
      // createRestTemplate calls equals on this value, so a null setting throws inside this try
      // and the method returns null.
      RestTemplate restTemplate = createRestTemplate(ServerCoreConfig.GetCoreConfigVariable("add", "httpsProxy"));
      return restTemplate.exchange(requestEntity, byte[].class);
    } catch (Exception e) {
      return null;
    }
  }

  private Ares2Response getAres2Info(String ico) {
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
      RequestEntity<Ares2Response> requestEntity =
              new RequestEntity<>(headers, HttpMethod.GET, URI.create(String.format(Ares2Url, ico)));
      RestTemplate restTemplate = createRestTemplate(ServerCoreConfig.GetCoreConfigVariable("add", "httpsProxy"));
      return restTemplate.exchange(requestEntity, Ares2Response.class).getBody();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * An empty setting means a direct connection with a 10 s connect and 15 s socket timeout.
   * Otherwise the value is parsed as a URI and only its host and port are kept for the proxy.
   */
  private RestTemplate createRestTemplate(String proxyConfig) {
    try {
      RequestConfig requestConfig;
      if (proxyConfig.equals("")) {
        requestConfig = RequestConfig.custom()
                .setConnectTimeout(10000)
                .setSocketTimeout(15000).build();
      } else {
        URI uri = new URI(proxyConfig);
        HttpHost proxyHost = new HttpHost(uri.getHost(), uri.getPort());
        requestConfig = RequestConfig.custom()
                .setConnectTimeout(10000)
                .setSocketTimeout(15000)
                .setProxy(proxyHost).build();
      }
      HttpClientBuilder clientBuilder = HttpClients.custom()
              .setDefaultRequestConfig(requestConfig)
              .useSystemProperties();
      CloseableHttpClient httpClient = clientBuilder.build();
      HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
      requestFactory.setHttpClient(httpClient);
      return new RestTemplate(requestFactory);
    } catch (Exception e) {
      // Malformed proxy URIs surface here with only the original message kept.
      throw new ClickboxException(e.getMessage());
    }
  }

  public AresOdpovedi createDtosFromXml(byte[] xml) {
    XmlMapper xmlMapper = new XmlMapper();
    // Without a wrapper element, a list such as the one returned by getAres() maps to repeated
    // elements in the XML.
    xmlMapper.setDefaultUseWrapper(false);
    try {
      return xmlMapper.readValue(xml, AresOdpovedi.class);
    } catch (IOException e) {
      logger.error(e.getMessage());
      // Logs and returns null, which getAresResponse treats the same as a missing body.
      return null;
    }
  }

  /**
   * Joins municipality, part and city district. For example, obec "Brno", castObce "Zidenice" and
   * nazevMestskeCasti "Brno-sever" give "Brno-Zidenice, Brno-sever". A part equal to obec is not
   * appended.
   */
  private String createObec(AresAdresa adresa) {
    String obec = Objects.nonNull(adresa.getObec()) ? adresa.getObec() : "";
    if (Objects.nonNull(adresa.getCastObce()) &&
            !obec.equals(adresa.getCastObce())) {
      obec = adresa.getCastObce().isEmpty() ? obec
              : obec.concat("-").concat(adresa.getCastObce()).trim();
    }
    if (Objects.nonNull(adresa.getNazevMestskeCasti()) &&
            !adresa.getNazevMestskeCasti().isEmpty()) {
      // When obec is still empty, the district name stands alone so the result does not start with
      // ", ".
      obec = obec.isEmpty() ? adresa.getNazevMestskeCasti()
              : obec.concat(", ").concat(adresa.getNazevMestskeCasti());
    }
    return obec.trim();
  }

}
