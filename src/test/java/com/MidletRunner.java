package com;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.log.Logger;

/**
 * Runs a test class inside headless MicroEmulator: the game's classes and the test class are
 * loaded by a MIDlet class loader, so the game finds its resources, and com.MainMIDlet is started
 * the way the host starts it. Each test class runs in a JVM of its own (see pom.xml).
 */
public class MidletRunner extends BlockJUnit4ClassRunner {
    /** Addresses the game asked the platform to open. */
    public static final Vector platformRequests = new Vector();

    private static ClassLoader loader;

    public MidletRunner(Class testClass) throws InitializationError {
        super(load(testClass));
    }

    private static synchronized Class load(Class testClass) throws InitializationError {
        try {
            if (loader == null)
                loader = startGame();
            return loader.loadClass(testClass.getName());
        } catch (Exception ex) {
            throw new InitializationError(ex);
        }
    }

    private static ClassLoader startGame() throws Exception {
        Logger.setLocationEnabled(false);
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent display = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                platformRequests.addElement(url);
                return false;
            }
        };
        new Common(context).initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory" })),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        MIDletClassLoader midletLoader = new MIDletClassLoader(MidletRunner.class.getClassLoader()) {
            public boolean classLoadByParent(String name) {
                return super.classLoadByParent(name) || name.startsWith("org.junit.")
                        || name.startsWith("org.hamcrest.") || name.startsWith("org.microemu.")
                        || name.equals(MidletRunner.class.getName());
            }
        };
        midletLoader.addURL(new File("target/classes").toURI().toURL());
        midletLoader.addURL(new File("target/test-classes").toURI().toURL());
        MIDletResourceLoader.classLoader = midletLoader;
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        MIDletBridge.setCurrentMIDlet(
                (javax.microedition.midlet.MIDlet) midletLoader.loadClass("com.MainMIDlet").newInstance());
        return midletLoader;
    }
}
