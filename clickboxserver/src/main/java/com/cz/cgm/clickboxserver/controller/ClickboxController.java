/*
 * Exposes the server's HTTP endpoints: three registry lookups by ico, and four operations on the
 * standalone boxes (inbox, outbox, queue and remove). Each handler passes its arguments straight
 * to one of two services, and the box handlers also pass the servlet request itself. The tests
 * show that errors come back as a 400 built by the services, not by this class.
 */
package com.cz.cgm.clickboxserver.controller;

import com.cz.cgm.clickboxserver.ares.AresService;
import com.cz.cgm.clickboxserver.ares.exchange.AresResponse;
import com.cz.cgm.clickboxserver.service.StandaloneBoxService;
import com.cz.cgm.clickboxserver.service.dto.StandaloneBoxRequest;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Hands each request to the services and returns their ResponseEntity as it is.
 */
@RestController
public class ClickboxController {

    /**
     * Both services are created with new, so they are not Spring beans and receive no injection;
     * each one lives as long as the controller instance.
     */
    private final AresService aresService = new AresService();
    private final StandaloneBoxService standaloneBoxService = new StandaloneBoxService();

    @GetMapping("/ares")
    public ResponseEntity<AresResponse> getAres(@RequestParam String ico) {
        return aresService.getAresResponse(ico);
    }

    @GetMapping("/ares/xml")
    public ResponseEntity<byte[]> getAresXml(@RequestParam String ico) {
        return aresService.getAresResponseXml(ico);
    }

    // ico is optional here, so that the service answers a missing one with its own 400
    @GetMapping("/ares2")
    public ResponseEntity<AresResponse> getAres2(@RequestParam(required = false) String ico) {
        return aresService.getAres2Response(ico);
    }

    /**
     * The JSON body binds to StandaloneBoxRequest; the tests post {} to get the first page without
     * filters. The raw ResponseEntity carries either the listing or an error object.
     */
    @PostMapping("/standalone/inbox")
    public ResponseEntity getStandaloneInbox(@RequestBody StandaloneBoxRequest standaloneBoxRequest, HttpServletRequest httpServletRequest) {
        return standaloneBoxService.getStandaloneInboxCached(standaloneBoxRequest, httpServletRequest);
    }

    @PostMapping("/standalone/outbox")
    public ResponseEntity getStandaloneOutbox(@RequestBody StandaloneBoxRequest standaloneBoxRequest, HttpServletRequest httpServletRequest) {
        return standaloneBoxService.getStandaloneOutboxCached(standaloneBoxRequest, httpServletRequest);
    }

    /**
     * Takes no body; the tests build the queue from the files in the institution folders listed in
     * clickbox.ini.
     */
    @GetMapping("/standalone/queue")
    public ResponseEntity getStandaloneQueue(HttpServletRequest httpServletRequest) {
        return standaloneBoxService.getStandaloneQueueCached(httpServletRequest);
    }

    /**
     * The tests show that the body needs a timestamp in the past, and that anything else gets a
     * 400 with a single error string.
     */
    @PostMapping("/standalone/remove")
    public ResponseEntity removeStandalone(@RequestBody StandaloneBoxRequest standaloneBoxRequest, HttpServletRequest httpServletRequest) {
        return standaloneBoxService.removeStandaloneCached(standaloneBoxRequest, httpServletRequest);
    }
}
