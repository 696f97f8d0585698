package com.garletro.tethered;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import standin.Game;

/** The stand-in game on a world folder, with what its commands print. */
public final class Play implements AutoCloseable {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final Game game;

    public Play(Path world) throws Exception {
        game = new Game(world, new PrintStream(bytes, true));
    }

    /** Runs the commands and returns what they printed. */
    public String run(String... commands) throws Exception {
        int from = bytes.size();
        for (String c : commands) game.run(c);
        return bytes.toString().substring(from);
    }

    /** The client's last sync line for that player. */
    public String sync(String player) throws Exception {
        return run("sync").lines().filter(l -> l.contains("player=" + player + " ")).findFirst().orElseThrow();
    }

    /** The coords of the client's last sync for that player. */
    public float[] coords(String player) throws Exception {
        String line = sync(player);
        String[] f = line.substring(line.indexOf("coords=[") + 8, line.length() - 1).split(", ");
        float[] c = new float[f.length];
        for (int i = 0; i < f.length; i++) c[i] = Float.parseFloat(f[i]);
        return c;
    }

    @Override
    public void close() throws Exception {
        game.close();
    }
}
