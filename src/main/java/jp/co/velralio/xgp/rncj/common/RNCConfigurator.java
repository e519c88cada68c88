package jp.co.velralio.xgp.rncj.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives access to the configuration files of the services, which lie on the class path.
 */
public final class RNCConfigurator {

    /**
     * Constructor.<br>
     * Every member is static, so this class is never instantiated.
     */
    private RNCConfigurator() {
    }

    /**
     * Opens a configuration file of the class path.
     *
     * @param path path of the file, e.g. <code>basic/snmp/Service/Object.xml</code>
     * @return stream of the file
     * @throws IOException when the file is missing
     */
    public static InputStream getConfigFileAsInputStream(final String path) throws IOException {
        final InputStream ret = RNCConfigurator.class.getClassLoader()
            .getResourceAsStream(path.replace(File.separatorChar, '/'));
        if (ret == null) {
            throw new FileNotFoundException(path);
        }
        return ret;
    }
}
