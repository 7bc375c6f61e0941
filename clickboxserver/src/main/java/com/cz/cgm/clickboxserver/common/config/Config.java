package com.cz.cgm.clickboxserver.common.config;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * INI settings of the server folder: the system property clickbox.server.path, else the working
 * directory. A missing file, section or key reads as empty.
 */
public class Config {

    public static String getServerPath() {
        return System.getProperty("clickbox.server.path", System.getProperty("user.dir"));
    }

    public static Path getClickboxConfigPath() {
        return Paths.get(getServerPath(), "clickbox.ini");
    }

    public static Map<String, String> getConfigVariablesByName(Path file, String section) {
        Profile.Section iniSection = getSection(file, section);
        return Objects.isNull(iniSection) ? new HashMap<>() : new HashMap<>(iniSection);
    }

    public static String getConfigVariable(Path file, String section, String key) {
        return getConfigVariablesByName(file, section).getOrDefault(key, "");
    }

    // the box folder (e.g. outbox) lies beside the institution's settings file
    public static Path getBoxPath(Path institutionConfig, String box) {
        return institutionConfig.resolveSibling(box);
    }

    private static Profile.Section getSection(Path file, String section) {
        try {
            return new Ini(file.toFile()).get(section);
        } catch (IOException ioException) {
            return null;
        }
    }
}
