/*
 * Maps a three-part lookup onto a single flat Properties key by joining the parts with dots.
 */
package es.ralranor.sss.pub.util;

import java.util.Properties;

/**
 * Stands in for the outside settings reader the portal's actions reach as the Spring bean
 * {@code configurationXml} ({@code #{configurationXml.getProperty('PUBLIC','ASF','ApplicationId')}}).
 * It reads this application's settings file: section, group and key join with dots, so
 * getProperty("PUBLIC", "ASF", "ApplicationId") is the setting {@code PUBLIC.ASF.ApplicationId}.
 */
public class ConfigurationXml {

    private Properties settings;

    public void setSettings(Properties settings) {
        this.settings = settings;
    }

    /**
     * Before setSettings is called the field is null and this throws NullPointerException; a key
     * that is absent gives null, as Properties.getProperty does.
     */
    public String getProperty(String section, String group, String key) {
        return settings.getProperty(section + "." + group + "." + key);
    }
}
