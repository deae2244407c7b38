/*
 * Test helper: runs the stand-in launcher on a script, as its own program would run, in a class
 * loader of its own so that every session starts with fresh game and mod state.
 */
package com.priteno.portallink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GameSession {
    private GameSession() {
    }

    /** Runs the script (one launcher line per string) and returns what the game printed. */
    public static String run(Path gameDir, List<String> options, String... script) {
        List<String> args = new ArrayList<>(List.of("--gameDir", gameDir.toString()));
        args.addAll(options);
        PrintStream out = System.out;
        InputStream in = System.in;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (URLClassLoader loader = new URLClassLoader(classpath(), ClassLoader.getPlatformClassLoader())) {
            System.setIn(new ByteArrayInputStream((String.join("\n", script) + "\n").getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Thread.currentThread().setContextClassLoader(loader);
            loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class)
                .invoke(null, (Object) args.toArray(String[]::new));
        } catch (ReflectiveOperationException | IOException exception) {
            throw new IllegalStateException(exception);
        } finally {
            System.setOut(out);
            System.setIn(in);
            Thread.currentThread().setContextClassLoader(context);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    public static String run(Path gameDir, String... script) {
        return run(gameDir, List.of(), script);
    }

    /** The printed lines that start with the prefix, the prefix cut off. */
    public static List<String> lines(String printed, String prefix) {
        return printed.lines().filter(line -> line.startsWith(prefix))
            .map(line -> line.substring(prefix.length())).toList();
    }

    /** Writes config/name in the game directory. */
    public static void writeConfig(Path gameDir, String name, String json) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config").resolve(name), json);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String readConfig(Path gameDir, String name) {
        try {
            return Files.readString(gameDir.resolve("config").resolve(name));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The launcher's classes and the libraries the game hands in. */
    private static URL[] classpath() {
        return Arrays.stream(new String[] {"net.minecraft.client.main.Main", "com.google.gson.Gson",
                "org.slf4j.LoggerFactory", "org.slf4j.simple.SimpleLogger"})
            .map(GameSession::location).distinct().toArray(URL[]::new);
    }

    private static URL location(String className) {
        try {
            return Class.forName(className).getProtectionDomain().getCodeSource().getLocation();
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
