/*
 * Every public entry point ends in the synchronized start, which releases the previous MediaPlayer
 * before building the next, so the static field holds at most one player. Raw resources and
 * bundled unit assets are passed as file descriptors. Everything else is played from a filesystem
 * path. Playback errors are only logged, never thrown to the caller.
 */
package com.pelbeza.android.courseaccess;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;

import com.pelbeza.android.app.PelbezaApplication;
import com.pelbeza.android.data.Unit;
import com.pelbeza.android.util.CoursePaths;
import com.pelbeza.android.util.GeneralUtils;

/**
 * Plays raw sounds, unit audio and files by path through one shared player; a new sound stops the
 * one playing.
 */
public class SoundPlayer {

    /**
     * Null before the first sound and after stop.
     */
    private static MediaPlayer player;

    public static void play(Context ctx, int rawId) {
        start(ctx.getResources().openRawResourceFd(rawId), null);
    }

    public static void playSound(Context ctx, int rawId) { play(ctx, rawId); }

    public static void playRawSound(Context ctx, int rawId) { play(ctx, rawId); }

    /** A free unit plays the bundled asset; a paid unit, or one that bundles none, the downloaded file. */
    public static void play(Context ctx, Unit u, String file) {
        AssetFileDescriptor afd = u.free ? CoursePaths.openUnitAssetFd(ctx, u, file) : null;
        if (afd != null) {
            start(afd, null);
        } else {
            // Builds course path, then a folder named uid, underscore and learning language, then
            // the file; unit u1 with language de and file a.mp3 ends in u1_de/a.mp3.
            play(CoursePaths.getPaidCoursePath(u.course.cid) + File.separator + u.uid + "_"
                    + PelbezaApplication.getInstance().getLearningLanguage() + File.separator + file);
        }
    }

    public static void playUnitAudio(Context ctx, Unit u, String file) { play(ctx, u, file); }

    public static void play(String path) {
        start(null, path);
    }

    /**
     * Being synchronized makes the stop-then-create step atomic when two threads start sounds at
     * once.
     */
    private static synchronized void start(AssetFileDescriptor afd, String path) {
        stop();
        try {
            player = new MediaPlayer();
            if (afd != null) {
                // A raw resource descriptor opens the whole package file, so offset and length
                // pick out the one sound inside it.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(path);
            }
            // Prepares synchronously, so the calling thread waits until the source is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // For descriptor sources path is null, so the message reads "cannot play null".
            GeneralUtils.logDebug("SoundPlayer: cannot play " + path + ": " + e);
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            player.release();
            // Cleared so a later stop or start never touches a released player.
            player = null;
        }
    }
}
