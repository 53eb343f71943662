/*
 * Reads a plugin's config file, which holds a version and a signature, and checks that signature
 * against the plugin file. verifyPlugin reads the config as one string and splits it into exactly
 * two parts. It parses the first part as the version and passes the second, with the plugin file,
 * to the shared SignatureVerifier instance. fileContent is stored whenever the config is read, but
 * signature and version are stored only when verification succeeds.
 */
package com.qq.e.comm.managers.plugin;

import android.text.TextUtils;

import com.qq.e.comm.util.GDTLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.security.tamper.XorStringDecoder;

public class PluginConfigReader {

    public String getFileContent() {
        return fileContent;
    }

    public final File pluginFile;
    public final File configFile;
    /**
     * Set only by a successful verifyPlugin; until then signature is null and version is 0.
     */
    public String signature;
    public String fileContent;
    public int version;

    public PluginConfigReader(File pluginFile, File configFile) {
        this.pluginFile = pluginFile;
        this.configFile = configFile;
    }

    /**
     * Returns null for a null or missing file. Otherwise it joins the lines with their line breaks
     * dropped, so a config split across lines reads as one string.
     */
    public final String readFileText(File file) throws IOException {
        if (file == null || !file.exists()) {
            return null;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), XorStringDecoder.xorDecrypt("", "")));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    GDTLogger.d(XorStringDecoder.xorDecrypt("", ""));
                }
            }
        }
    }

    public boolean verifyPlugin() {
        try {
            if (configFile.exists() && pluginFile.exists()) {
                fileContent = readFileText(configFile);
                if (TextUtils.isEmpty(fileContent)) {
                    return false;
                }
                String[] configs = fileContent.split(XorStringDecoder.xorDecrypt("", ""));
                // The version comes before the separator and the signature after it; any split
                // that doesn't give exactly two parts falls through to false.
                if (configs.length == 2) {
                    String configSignature = configs[1];
                    String versionNo = configs[0];
                    int version;
                    try {
                        // A version that isn't a number does not fail verification; it is recorded
                        // as 0.
                        version = Integer.parseInt(versionNo);
                    } catch (Throwable e) {
                        version = 0;
                    }
                    boolean verifyResult = SignatureVerifier.InstanceHolder.INSTANCE.verifyFile(configSignature, pluginFile);
                    if (verifyResult) {
                        signature = configSignature;
                        this.version = version;
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception, including one from reading the config, is logged and turned into a
            // false result.
            GDTLogger.d(XorStringDecoder.xorDecrypt("", ""));
        }

        return false;
    }
}
