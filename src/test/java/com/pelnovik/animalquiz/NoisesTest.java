/*
 * Plays the Noises quiz by clicking its buttons, and records every MediaPlayer created during a
 * test so each click's sounds can be read back as raw resource ids. The @Before method installs
 * the recorder before any test calls start(), so the players made while the activity starts are
 * recorded too. The tests cover 15 questions played through to WinningNoise, the repeat button
 * (also after a pause and resume) and sound in silent mode. The tests mark out wrong and right
 * picks by the sounds a click creates: clang for a wrong pick and ding for the right one.
 */
package com.pelnovik.animalquiz;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// In LEGACY mode the code's own wait for the ding to end lets the player complete, as on a phone.
@LooperMode(LooperMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner.class)
public class NoisesTest {

    /**
     * The three answer buttons, in the order each question tries them.
     */
    private static final int[] ANIMALS = {R.id.BtnNoise1, R.id.BtnNoise2, R.id.BtnNoise3};

    /**
     * Every player created during the test, in creation order. sounds(from) reads the ones created
     * since index from.
     */
    private final List<MediaPlayer> played = new ArrayList<>();
    private ActivityController<Noises> controller;
    private Noises noises;

    @Before
    public void recordPlayers() {
        // This listener runs for each player as it is created, so the list grows in creation
        // order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
    }

    private void start() {
        controller = Launcher.start(Noises.class);
        noises = controller.get();
    }

    @Test
    public void playsFifteenNoisesOnceEachToWinningNoise() {
        start();
        Set<Integer> noisesAsked = new HashSet<>();
        for (int question = 1; question <= 15; question++) {
            // The current question's noise is the source of the activity's mp.
            int noise = sound(noises.mp);
            assertTrue("each noise is asked once", noisesAsked.add(noise));
            assertTrue(noises.mp.isPlaying());
            boolean answered = false;
            for (int id : ANIMALS) {
                Button button = noises.findViewById(id);
                int picture = Launcher.picture(button.getBackground());
                // The list size before the click, so that only the players this click creates are
                // read.
                int before = played.size();
                button.performClick();
                List<Integer> sounds = sounds(before);
                // A wrong pick creates exactly one player, playing clang, and the loop goes on to
                // the next button.
                if (sounds.get(0) == R.raw.clang) {
                    assertEquals(1, sounds.size());
                    continue;
                }
                // For a right pick the first new player is ding, and the button's drawable entry
                // name must be the noise's entry name plus "_button".
                assertEquals(R.raw.ding, (int) sounds.get(0));
                // The right animal's picture has the noise's name.
                String animal = noises.getResources().getResourceEntryName(noise);
                assertEquals(animal + "_button", noises.getResources().getResourceEntryName(picture));
                answered = true;
                break;
            }
            assertTrue(answered);
            if (question < 15) {
                assertFalse(noises.isFinishing());
                for (int id : ANIMALS) {
                    assertTrue(noises.findViewById(id).isEnabled());
                }
                // Between questions the screen background must be one of these five colour
                // drawables.
                assertTrue(Arrays.asList(R.drawable.red_background, R.drawable.purple_background,
                        R.drawable.blue_background, R.drawable.orange_background, R.drawable.green_background)
                        .contains(Launcher.picture(noises.findViewById(R.id.noisebackground).getBackground())));
            }
        }
        // After the 15th right answer the screen must finish and start WinningNoise.
        assertTrue(noises.isFinishing());
        Intent next = shadowOf(noises).getNextStartedActivity();
        assertEquals(WinningNoise.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void repeatPlaysTheNoiseAgainAlsoAfterPauseDuringASound() {
        start();
        // The opening noise, read before any click.
        int noise = sound(noises.mp);
        int before = played.size();
        noises.findViewById(R.id.btnRepeat).performClick();
        // While mp is still playing, repeat creates no player.
        assertEquals("nothing while the noise plays", before, played.size());

        // In LEGACY mode this sleep moves the clock on by 1000 ms, longer than the 300 ms every
        // sound lasts under Launcher, so the noise has ended.
        SystemClock.sleep(1000);
        noises.findViewById(R.id.btnRepeat).performClick();
        // Now repeat creates exactly one player, playing the same noise.
        assertEquals(Arrays.asList(noise), sounds(before));
        assertTrue(noises.mp.isPlaying());

        // A released player refuses isPlaying(), as on a phone.
        shadowOf(noises.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // With EMULATE set, the old player throws when it is used in an invalid state. After this
        // pause and resume, repeat must still work and create one new player of the same noise.
        controller.pause().resume();
        before = played.size();
        noises.findViewById(R.id.btnRepeat).performClick();
        assertEquals(Arrays.asList(noise), sounds(before));
        assertTrue(noises.mp.isPlaying());

        // A second pause and resume, then an answer and quit. These must not throw, and quit must
        // finish the screen.
        shadowOf(noises.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.pause().resume();
        noises.findViewById(R.id.BtnNoise1).performClick();
        noises.findViewById(R.id.BtnQuit).performClick();
        assertTrue(noises.isFinishing());
    }

    @Test
    public void soundFollowsSilentModeAndTheVolumeKeys() {
        // Silent mode is set before start(), so the activity meets it while creating its first
        // player.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        start();
        // Both channels of the first player must be at volume 0.
        assertEquals(0f, shadowOf(noises.mp).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(noises.mp).getRightVolume(), 0f);
        // The volume keys must act on the music stream.
        assertEquals(AudioManager.STREAM_MUSIC, noises.getVolumeControlStream());
    }

    private int sound(MediaPlayer player) {
        return shadowOf(player).getSourceResId();
    }

    /**
     * Sound ids of players from index from to the end; with from equal to the list size the result
     * is empty.
     */
    private List<Integer> sounds(int from) {
        List<Integer> sounds = new ArrayList<>();
        for (MediaPlayer player : played.subList(from, played.size())) {
            sounds.add(sound(player));
        }
        return sounds;
    }
}
