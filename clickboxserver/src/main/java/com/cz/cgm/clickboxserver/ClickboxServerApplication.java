/*
 * Starts the Spring Boot server; component scanning from this package picks up the controller and
 * the other beans below it.
 */
package com.cz.cgm.clickboxserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ClickboxServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(ClickboxServerApplication.class, args);
    }
}
